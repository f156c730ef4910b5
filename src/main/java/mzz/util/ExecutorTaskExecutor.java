package mzz.util;

/**
 * A {@link TaskExecutor} that runs each task at once on the submitting thread
 * (which holds the client's monitor).
 */
public class ExecutorTaskExecutor implements TaskExecutor {
	@Override
	public void submit(final Task task) {
		// Runs synchronously; anything the task throws propagates to the caller of submit.
		task.run();
	}
}
