package app.pull;

import nx.sync.internal.syncworker.SyncWorker;

/**
 * The pull context of a {@link SyncWorker}: {@link app.sync.pull.SyncContext} under the name the worker uses.
 */
public class PullContext extends app.sync.pull.SyncContext {
	/**
	 * Adds nothing to SyncContext; the worker is passed straight to it.
	 */
	public PullContext(final SyncWorker worker) {
		super(worker);
	}
}
