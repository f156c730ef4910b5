/*
 * Managed form of PutStatement: it adds a node, refuses one that already exists, and returns a
 * removal of that node from the network as its undo.
 */
package nx.persistence.statements.v01;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.domain.Network;
import nx.core.statements.IsModifiying.Modification;
import nx.core.statements.v01.PutStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;

public class ManagedPutStatement extends ManagedModifiyingStatement {

	private static final long serialVersionUID = 1L;

	public ManagedPutStatement(final PutStatement statement) {
		// The put node itself becomes the hook, cast to Addressable.
		super(statement, (Addressable) statement.getNode());
	}

	@Deprecated
	public ManagedPutStatement() {
	}

	@Override
	protected ModifyingStatement perform(final Network network) {
		// The result of the wrapped put is not used; only the undo is returned.
		statement.apply(network);
		// The undo is a gateway-grammar statement that removes the hook node from the network
		// altogether.
		return new ManagedRemoveFromNetworkStatement(Grammars.newGatewayGrammar().remove(node).fromNetwork());
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		// A node that is already defined is rejected, so a put that validates has nothing to
		// overwrite.
		if (isDefined(environment, node)) {
			return ValidationMessageFactory.getNodeAlreadyDefined();
		}
		return ValidationMessageFactory.getNoViolations();
	}

	@Override
	public Modification getModification() {
		return Modification.PUT;
	}
}
