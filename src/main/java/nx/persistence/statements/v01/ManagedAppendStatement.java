/*
 * Managed form of AppendStatement: it appends a child, checks beforehand that it may, and returns
 * a statement that removes the new connection as its undo.
 */
package nx.persistence.statements.v01;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.domain.Network;
import nx.core.statements.IsModifiying.Modification;
import nx.core.statements.v01.AppendStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;

public class ManagedAppendStatement extends ManagedModifiyingStatement {

	private static final long serialVersionUID = 1L;

	public ManagedAppendStatement(final AppendStatement statement) {
		// The hook is the append's parent, cast to Addressable; a parent that is not Addressable
		// fails here with ClassCastException.
		super(statement, (Addressable) statement.getTarget());
	}

	@Deprecated
	public ManagedAppendStatement() {
	}

	@Override
	protected ModifyingStatement perform(final Network network) {
		final AppendStatement append = (AppendStatement) statement;
		// Uses the Addressable that network.append returns, so the undo can name the child as it
		// ended up in the network.
		final Addressable child = network.append(append.getParent(), append.getChild());
		// The undo removes the connection from the hook to that child, which reverses the append.
		return new ManagedRemoveConnectionStatement(node, NxBuilder.referenceOf(child));
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		return validateConnection(environment, node, ((AppendStatement) statement).getChild());
	}

	/**
	 * Shared with ManagedInsertStatement. Checks run in a fixed order and stop at the first
	 * failure: parent undefined, then a link that already exists, else no violations. With both
	 * problems present, only the undefined parent is reported.
	 */
	static ValidationMessage validateConnection(final NetworkExecutor environment, final Addressable parent, final Object child) {
		if (!isDefined(environment, parent)) {
			return ValidationMessageFactory.getNodeToBeAppendedToNotDefined();
		}
		if (isConnected(environment, parent, child)) {
			return ValidationMessageFactory.getConnectionAlreadyDefined();
		}
		return ValidationMessageFactory.getNoViolations();
	}

	@Override
	public Modification getModification() {
		return Modification.APPEND;
	}
}
