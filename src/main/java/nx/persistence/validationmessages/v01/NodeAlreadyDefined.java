/*
 * Produces the rejection text for a put statement whose node already exists in the network.
 */
package nx.persistence.validationmessages.v01;

import nx.core.statements.v01.PutStatement;
import nx.persistence.AddressableStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.validationmessages.Impossible;

public class NodeAlreadyDefined implements Impossible
{
	private static final long serialVersionUID = 1L;

	@Override
	public String describe(AddressableStatement<?> _statement)
	{
		assert _statement instanceof ManagedModifiyingStatement;
		ManagedModifiyingStatement statement = (ManagedModifiyingStatement) _statement;
		// With assertions disabled, a non-put inner statement fails at the next cast with
		// ClassCastException.
		assert statement.getStatement() instanceof PutStatement : "Invalid statement type for generating message: [" + statement + "]";
		PutStatement putStatement = (PutStatement) statement.getStatement();
		// For node N this reads "Node [N] is already defined in network. Node cannot be put into
		// network."
		return "Node [" + putStatement.getNode() + "] is already defined in network. Node cannot be put into network.";
	}

}
