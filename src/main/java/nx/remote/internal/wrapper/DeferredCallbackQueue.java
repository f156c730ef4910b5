/*
 * Holds flush tasks in arrival order and runs them only while the connection has no batch in
 * flight. Each run works over a snapshot, so tasks added during a run wait for a later call. A run
 * stops as soon as a flush puts a batch back in flight, and the remaining tasks stay queued.
 */
package nx.remote.internal.wrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeferredCallbackQueue {


    private final List<TransactionalConnection.FlushDeferredTask> pendingCallbacks = new LinkedList<TransactionalConnection.FlushDeferredTask>();
    private final TransactionalConnection connection;

    public void addPending(TransactionalConnection.FlushDeferredTask entry) {
        this.pendingCallbacks.add(entry);
    }

    public void runPending() {
        List<TransactionalConnection.FlushDeferredTask> tmpList = new ArrayList<TransactionalConnection.FlushDeferredTask>(pendingCallbacks.size());
        tmpList.addAll(this.pendingCallbacks);

        for(TransactionalConnection.FlushDeferredTask pending : tmpList){

            // A flushed task may have sent new batches; the check happens before each task.
            if (connection.hasInFlightCallbacks()) {
                break;
            }

            pending.flushDeferred();
            // A task is removed only after flushDeferred returns, so a task that throws stays
            // queued.
            this.pendingCallbacks.remove(pending);
        }

    }

    public DeferredCallbackQueue(TransactionalConnection connection) {

        this.connection = connection;
    }
}
