/*
 * Managed no-op: perform leaves the network untouched, validation never reports a violation, and
 * the modification kind is LEAVE_UNCHANGED.
 */
package nx.persistence.statements.v01;

import nx.core.NetworkExecutor;
import nx.core.domain.Network;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying.Modification;
import nx.core.statements.v01.LeaveUnchangedStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;

/**
 * Changes nothing; its own undo.
 */
public class ManagedLeaveUnchangedStatement extends ManagedModifiyingStatement {

	private static final long serialVersionUID = 1L;

	/**
	 * The hook is passed in as a Reference, since LeaveUnchangedStatement carries no node to take
	 * it from.
	 */
	public ManagedLeaveUnchangedStatement(final LeaveUnchangedStatement statement, final Reference<?> node) {
		super(statement, node);
	}

	@Deprecated
	public ManagedLeaveUnchangedStatement() {
	}

	@Override
	protected ModifyingStatement perform(final Network network) {
		// Returning this makes the pair from apply hold the same statement twice.
		return this;
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		return ValidationMessageFactory.getNoViolations();
	}

	@Override
	public Modification getModification() {
		return Modification.LEAVE_UNCHANGED;
	}
}
