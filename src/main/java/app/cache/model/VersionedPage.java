package app.cache.model;

import nx.versions.nodes.v01.ChainedVersionData;

public final class VersionedPage {
	private final SyncedVersion page;
	private final ChainedVersionData version;
	public final SyncedVersion getPage() {
		return this.page;
	}
	public final ChainedVersionData getVersion() {
		return this.version;
	}
	public VersionedPage(final SyncedVersion page, final ChainedVersionData version) {
		this.page = page;
		this.version = version;
	}
}
