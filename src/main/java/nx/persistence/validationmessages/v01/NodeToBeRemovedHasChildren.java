/*
 * Produces the rejection text for a remove statement whose child node still has children of its
 * own, listing them from the list stored at construction.
 */
package nx.persistence.validationmessages.v01;

import java.util.List;

import nx.core.statements.v01.RemoveStatement;
import nx.persistence.AddressableStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.validationmessages.Impossible;

public class NodeToBeRemovedHasChildren implements Impossible
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Public and holding the caller's list reference, so later changes to that list show up in
	 * describe.
	 */
	public List<String> children;

	@Override
	public String describe(AddressableStatement<?> _statement)
	{
		assert _statement instanceof ManagedModifiyingStatement;
		ManagedModifiyingStatement statement = (ManagedModifiyingStatement) _statement;
		assert statement.getStatement() instanceof RemoveStatement: "Invalid statement type for generating message: [" + statement + "]";
		RemoveStatement removeStatement = (RemoveStatement) statement.getStatement();
		// The list prints through its toString, so children x and y give "It still has children:
		// [[x, y]]."
		return "Node [" + removeStatement.getChild() + "] cannot be removed from its primary parents. It still has children: [" + this.children + "].";
	}

	public NodeToBeRemovedHasChildren(List<String> children)
	{
		this.children = children;
	}
	
	/**
	 * Leaves children null, which describe prints as "[null]".
	 */
	@Deprecated
	public NodeToBeRemovedHasChildren()
	{
		
	}
	

}
