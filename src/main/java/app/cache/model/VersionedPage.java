/*
 * Pairs a synced version with a separate chained version; both are final, set once by the
 * constructor, with no null checks.
 */
package app.cache.model;

import nx.versions.nodes.v01.ChainedVersionData;

public final class VersionedPage {
	private final SyncedVersion syncedVersion;
	private final ChainedVersionData version;
	public final SyncedVersion getSyncedVersion() {
		return this.syncedVersion;
	}
	public final ChainedVersionData getVersion() {
		return this.version;
	}
	public VersionedPage(final SyncedVersion syncedVersion, final ChainedVersionData version) {
		this.syncedVersion = syncedVersion;
		this.version = version;
	}
}
