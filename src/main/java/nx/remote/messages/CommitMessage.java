/*
 * An authorized network message that carries the chained version data to commit.
 */
package nx.remote.messages;

import nx.versions.nodes.v01.ChainedVersionData;

public interface CommitMessage extends AuthorizedRemoteNetworkMessage {
	ChainedVersionData getCommit();
}
