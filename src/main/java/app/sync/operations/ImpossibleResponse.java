/*
 * Applies a commit the remote found impossible by registering a revert of the request's data. When
 * the revert reports back, the listener's onImpossible receives the version and validation
 * message. If the revert fails, onFailure instead receives an exception naming both the revert
 * error and the validation message, described against the version's statement.
 */
package app.sync.operations;

import app.sync.engine.CommitHelper;
import app.cache.model.CallbackPair;
import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.internal.syncworker.SyncWorker;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * Reverts the local version after the commit was rejected with a validation message.
 */
public final class ImpossibleResponse extends CommitResponse
{
	/**
	 * The version reported with the rejection, kept apart from the request's data inherited from
	 * CommitOperation.
	 */
	private final ChainedVersionData data;
	private final ValidationMessage message;

	@Override
	public final void apply(final SyncWorker worker, final Callback callback) {
		CommitHelper.registerRevert(this.getRequest(), worker, new CallbackPair.Callback() {
			@Override public void onSuccess() {
				CommitHelper.getListener(ImpossibleResponse.this).onImpossible(data, message);
			}
			@Override public void onError(final Throwable reverseFailure) {
				CommitHelper.getListener(ImpossibleResponse.this).onFailure(new Exception(
					"Failure while reverting local version.\n"
						+ "  Failure while reverting: [" + reverseFailure.getMessage() + "]\n"
						+ "  Original cause: [" + message.describe(data.getStatement()) + "]",
					reverseFailure
				));
			}
		});
		callback.onSuccess();
	}

	public ImpossibleResponse(final CommitRequest request, final ChainedVersionData data, final ValidationMessage message) {
		super(request);
		this.data = data;
		this.message = message;
	}

	@Override
	public String toString() {
		return "CommitResponse.impossible("
			+ message + " to apply " + data + ")";
	}
}
