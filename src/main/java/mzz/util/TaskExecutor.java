package mzz.util;

/**
 * Runs tasks, for instance on a platform's background thread.
 */
public interface TaskExecutor {

	public interface Task {
		public void run();
	}

	public void submit(Task task);

}
