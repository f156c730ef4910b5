/*
 * Produces the rejection text for a remove statement whose parent and child are not connected,
 * naming both ends of the missing connection.
 */
package nx.persistence.validationmessages.v01;

import nx.core.statements.v01.RemoveStatement;
import nx.persistence.AddressableStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.validationmessages.Impossible;

public class ConnectionNotDefined implements Impossible
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public String describe(AddressableStatement<?> _statement)
	{
		assert _statement instanceof ManagedModifiyingStatement;
		ManagedModifiyingStatement statement = (ManagedModifiyingStatement) _statement;
		// With assertions disabled, an inner statement of any other type fails at the next cast
		// with ClassCastException.
		assert statement.getStatement() instanceof RemoveStatement: "Invalid statement type for generating message: [" + statement + "]";
		RemoveStatement removeStatement = (RemoveStatement) statement.getStatement();
		return "Nodes are not connected [" + removeStatement.getParent() + " -> " + removeStatement.getChild() + "]. Connection between nodes cannot be removed.";
	}

}
