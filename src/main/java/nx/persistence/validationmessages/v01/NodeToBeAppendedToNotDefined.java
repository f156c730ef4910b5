/*
 * Produces the rejection text for an insert or append whose parent node is missing from the
 * network, naming the parent, the child and, for an insert, the position.
 */
package nx.persistence.validationmessages.v01;

import nx.core.statements.v01.AppendStatement;
import nx.core.statements.v01.InsertStatement;
import nx.persistence.AddressableStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.validationmessages.Impossible;

public class NodeToBeAppendedToNotDefined implements Impossible
{
	private static final long serialVersionUID = 1L;

	@Override
	public String describe(AddressableStatement<?> _statement)
	{
		assert _statement instanceof ManagedModifiyingStatement;
		ManagedModifiyingStatement statement = (ManagedModifiyingStatement) _statement;
		// Without enabled assertions, a wrong wrapper fails at the cast with ClassCastException,
		// and an inner type that is neither insert nor append reaches the IllegalStateException
		// below.
		assert statement.getStatement() instanceof InsertStatement || statement.getStatement() instanceof AppendStatement : "Invalid statement type for generating message: [" + statement + "]";
		if (statement.getStatement() instanceof InsertStatement)
		{
			InsertStatement insertStatement = (InsertStatement) statement.getStatement();
			// With parent P, child C and position 0 this reads "Node to be inserted to [P] is not
			// defined in network. Cannot insert [C] at position [0]".
			return "Node to be inserted to [" + insertStatement.getParent() + "] is not defined in network. Cannot insert [" + insertStatement.getChild() +"] at position [" + insertStatement.getPosition() + "]";
		} 
		else if (statement.getStatement() instanceof AppendStatement)
		{
			AppendStatement appendStatement = (AppendStatement) statement.getStatement();
			return "Node to be appended to [" + appendStatement.getParent() + "] is not defined in network. Cannot append [" + appendStatement.getChild() + "]";
			
		} 
		else throw new IllegalStateException("Invalid statement type for generating message: [" + statement + "]");
	}

}
