/*
 * Managed form of InsertStatement: it inserts a child at an index under the hook and returns a
 * connection removal as its undo.
 */
package nx.persistence.statements.v01;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.domain.Network;
import nx.core.statements.IsModifiying.Modification;
import nx.core.statements.v01.InsertStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.validationmessages.ValidationMessage;

public class ManagedInsertStatement extends ManagedModifiyingStatement {

	private static final long serialVersionUID = 1L;

	public ManagedInsertStatement(final InsertStatement statement) {
		// The hook is the insert's parent, cast to Addressable.
		super(statement, (Addressable) statement.getTarget());
	}

	@Deprecated
	public ManagedInsertStatement() {
	}

	@Override
	protected ModifyingStatement perform(final Network network) {
		final InsertStatement insert = (InsertStatement) statement;
		// The undo is built from the Addressable returned by insert, not from the child value as
		// given.
		final Addressable child = network.insert(insert.getParent(), insert.getChild(), insert.getIndex());
		return new ManagedRemoveConnectionStatement(node, NxBuilder.referenceOf(child));
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		// Reuses the append checks, so an undefined parent gets the message about the node being
		// appended to.
		return ManagedAppendStatement.validateConnection(environment, node, ((InsertStatement) statement).getChild());
	}

	@Override
	public Modification getModification() {
		return Modification.INSERT;
	}
}
