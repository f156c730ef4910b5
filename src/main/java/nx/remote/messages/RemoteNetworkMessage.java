package nx.remote.messages;

import nx.core.Addressable;

public interface RemoteNetworkMessage extends RemoteMessage {
	/**
	 * The node whose earlier messages this one may have to wait for.
	 */
	Addressable getTarget();

	/**
	 * @return <code>true</code> if this message must wait for earlier messages to the same node.
	 */
	boolean isNetworkRequired();
}
