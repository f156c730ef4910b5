/*
 * Replaces the value of a target node and yields the replacement that reverses it. perform
 * captures the old value, applies the wrapped ReplaceStatement, and returns a new
 * ManagedReplaceStatement for the same node holding that old value. validate fails when the node
 * is not defined.
 */
package nx.persistence.statements.v01;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.domain.Network;
import nx.core.statements.IsModifiying.Modification;
import nx.core.statements.v01.ReplaceStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;

public class ManagedReplaceStatement extends ManagedModifiyingStatement {

	private static final long serialVersionUID = 1L;

	public ManagedReplaceStatement(final Addressable target, final Object replacement) {
		super(new ReplaceStatement(target, replacement), target);
	}

	@Deprecated
	public ManagedReplaceStatement() {
	}

	@Override
	protected ModifyingStatement perform(final Network network) {
		// This read must happen before apply; reading afterwards would capture the replacement,
		// and the undo would then change nothing.
		final Object replaced = network.dereference(NxBuilder.referenceOf(node));
		statement.apply(network);
		return new ManagedReplaceStatement(node, replaced);
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		if (!isDefined(environment, node)) {
			return ValidationMessageFactory.getNodeToBeReplacedNotDefined();
		}
		return ValidationMessageFactory.getNoViolations();
	}

	@Override
	public Modification getModification() {
		return Modification.REPLACE;
	}
}
