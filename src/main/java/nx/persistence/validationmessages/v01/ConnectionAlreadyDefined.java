/*
 * Produces the rejection text for an insert or append whose parent-to-child connection already
 * exists, reading the parent, the child and, for an insert, the position from the inner statement
 * returned by getStatement.
 */
package nx.persistence.validationmessages.v01;

import nx.core.statements.v01.AppendStatement;
import nx.core.statements.v01.InsertStatement;
import nx.persistence.AddressableStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.validationmessages.Impossible;

public class ConnectionAlreadyDefined implements Impossible
{
	private static final long serialVersionUID = 1L;

	@Override
	public String describe(AddressableStatement<?> _statement)
	{
		assert _statement instanceof ManagedModifiyingStatement;
		ManagedModifiyingStatement statement = (ManagedModifiyingStatement) _statement;
		// Assertions run only when enabled; without them a wrong wrapper type fails at the cast
		// with ClassCastException, and a wrong inner type reaches the IllegalStateException below.
		assert statement.getStatement() instanceof InsertStatement || statement.getStatement() instanceof AppendStatement : "Invalid statement type for generating message: [" + statement + "]";
		if (statement.getStatement() instanceof InsertStatement)
		{
			InsertStatement insertStatement = (InsertStatement) statement.getStatement();
			// With parent A, child B and position 2 this gives "Connection between nodes [A -> B]
			// is already defined in network. Cannot insert node at position [2]".
			return "Connection between nodes [" + insertStatement.getParent() + " -> " + insertStatement.getChild() + "] is already defined in network. Cannot insert node at position [" + insertStatement.getPosition() + "]";
		} 
		else if (statement.getStatement() instanceof AppendStatement)
		{
			AppendStatement appendStatement = (AppendStatement) statement.getStatement();
			return "Connection between nodes [" + appendStatement.getParent() + " -> " + appendStatement.getChild() + "] is already defined in network. Cannot append node.";
		} 
		else throw new IllegalStateException("Invalid statement type for generating message: [" + statement + "]");
	}

}
