/*
 * Carries a request to clear a node's versions: the node reference as target, the count keepLast
 * and the token. The message always waits behind earlier messages to the same node.
 */
package nx.remote.messages.v01;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;

public class ClearVersionsMessageData implements AuthorizedRemoteNetworkMessage {

	private static final long serialVersionUID = 1L;

	public String token;
	public Reference<?> node;
	public int keepLast;

	@Override
	public Addressable getTarget() {
		return node;
	}

	@Override
	public boolean isNetworkRequired() {
		// Always true, so this message is ordered after earlier messages to the same node.
		return true;
	}

	@Override
	public String getToken() {
		return token;
	}

	public ClearVersionsMessageData(String token, Reference<?> node, int keepLast) {
		this.token = token;
		this.node = node;
		this.keepLast = keepLast;
	}

	/**
	 * Leaves the token and node null and keepLast at zero.
	 */
	@Deprecated
	public ClearVersionsMessageData() {
	}
}
