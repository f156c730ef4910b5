package mzz.sync;

/**
 * The cause for a failed authorization verification.
 */
public interface UnauthorizedCause extends java.io.Serializable {
	/**
	 * Because the interface extends Serializable, implementations must keep all their fields
	 * serializable.
	 */
	String forRequest(Object request);
}
