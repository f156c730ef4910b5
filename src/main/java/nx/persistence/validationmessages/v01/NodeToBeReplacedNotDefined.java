/*
 * Produces the rejection text for a replace statement whose old node is missing from the network,
 * naming both the old and the new node.
 */
package nx.persistence.validationmessages.v01;

import nx.core.statements.v01.ReplaceStatement;
import nx.persistence.AddressableStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.validationmessages.Impossible;

public class NodeToBeReplacedNotDefined implements Impossible
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public String describe(AddressableStatement<?> _statement)
	{
		assert _statement instanceof ManagedModifiyingStatement;
		ManagedModifiyingStatement statement = (ManagedModifiyingStatement) _statement;
		// With assertions disabled, any other inner statement type fails at the next cast with
		// ClassCastException.
		assert statement.getStatement() instanceof ReplaceStatement: "Invalid statement type for generating message: [" + statement + "]";
		ReplaceStatement replaceStatement = (ReplaceStatement) statement.getStatement();
		// Replacing O with N gives "Node [O] cannot be replaced with [N] as it is not defined in
		// network."
		return "Node [" + replaceStatement.getOldNode() + "] cannot be replaced with [" + replaceStatement.getNewNode() + "] as it is not defined in network.";
	}

}
