package nx.remote;

/**
 * Receives the failures of messages sent in the background.
 */
public interface RemoteContext {
	/**
	 * origin holds the stack trace of the sending point; it may be null.
	 */
	void onBackgroundFailure(Object context, Throwable t, Exception origin);
}
