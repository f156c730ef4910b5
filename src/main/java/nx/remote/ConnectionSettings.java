package nx.remote;

/**
 * Default flush flags of a connection: <code>true</code> holds messages until
 * an explicit sendReads/sendWrites, <code>false</code> sends each message at once.
 */
public interface ConnectionSettings {
	/**
	 * The read and write defaults are independent, so one kind can be held while the other is sent
	 * at once.
	 */
	boolean getReadFlushDefault();
	boolean getWriteFlushDefault();
}
