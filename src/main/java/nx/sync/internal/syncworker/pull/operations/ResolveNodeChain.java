/*
 * Runs a resolve chain by asking the remote repository to resolve the chain's node. The reply
 * callback is created from the context's connections for this chain, and applyGroup follows.
 */
package nx.sync.internal.syncworker.pull.operations;

import nx.core.nodes.v01.Reference;
import app.sync.pull.SyncContext;

import static app.sync.pull.SyncUtils.applyGroup;
import static nx.core.NxBuilder.referenceOf;

public final class ResolveNodeChain
    extends OperationChain<ResolveNodeOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public final void execute(SyncContext context)
    {
        // A node already in the worker cache must not be resolved again. The check runs only with
        // assertions enabled.
        assert !context.getWorker().getCache().contains(getNode()) :
            "Node to be resolved is already marked as resolving in synchronization cache.\n" +
            "  Node: [" + getNode() + "]";

        // The node is passed through referenceOf before it is sent to the remote resolve.
        Reference reference = referenceOf(getNode());
        context
            .getWorker()
            .getRepository()
            .getRemote()
            .resolve(reference, context
                .getConnections()
                .createCallback(this));

        // applyGroup is called once the resolve request has been issued, with the reply left to
        // the created callback.
        applyGroup(this, context);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public ResolveNodeChain(ResolveNodeOperation resolveNodeOperation)
    {
        super(resolveNodeOperation);
    }
}
