package mzz.cache;

import nx.sync.connections.VersionsCallback;

/**
 * 
 * Listens to version notifications from the client cache and
 * notifies the client, in turn.
 *
 */
public interface StaleAwareListener extends VersionsCallback {
	
	/**
	 * Called when fetched versions are not newer than the cached version.
	 */
	public void onStale();
}
