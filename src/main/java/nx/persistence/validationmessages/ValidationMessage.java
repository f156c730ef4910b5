package nx.persistence.validationmessages;

import java.io.Serializable;

import nx.persistence.AddressableStatement;

/**
 * Message announcing whether a statement can be applied on a network.
 */
public interface ValidationMessage extends Serializable
{

	/**
	 * Renders text from the statement; most implementations require a ManagedModifiyingStatement.
	 */
	String describe(AddressableStatement<?> statement);
}
