/*
 * Drives the two phases of a pull. sendRequests turns each unsent request into an operation,
 * records it in the queue and runs one chain per node. processResponses takes every queued step,
 * clears it and the work it completes from the queue, and then executes it. Both phases expect
 * pending work and check their effect through the view.
 */
package app.sync.pull;

import java.util.ArrayList;
import java.util.List;

import nx.sync.internal.syncworker.pull.operations.OperationChain;
import nx.sync.internal.syncworker.pull.operations.PullOperation;
import nx.sync.internal.syncworker.pull.operations.PullOperationStep;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;

public class PullRunner {
    private final SyncContext context;

    public final void sendRequests() {
        final List<SynchronizeNodeRequest> requests = context.getView().getUnsentRequests();
        assert requests.size() > 0;
        final List<PullOperation> operations = new ArrayList<PullOperation>(requests.size());
        for (final SynchronizeNodeRequest request : requests) {
            final PullOperation op = request.createOperation(context);
            context.getQueue().addOperation(op);
            operations.add(op);
        }
        // Operations on the same node are executed together as one chain
        for (final OperationChain chain : SyncUtils.groupByNode(operations)) {
            chain.execute(context);
        }
        assert !context.getView().hasRequestsToSend() :
                "All unsent synchronization requests should have been sent. " +
                        "But requests still unsent after operation completed.\n" +
                        "  Remaining requests: [" + context.getView().getUnsentRequests() + "]\n" +
                        "  Initial requests: [" + requests + "]";
    }

    public final void processResponses() {
        // The list is copied because the view returns a live unmodifiable view of the queue's
        // list, which removeCompleted below would empty before the loop runs.
        final List<PullOperationStep<?>> tasks = new ArrayList<PullOperationStep<?>>(this.context.getView().getTasks());
        assert tasks.size() > 0;
        // Removal happens before execution, so steps enqueued while these tasks execute stay
        // queued for the next round.
        context.getQueue().removeCompleted(tasks);
        assert tasks.size() > 0;
        assert this.context.getView().getTasks().size() == 0;
        for (final PullOperationStep task : tasks) {
            task.execute(context);
        }
    }

    public PullRunner(final SyncContext context) {
        this.context = context;
    }
}
