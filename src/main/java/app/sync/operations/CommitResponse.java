package app.sync.operations;

import nx.sync.internal.syncworker.SyncWorker;

/**
 * A single result of the commit request.
 */
public abstract class CommitResponse extends CommitOperation
{
	/** Modify current system state to respect the change. */
	public abstract void apply(SyncWorker worker, Callback callback);

	private final CommitRequest request;

	/**
	 * Takes its data from the request, so a response always matches its request by identity.
	 */
	public CommitResponse(final CommitRequest request) {
		super(request.getData());
		this.request = request;
	}

	public CommitRequest getRequest() { return request; }

	/**
	 * Notified once a response has been applied.
	 */
	public interface Callback
	{
		/** The whole process succeeded. */
		void onSuccess();

		/**
		 * The runner records this failure and still counts the response as processed.
		 */
		void onFailure(final Throwable cause);
	}
}
