package one.utils.concurrent;

public interface OneExecutor {
	/**
	 * Queues the task; JreConcurrency runs it on a pool thread.
	 */
	void execute(Runnable runnable);

	/**
	 * Stops taking tasks, lets the running ones finish and ends the threads.
	 */
	void shutdown(WhenExecutorShutDown callback);

	public static interface WhenExecutorShutDown {
		void thenDo();

		void onFailure(Throwable t);
	}
}
