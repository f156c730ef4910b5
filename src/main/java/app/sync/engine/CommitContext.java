/*
 * Builds the three collaborators of one sync process around a single SyncQueue. The state reads
 * that queue, and the runner reads the state and writes the queue.
 */
package app.sync.engine;

import nx.sync.internal.syncworker.SyncWorker;

/**
 * Stores the current state of a single sync process.
 */
public class CommitContext
{
	private final SyncQueue queue;
	private final SyncProcessState state;
	private final SyncRunner runner;

	public SyncProcessState getState() { return this.state; }

	public SyncQueue getQueue() { return this.queue; }

	public SyncRunner getRunner() { return this.runner; }

	public CommitContext(final SyncWorker worker) {
		this.queue = new SyncQueue();
		this.state = new SyncProcessState(this.queue);
		this.runner = new SyncRunner(worker, this.state, this.queue);
	}
}
