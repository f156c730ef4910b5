/*
 * Bridges remote commit results back into the sync process. SyncRunner asks for one
 * VersionSyncCallback per sent CommitRequest. Each callback method wraps its outcome in a matching
 * CommitResponse subclass and queues it on the shared SyncWorker through addCommitResponse.
 * Nothing is applied here; the queued responses are applied later, when the worker's responses are
 * processed. Only a committed version also changes the worker's completion state directly.
 */
package app.sync.engine;

import app.sync.operations.CommitRequest;
import app.sync.operations.FailureResponse;
import app.sync.operations.ImpossibleResponse;
import app.sync.operations.LocalCommitResponse;
import app.sync.operations.SuccessfullyCommittedResponse;
import app.sync.operations.SynchronizeNodeResponse;
import app.sync.operations.UnauthorizedResponse;
import mzz.sync.UnauthorizedCause;
import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;
import nx.sync.internal.syncworker.SyncWorker;
import nx.sync.internal.syncworker.VersionSyncCallback;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;

/**
  * Creates the callbacks attached to sent commits.
  * Each result is turned into a response and handed to the worker,
  * from which the responses are processed later.
  */
public final class CommitCallbackFactory
{
	/**
	 * Shared by every callback this factory creates, so all responses from all sent commits end up
	 * on this one worker.
	 */
	private final SyncWorker worker;

	public VersionSyncCallback createCallback(final CommitRequest commit) {
		return new CommitCallback(commit);
	}

	public CommitCallbackFactory(final SyncWorker worker) {
		this.worker = worker;
	}

	/**
	 * An inner class, so each callback reaches the factory's worker while keeping its own request.
	 * Every response carries that request back, so it can be matched to its pending request by
	 * version data.
	 */
	private class CommitCallback implements VersionSyncCallback
	{
		private final CommitRequest commit;

		public CommitCallback(final CommitRequest commit) {
			this.commit = commit;
		}

		@Override public void onVersionCommitted(
			final ChainedVersionData version, final Reference<ChainedVersionData> reference,
			final int idx, final Reference<ChainedVersionData> parent
		) {
			// The hook reference is recorded in the completion's committed nodes when the callback
			// fires, before the queued response is ever applied.
			CommitCallbackFactory.this.worker.getCompletion().getCommittedNodes()
				.add(NxBuilder.referenceOf(version.getHook()));
			CommitCallbackFactory.this.worker.addCommitResponse(
				new SuccessfullyCommittedResponse(this.commit, version, reference, idx, parent)
			);
		}

		@Override public void onVersionRejected(final ChainedVersion version) {
			CommitCallbackFactory.this.worker.addCommitResponse(new LocalCommitResponse(this.commit));
		}

		@Override public void onVersionReceived(final ChainedVersion version) {
			CommitCallbackFactory.this.worker.addCommitResponse(new SynchronizeNodeResponse(this.commit));
		}

		@Override public void onError(final Throwable error) {
			CommitCallbackFactory.this.worker.addCommitResponse(new FailureResponse(this.commit, error));
		}

		@Override public void onVersionUnauthorized(final UnauthorizedCause cause, final String msg) {
			CommitCallbackFactory.this.worker.addCommitResponse(new UnauthorizedResponse(this.commit, cause, msg));
		}

		@Override
		public void onVersionImpossible(final ChainedVersionData version, final ValidationMessage message) {
			// Only checked with assertions enabled: the message is expected to be one that
			// ValidationMessageFactory.isViolation accepts.
			assert ValidationMessageFactory.isViolation(message);
			CommitCallbackFactory.this.worker.addCommitResponse(
				new ImpossibleResponse(this.commit, version, message)
			);
		}
	}
}
