/*
 * Applies a commit that was answered with a received version. It queues a commit record, then asks
 * the worker for a priority synchronization of the version's node. Every outcome of that
 * synchronization logs the version against the record. Any outcome other than thenDo also records
 * a failure for the request on the queue reached through worker.getCommits().
 */
package app.sync.operations;

import app.sync.engine.CommitHelper;
import app.cache.model.SyncedVersion;
import mzz.sync.UnauthorizedCause;
import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.sync.grammars.SynchronizationCallback;
import nx.sync.grammars.SynchronizationResult;
import nx.sync.internal.syncworker.SyncWorker;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;

public final class SynchronizeNodeResponse extends CommitResponse
{
	@Override
	public final void apply(final SyncWorker worker, final Callback callback) {
		// Created before the node request, so every synchronization callback can pair the same
		// record with the version.
		final SyncedVersion synced = CommitHelper.createCommitRecord(this.getRequest(), worker);
		worker.requestPriorityNode(new SynchronizeNodeRequest(
			NxBuilder.referenceOf(this.getData().getNode()),
			new SynchronizationCallback() {
				@Override public void thenDo(
					final Object updatedNode, final SynchronizationResult result
				) {
					CommitHelper.logCommitEvent(SynchronizeNodeResponse.this.getData(), synced, worker);
				}
				@Override public void onUndefined(final Reference<?> node) {
					CommitHelper.logCommitEvent(SynchronizeNodeResponse.this.getData(), synced, worker);
					worker.getCommits().getQueue().recordFailure(SynchronizeNodeResponse.this.getRequest(), new RuntimeException("Not defined " + node));
				}
				@Override public void onUnauthorized(
					final UnauthorizedCause cause, final String message
				) {
					CommitHelper.logCommitEvent(SynchronizeNodeResponse.this.getData(), synced, worker);
					worker.getCommits().getQueue().recordFailure(SynchronizeNodeResponse.this.getRequest(), new Exception(message));
				}
				@Override public void onFailure(final Throwable throwable) {
					CommitHelper.logCommitEvent(SynchronizeNodeResponse.this.getData(), synced, worker);
					worker.getCommits().getQueue().recordFailure(SynchronizeNodeResponse.this.getRequest(), throwable);
				}
			}
		));
		// Called once requestPriorityNode returns, whichever synchronization callback fires.
		callback.onSuccess();
	}

	public SynchronizeNodeResponse(final CommitRequest request) {
		super(request);
	}
}
