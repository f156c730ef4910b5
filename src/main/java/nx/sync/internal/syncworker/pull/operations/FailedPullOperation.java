/*
 * Ends a pull chain with a failure that is already known when the step runs. Every callback of the
 * chain receives the stored throwable, the task is discarded and then applyTask is called.
 */
package nx.sync.internal.syncworker.pull.operations;

import app.sync.pull.SyncContext;

import static app.sync.pull.SyncUtils.applyTask;
import static app.sync.pull.SyncUtils.discardTask;
import static app.sync.pull.SyncUtils.firstCallback;
import static app.sync.pull.SyncUtils.remainingCallbacks;

public class FailedPullOperation<GPullOperation extends PullOperation>
    extends PullOperationStep<GPullOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // fields

    private final Throwable failure;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public void execute(SyncContext context)
    {
        firstCallback(this)      .onFailure(failure);
        remainingCallbacks(this).onFailure(failure);
        
        // Discarding before applyTask is the same order used by the other failure steps in this
        // package.
        discardTask(this, context);
        applyTask(this, context);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public FailedPullOperation(
        OperationChain<GPullOperation> chain,
        Throwable failure)
    {
        super(chain);
        // The same throwable instance is handed to every callback.
        this.failure = failure;
    }
}
