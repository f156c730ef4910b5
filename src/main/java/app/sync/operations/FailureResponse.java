/*
 * Applies a commit that ended in an error by registering a revert of the request's data, then
 * reporting to the request's listener. The listener gets the original cause if the revert
 * succeeds, or a combined exception if the revert itself fails.
 */
package app.sync.operations;

import app.sync.engine.CommitHelper;
import app.cache.model.CallbackPair;
import nx.sync.internal.syncworker.SyncWorker;

/**
 * Reverts the local version after the commit failed with an exception.
 */
public final class FailureResponse extends CommitResponse
{
	private final Throwable cause;

	public FailureResponse(final CommitRequest request, final Throwable cause) {
		super(request);
		this.cause = cause;
	}

	@Override
	public void apply(final SyncWorker worker, final Callback callback) {
		CommitHelper.registerRevert(this.getRequest(), worker, new CallbackPair.Callback() {
			@Override public void onSuccess() {
				CommitHelper.getListener(FailureResponse.this).onFailure(cause);
			}
			@Override public void onError(final Throwable reverseFailure) {
				CommitHelper.getListener(FailureResponse.this).onFailure(new Exception(
					"Failure while reverting local version.\n"
						+ "  Failure while reverting: [" + reverseFailure.getMessage() + "]\n"
						+ "  Original exception: [" + cause.getMessage() + "]",
					reverseFailure
				));
			}
		});
		// Signals success as soon as the revert is registered, without waiting for the listener
		// outcome.
		callback.onSuccess();
	}

	@Override
	public String toString() {
		return "FailureResponse [exception=" + this.cause + "]";
	}
}
