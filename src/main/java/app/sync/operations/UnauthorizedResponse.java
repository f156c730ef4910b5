/*
 * Applies a commit refused for lack of authorization by registering a revert of the request's
 * data. After the revert, the listener gets onUnauthorized with the cause and message. If the
 * revert fails, the listener gets onFailure naming both the revert error and the message.
 */
package app.sync.operations;

import app.sync.engine.CommitHelper;
import app.cache.model.CallbackPair;
import mzz.sync.UnauthorizedCause;
import nx.sync.internal.syncworker.SyncWorker;

public final class UnauthorizedResponse extends CommitResponse
{
	private final UnauthorizedCause cause;
	private final String message;

	@Override
	public void apply(final SyncWorker worker, final Callback callback) {
		CommitHelper.registerRevert(this.getRequest(), worker, new CallbackPair.Callback() {
			@Override public void onSuccess() {
				CommitHelper.getListener(UnauthorizedResponse.this).onUnauthorized(cause, message);
			}
			@Override
			public void onError(final Throwable reverseFailure) {
				CommitHelper.getListener(UnauthorizedResponse.this).onFailure(new Exception(
					"Failure while reverting local version.\n"
						+ "  Failure while reverting: [" + reverseFailure.getMessage() + "]\n"
						+ "  Original cause: [" + message + "]",
					reverseFailure
				));
			}
		});
		// Does not wait for the revert callbacks.
		callback.onSuccess();
	}

	public UnauthorizedResponse(final CommitRequest request, final UnauthorizedCause cause, final String message) {
		super(request);
		this.cause = cause;
		this.message = message;
	}
}
