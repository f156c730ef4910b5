/*
 * Holds a free-text rejection and returns it unchanged from describe, ignoring the statement.
 */
package nx.persistence.validationmessages.v01;

import nx.persistence.AddressableStatement;
import nx.persistence.validationmessages.Impossible;

public class UnclassifiedError implements Impossible
{
	
	private static final long serialVersionUID = 1L;

	private String message;


	@Override
	public String describe(AddressableStatement<?> statement)
	{
		return this.message;
	}

	public UnclassifiedError (String _message)
	{
		this.message = _message;
	}
	
	/**
	 * Leaves message null, so describe then returns null.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private UnclassifiedError()
	{
	
	}

}
