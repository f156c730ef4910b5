package mzz.util;

import java.util.concurrent.Executor;

/**
 * A {@link TaskExecutor} that runs the tasks on a {@link Executor}
 * (<code>Runnable::run</code> runs each task at once on the submitting thread).
 */
public class ExecutorTaskExecutor implements TaskExecutor {
	private final Executor executor;

	public ExecutorTaskExecutor(final Executor executor) {
		this.executor = executor;
	}

	@Override
	public void submit(final Task task) {
		this.executor.execute(task::run);
	}
}
