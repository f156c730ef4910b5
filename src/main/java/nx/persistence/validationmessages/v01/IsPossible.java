/*
 * Marks a statement as applicable; describe ignores its argument, so it accepts any statement,
 * null included.
 */
package nx.persistence.validationmessages.v01;

import nx.persistence.AddressableStatement;
import nx.persistence.validationmessages.ValidationMessage;

public class IsPossible implements ValidationMessage
{
	/**
	 * Separate from the factory's instance; both pass isViolation as non-violations.
	 */
	public static final ValidationMessage noViolations = new IsPossible();
	private static final long serialVersionUID = 1L;

	@Override
	public String describe(AddressableStatement<?> statement)
	{
		return "No violations. Statement can be applied on network";
	}
}
