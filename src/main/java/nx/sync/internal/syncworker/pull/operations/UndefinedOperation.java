/*
 * Finishes a resolve chain for a node the server does not define. Every callback of the chain
 * receives onUndefined with the chain's node.
 */
package nx.sync.internal.syncworker.pull.operations;

import app.sync.pull.SyncContext;
import nx.core.nodes.v01.Reference;

import static app.sync.pull.SyncUtils.firstCallback;
import static app.sync.pull.SyncUtils.remainingCallbacks;

public class UndefinedOperation
    extends PullOperationStep<ResolveNodeOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public final void execute(SyncContext context)
    {
        // The reference passed to the callbacks is the chain's node as taken from its first
        // operation, without referenceOf applied.
        Reference reference = getChain().getNode();
        firstCallback(this)      .onUndefined(reference);
        remainingCallbacks(this).onUndefined(reference);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public UndefinedOperation(OperationChain<ResolveNodeOperation> chain)
    {
        super(chain);
    }
}
