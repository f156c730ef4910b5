/*
 * Drives one round of the commit cycle against the worker. sendCommits marks every unsent request
 * as sent, then commits each one remotely with a callback from CommitCallbackFactory.
 * processResponses takes the ready responses, removes them from the queue, applies each one, and
 * reports to its caller once all have finished. A failed apply is stored on the queue and counted
 * as a success, so sendResponse never reports a failure to the latch.
 */
package app.sync.engine;

import java.util.List;

import app.sync.operations.CommitRequest;
import app.sync.operations.CommitResponse;
import nx.sync.internal.syncworker.SyncWorker;
import nx.sync.internal.syncworker.VersionSyncCallback;

import one.async.joiner.CallbackLatch;

/**
 * Sends the unsent commit requests and applies the responses collected for them.
 */
public class SyncRunner
{
	final private SyncWorker worker;
	final private CommitCallbackFactory callbackFactory;
	private final SyncProcessState state;
	private final SyncQueue queue;

	/** Run the commits, register callbacks with the new system. */
	public final void sendCommits() {
		final List<CommitRequest> commits = state.getUnsentRequests();
		assert commits.size() > 0;
		//ensure the process doesn't re-run the same commits.
		queue.markSent(commits);
		assert state.getUnsentRequests().size() == 0;
		for (final CommitRequest commit : commits) {
			this.worker.getSyncContext().getRemote().commit(commit.getData(), wrapCommit(commit));
		}
	}

	/** Apply and discard all ready responses. */
	public final void processResponses(final CommitResponse.Callback callback) {
		final List<CommitResponse> responses = this.state.getReadyResponses();
		for (final CommitResponse response : responses) {
			// Discarded before applying, so a later call does not pick up the same responses
			// again.
			this.queue.discardOperationsFor(response);
		}
		assert this.state.getReadyResponses().size() == 0;
		// Sized to the number of ready responses; each applied response registers exactly one
		// outcome.
		final CallbackLatch latch = new CallbackLatch(responses.size()) {
			@Override public void onFailed(final Throwable t) {
				callback.onFailure(t);
			}
			@Override public void onCompleted() {
				callback.onSuccess();
			}
		};
		for (final CommitResponse response : responses) {
			this.sendResponse(response, new CommitResponse.Callback() {
				@Override public void onSuccess() { latch.registerSuccess(); }
				@Override public void onFailure(Throwable throwable) {
					latch.registerFail(throwable);
				}
			});
		}
	}

	public final void sendResponse(final CommitResponse response, final CommitResponse.Callback callback) {
		response.apply(this.worker, new CommitResponse.Callback() {
			@Override public void onSuccess() {
				callback.onSuccess();
			}
			@Override public void onFailure(Throwable throwable) {
				// the failure is recorded, the response still counts as processed
				queue.recordFailure(response.getRequest(), throwable);
				callback.onSuccess();
			}
		});
	}

	private final VersionSyncCallback wrapCommit(final CommitRequest commit) {
		return this.callbackFactory.createCallback(commit);
	}

	public SyncRunner(final SyncWorker worker, final SyncProcessState processState, final SyncQueue queue) {
		this.worker = worker;
		this.callbackFactory = new CommitCallbackFactory(worker);
		this.state = processState;
		this.queue = queue;
	}

}
