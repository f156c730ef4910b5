/*
 * Holds the three stages of pending pull work: requests to synchronize nodes, the operations
 * created for them, and the steps produced when responses arrive. Callers append to each list and
 * read it through an unmodifiable view that still reflects later changes. Completed steps are
 * cleared together with the operations in their chains and the requests behind those operations.
 */
package app.sync.pull;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import nx.sync.internal.syncworker.pull.operations.PullOperation;
import nx.sync.internal.syncworker.pull.operations.PullOperationStep;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;

public class PendingQueue {
    private final List<SynchronizeNodeRequest> requests = new LinkedList<SynchronizeNodeRequest>();
    private final List<PullOperation> operations = new LinkedList<PullOperation>();
    private final List<PullOperationStep<?>> tasks = new LinkedList<PullOperationStep<?>>();

    public final void add(final SynchronizeNodeRequest request) {
        assert !requests.contains(request);
        requests.add(request);
    }

    public final void addOperation(final PullOperation op) {
        assert !operations.contains(op);
        operations.add(op);
    }

    public final void addTask(final PullOperationStep<?> task) {
        assert !tasks.contains(task);
        tasks.add(task);
    }

    public final List<SynchronizeNodeRequest> getRequests() {
        return Collections.unmodifiableList(requests);
    }

    public final List<PullOperation> getOperations() {
        return Collections.unmodifiableList(operations);
    }

    public final List<PullOperationStep<?>> getTasks() {
        return Collections.unmodifiableList(tasks);
    }

    /**
     * Cascades from steps to their chains' operations and then to those operations' requests, so a
     * whole node's pull is forgotten at once; removeAll uses equals and removes every matching
     * entry.
     */
    public final void removeCompleted(final List<PullOperationStep<?>> completed) {
        final List<PullOperation> completedOperations = SyncUtils.extractOperations(completed);
        final List<SynchronizeNodeRequest> completedRequests = SyncUtils.extractRequests(completedOperations);
        tasks.removeAll(completed);
        operations.removeAll(completedOperations);
        requests.removeAll(completedRequests);
    }
}
