/*
 * A pull operation for a node that must be resolved from the server. createChain starts a
 * ResolveNodeChain with this operation as its first member.
 */
package nx.sync.internal.syncworker.pull.operations;

public final class ResolveNodeOperation
    extends PullOperation
{

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public OperationChain<?> createChain()
    {
        // This operation becomes the chain's first entry and so fixes the node to resolve.
        return new ResolveNodeChain(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public ResolveNodeOperation(SynchronizeNodeRequest request)
    {
        super(request);
    }
}
