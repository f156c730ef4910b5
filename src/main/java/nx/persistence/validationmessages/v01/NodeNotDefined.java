/*
 * Produces the rejection text for removing a node from the network when that node does not exist
 * there.
 */
package nx.persistence.validationmessages.v01;

import nx.core.statements.v01.RemoveNodeFromNetworkStatement;
import nx.persistence.AddressableStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.validationmessages.Impossible;

public class NodeNotDefined implements Impossible
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public String describe(AddressableStatement<?> _statement)
	{
		assert _statement instanceof ManagedModifiyingStatement;
		ManagedModifiyingStatement statement = (ManagedModifiyingStatement) _statement;
		// With assertions disabled, any other inner statement type fails at the next cast with
		// ClassCastException.
		assert statement.getStatement() instanceof RemoveNodeFromNetworkStatement: "Invalid statement type for generating message: [" + statement + "]";
		RemoveNodeFromNetworkStatement removeStatement = (RemoveNodeFromNetworkStatement) statement.getStatement();
		// For node N this reads "Node to be removed [N] is not defined in network. Node cannot be
		// removed from network."
		return "Node to be removed [" + removeStatement.getNode() + "] is not defined in network. Node cannot be removed from network.";
	}

}
