/*
 * Holds a chained version paired with a commit listener kept as its source; both fields are final
 * and set only by the constructor.
 */
package app.cache.model;

import nx.sync.grammars.CommitListener;
import nx.versions.nodes.v01.ChainedVersionData;

public final class SyncedVersion {
	private final ChainedVersionData version;
	private final CommitListener source;
	public final ChainedVersionData getVersion() {
		return this.version;
	}
	public final CommitListener getSource() {
		return this.source;
	}
	public SyncedVersion(final ChainedVersionData version, final CommitListener source) {
		this.version = version;
		this.source = source;
	}
}
