/*
 * Carries a chained version to commit, the relative base version and the token. Its target is the
 * version's hook, so the message waits behind earlier messages to that node.
 */
package nx.remote.messages.v01;

import nx.core.Addressable;
import nx.remote.messages.CommitMessage;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

public class CommitMessageData implements CommitMessage {

	private static final long serialVersionUID = 1L;

	public ChainedVersionData version;
	public RelativeVersionData base;
	public String token;

	@Override
	public ChainedVersionData getCommit() {
		return version;
	}

	@Override
	public Addressable getTarget() {
		// Throws NullPointerException when version is null, as it is after the no-argument
		// constructor.
		return version.getHook();
	}

	@Override
	public boolean isNetworkRequired() {
		return true;
	}

	@Override
	public String getToken() {
		return token;
	}

	public CommitMessageData(ChainedVersionData version, RelativeVersionData base, String token) {
		this.version = version;
		this.base = base;
		this.token = token;
	}

	@Deprecated
	public CommitMessageData() {
	}
}
