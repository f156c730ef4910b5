/*
 * Carries a pull request for one node: the node as target, the base version reference and the
 * token.
 */
package nx.remote.messages.v01;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.versions.nodes.v01.ChainedVersionData;

public class PullVersionsMessageData implements AuthorizedRemoteNetworkMessage {

	private static final long serialVersionUID = 1L;

	public Addressable node;
	public Reference<ChainedVersionData> base;
	public String token;

	@Override
	public Addressable getTarget() {
		return node;
	}

	@Override
	public boolean isNetworkRequired() {
		// Always true, so the pull waits behind earlier messages to the same node.
		return true;
	}

	@Override
	public String getToken() {
		return token;
	}

	public PullVersionsMessageData(Addressable node, Reference<ChainedVersionData> base, String token) {
		this.node = node;
		this.base = base;
		this.token = token;
	}

	@Deprecated
	public PullVersionsMessageData() {
	}
}
