/*
 * Ends a pull chain whose request was refused. Every callback of the chain receives the stored
 * cause and message through onUnauthorized, the task is discarded and then applyTask is called.
 */
package nx.sync.internal.syncworker.pull.operations;

import mzz.sync.UnauthorizedCause;
import app.sync.pull.SyncContext;

import static app.sync.pull.SyncUtils.applyTask;
import static app.sync.pull.SyncUtils.discardTask;
import static app.sync.pull.SyncUtils.firstCallback;
import static app.sync.pull.SyncUtils.remainingCallbacks;

public class UnauthorizedOperation<GPullOperation extends PullOperation>
    extends PullOperationStep<GPullOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // fields

    private final UnauthorizedCause cause;
    /**
     * The text is passed to the callbacks unchanged, along with the cause.
     */
    private final String message;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public final void execute(SyncContext context)
    {
        firstCallback(this)
            .onUnauthorized(cause, message);

        remainingCallbacks(this)
            .onUnauthorized(cause, message);

        // Discarding before applyTask follows the order of the failure steps in this package.
        discardTask(this, context);
        applyTask(this, context);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public UnauthorizedOperation(
        OperationChain<GPullOperation> chain,
        UnauthorizedCause cause,
        String message)
    {
        super(chain);
        this.cause = cause;
        this.message = message;
    }
}
