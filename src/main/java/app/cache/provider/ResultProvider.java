/*
 * Supplies the root sync session to callers holding a provider.
 */
package app.cache.provider;

import mzz.sync.SyncSession;

public interface ResultProvider {
	public abstract SyncSession getRoot();
}
