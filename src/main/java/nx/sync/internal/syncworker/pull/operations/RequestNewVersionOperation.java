/*
 * A pull operation for a node that is to be updated with newer server versions. createChain starts
 * a RequestNewVersionChain with this operation as its first member.
 */
package nx.sync.internal.syncworker.pull.operations;

public class RequestNewVersionOperation
    extends PullOperation
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public OperationChain<?> createChain()
    {
        // This operation becomes the chain's first entry and so fixes the chain's node.
        return new RequestNewVersionChain(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public RequestNewVersionOperation(SynchronizeNodeRequest request)
    {
        super(request);
    }
}
