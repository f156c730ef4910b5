package app.sync.operations;

import app.sync.engine.CommitHelper;
import app.cache.model.SyncedVersion;
import nx.sync.internal.syncworker.SyncWorker;

/**
 * Stores a commit record for the request and logs the local version against it.
 */
public class LocalCommitResponse extends CommitResponse
{
	@Override
	public void apply(final SyncWorker worker, final Callback callback) {
		// The record must exist first, since the logged event refers to it.
		final SyncedVersion synced = CommitHelper.createCommitRecord(this.getRequest(), worker);
		CommitHelper.logCommitEvent(this.getData(), synced, worker);
		callback.onSuccess();
	}

	public LocalCommitResponse(final CommitRequest request) {
		super(request);
	}
}
