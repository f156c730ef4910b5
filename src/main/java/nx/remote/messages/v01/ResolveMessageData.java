/*
 * Carries a request to resolve one node reference, with the reference as target and the token. The
 * request always waits behind earlier messages to that node.
 */
package nx.remote.messages.v01;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;

public class ResolveMessageData implements AuthorizedRemoteNetworkMessage {

	private static final long serialVersionUID = 1L;

	public Reference<?> node;
	public String token;

	@Override
	public Addressable getTarget() {
		return node;
	}

	@Override
	public boolean isNetworkRequired() {
		return true;
	}

	@Override
	public String getToken() {
		return token;
	}

	public ResolveMessageData(Reference<?> node, String token) {
		this.node = node;
		this.token = token;
	}

	@Deprecated
	public ResolveMessageData() {
	}
}
