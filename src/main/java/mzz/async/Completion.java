package mzz.async;

/**
 * Notified when the messages sent are all answered.
 */
public interface Completion {
	/**
	 * Called once every message sent has been answered.
	 */
	void onAllSuccessfullySentAndReceived();

	void onFailure(Throwable t);
}
