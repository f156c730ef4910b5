/*
 * Finishes a request-new-version chain when the node needs no update. Every callback of the chain
 * is told UNCHANGED for the chain's node, and then applyTask is called.
 */
package nx.sync.internal.syncworker.pull.operations;

import app.sync.pull.SyncContext;
import nx.core.nodes.v01.Reference;

import static app.sync.pull.SyncUtils.applyTask;
import static app.sync.pull.SyncUtils.firstCallback;
import static app.sync.pull.SyncUtils.remainingCallbacks;
import static nx.sync.grammars.SynchronizationResult.UNCHANGED;

public class UnchangedOperation
    extends PullOperationStep<RequestNewVersionOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public void execute(SyncContext context)
    {
        // The reported node is the chain's node, taken from its first operation.
        Reference node = getChain().getNode();

        firstCallback(this)
            .thenDo(node, UNCHANGED);
        remainingCallbacks(this)
            .thenDo(node, UNCHANGED);

        // The task is not discarded here; only applyTask is called.
        applyTask(this, context);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public UnchangedOperation(OperationChain<RequestNewVersionOperation> chain)
    {
        super(chain);
    }
}
