/*
 * Builds and holds the queue, the derived state and the processor used to undo and redo local
 * versions for one worker.
 */
package app.sync.undo;

import nx.sync.internal.syncworker.SyncWorker;

public final class VersionContext {
    private final VersionQueue queue;
    private final VersionProcessState state;
    private final VersionProcessor processor;
    private final SyncWorker worker;

    public final VersionQueue getQueue() {
        return this.queue;
    }

    public final VersionProcessState getState() {
        return this.state;
    }

    public final VersionProcessor getProcessor() {
        return this.processor;
    }

    public final SyncWorker getWorker() {
        return this.worker;
    }

    public VersionContext(SyncWorker worker) {
        this.worker = worker;
        this.queue = new VersionQueue();
        // Order matters: the processor's constructor reads the state and queue from this context,
        // so both must be set first.
        this.state = new VersionProcessState(queue);
        this.processor = new VersionProcessor(this);
    }
}
