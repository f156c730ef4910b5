package nx.persistence;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.statements.NetworkStatement;
import nx.persistence.validationmessages.ValidationMessage;

/**
 * <p>
 * An executable reference to an NXP running on a persistence network.
 * 
 * 
 * <p>
 * It is not guaranteed that the referenced NXP exists in the persistence network.
 * 
 */
public interface AddressableStatement<GResult> extends NetworkStatement<GResult> {

	/**
	 * 
	 * @return A reference to an NXP that may exist in the network or not.
	 */
	public Addressable getAddressable();

	/**
	 * Validation needs a network since the referenced NXP may be absent from it.
	 */
	public ValidationMessage validate(final NetworkExecutor environment);

}
