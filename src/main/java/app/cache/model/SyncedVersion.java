package app.cache.model;

import nx.sync.grammars.SyncGrammar;
import nx.versions.nodes.v01.ChainedVersionData;

public final class SyncedVersion {
	private final ChainedVersionData version;
	private final SyncGrammar source;
	public final ChainedVersionData getVersion() {
		return this.version;
	}
	public final SyncGrammar getSource() {
		return this.source;
	}
	public SyncedVersion(final ChainedVersionData version, final SyncGrammar source) {
		this.version = version;
		this.source = source;
	}
}
