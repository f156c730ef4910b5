/*
 * Derives the progress of a pull from a PendingQueue without changing it. A request counts as
 * unsent until an operation for it is queued. An operation counts as waiting until some queued
 * step's chain contains it. The boolean checks are built on these differences and recompute them
 * on every call.
 */
package app.sync.pull;

import java.util.ArrayList;
import java.util.List;

import nx.sync.internal.syncworker.pull.operations.PullOperation;
import nx.sync.internal.syncworker.pull.operations.PullOperationStep;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;

public class PendingView {
    private final PendingQueue queue;

    // Requests that have no operation created for them yet
    public final List<SynchronizeNodeRequest> getUnsentRequests() {
        final List<SynchronizeNodeRequest> requests = queue.getRequests();
        final List<SynchronizeNodeRequest> containedRequests = SyncUtils.extractRequests(queue.getOperations());
        final List<SynchronizeNodeRequest> unsent = new ArrayList<SynchronizeNodeRequest>(requests.size());
        unsent.addAll(requests);
        // Example: requests [r1, r2] with one queued operation for r1 leave [r2]; removeAll drops
        // every equal entry.
        unsent.removeAll(containedRequests);
        return unsent;
    }

    // Operations that are not yet part of any queued task
    public final List<PullOperation> getUnsentOperations() {
        final List<PullOperation> operations = queue.getOperations();
        final List<PullOperation> containedOperations = SyncUtils.extractOperations(queue.getTasks());
        final List<PullOperation> unsent = new ArrayList<PullOperation>(operations.size());
        unsent.addAll(operations);
        unsent.removeAll(containedOperations);
        return unsent;
    }

    public final List<PullOperationStep<?>> getTasks() {
        return queue.getTasks();
    }

    public final boolean isAwaitingResponses() {
        // True while an operation has been sent but no step for its chain has been queued yet.
        return getUnsentOperations().size() > 0;
    }

    public final boolean hasResponsesToProcess() {
        return getTasks().size() > 0;
    }

    public final boolean hasRequestsToSend() {
        return getUnsentRequests().size() > 0;
    }

    public PendingView(final PendingQueue queue) {
        this.queue = queue;
    }
}
