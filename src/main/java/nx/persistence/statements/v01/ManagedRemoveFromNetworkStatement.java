/*
 * Removes a node from a network and yields the statement that puts it back. perform reads the
 * node's current value, applies the wrapped removal, and then wraps that value in a put statement.
 * validate refuses the statement when the node is not defined in the given environment.
 */
package nx.persistence.statements.v01;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.domain.Network;
import nx.core.statements.IsModifiying.Modification;
import nx.core.statements.v01.RemoveNodeFromNetworkStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;

public class ManagedRemoveFromNetworkStatement extends ManagedModifiyingStatement {

	private static final long serialVersionUID = 1L;

	public ManagedRemoveFromNetworkStatement(final RemoveNodeFromNetworkStatement statement) {
		// The removed node also serves as the target that validate checks and perform reads. The
		// cast throws ClassCastException when the statement's node is not Addressable.
		super(statement, (Addressable) statement.getNode());
	}

	@Deprecated
	public ManagedRemoveFromNetworkStatement() {
	}

	@Override
	protected ModifyingStatement perform(final Network network) {
		// The value is read before apply so that the undo holds the node as it was before the
		// removal.
		final Object removed = network.dereference(NxBuilder.referenceOf(node));
		statement.apply(network);
		// A value that is not Addressable is decorated with the node's URI, so the put statement
		// restores it under the same address.
		return new ManagedPutStatement(Grammars.newPortGrammar().put(removed instanceof Addressable ? removed
				: NxUtils.decorateTemporary(removed).withURI(node.getURI())));
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		if (!isDefined(environment, node)) {
			return ValidationMessageFactory.getNodeNotDefined();
		}
		return ValidationMessageFactory.getNoViolations();
	}

	@Override
	public Modification getModification() {
		return Modification.REMOVE_FROM_NETWORK;
	}
}
