/*
 * Wires together the shared state and helpers of one pull run and gives each part access to the
 * others and to the worker. enqueueTask is the path the shown callbacks use: it stores the step in
 * the queue and then asks the worker to run operations.
 */
package app.sync.pull;

import nx.sync.internal.syncworker.SyncWorker;
import nx.sync.internal.syncworker.pull.operations.PullOperationStep;

public class SyncContext {
    private final PendingQueue queue;
    private final PendingView view;
    private final PullRunner runner;
    private final ConnectionCallbackFactory connections;
    private final CallbackFactory callbacks;
    private final SyncWorker worker;

    public PullRunner getRunner() {
        return runner;
    }

    public PendingQueue getQueue() {
        return queue;
    }

    public PendingView getView() {
        return view;
    }

    public ConnectionCallbackFactory getConnections() {
        return connections;
    }

    public CallbackFactory getCallbacks() {
        return callbacks;
    }

    public SyncWorker getWorker() {
        return worker;
    }

    public final void enqueueTask(final PullOperationStep<?> task) {
        getQueue().addTask(task);
        worker.runOperations();
    }

    public SyncContext(final SyncWorker worker) {
        this.worker = worker;
        // The queue must exist before the view that reads it; the helpers below receive this
        // object while it is still being built.
        this.queue = new PendingQueue();
        this.view = new PendingView(this.queue);
        this.runner = new PullRunner(this);
        this.connections = new ConnectionCallbackFactory(this);
        this.callbacks = new CallbackFactory(this);
    }
}
