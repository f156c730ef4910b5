/*
 * Builds OneExecutor instances on fixed-size JRE thread pools. Each pool runs up to the given
 * number of tasks at once on daemon threads. Its shutdown stops taking tasks, waits up to one
 * minute, then reports success or failure to the callback instead of throwing.
 */
package one.utils.jre.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import one.utils.concurrent.OneExecutor;

/**
 * Executors on the JRE's thread pools.
 */
public class JreConcurrency {

	public ExecutorFactory newExecutor() {
		return new ExecutorFactory();
	}

	public static class ExecutorFactory {
		/**
		 * @return an executor running up to <code>threads</code> tasks at once on daemon threads named after the owner.
		 */
		public OneExecutor newParallelExecutor(int threads, Object owner) {
			// Every thread of one pool shares this name; for example, an owner of class Server
			// gives Server-pool.
			final String name = owner.getClass().getSimpleName() + "-pool";
			final ExecutorService service = Executors.newFixedThreadPool(threads, runnable -> {
				Thread thread = new Thread(runnable, name);
				// Daemon threads do not keep the JVM running, so tasks still queued can be lost at
				// exit unless shutdown is awaited.
				thread.setDaemon(true);
				return thread;
			});

			return new OneExecutor() {
				@Override
				public void execute(Runnable runnable) {
					service.execute(runnable);
				}

				@Override
				public void shutdown(WhenExecutorShutDown callback) {
					service.shutdown();
					try {
						// Blocks the caller for up to one minute; running out of time is reported
						// as a TimeoutException through onFailure, not thrown.
						if (service.awaitTermination(1, TimeUnit.MINUTES)) {
							callback.thenDo();
						} else {
							callback.onFailure(new TimeoutException("Executor [" + name + "] did not terminate."));
						}
					} catch (InterruptedException e) {
						// An interrupt while waiting is passed to the callback as the failure
						// cause.
						callback.onFailure(e);
					}
				}
			};
		}
	}
}
