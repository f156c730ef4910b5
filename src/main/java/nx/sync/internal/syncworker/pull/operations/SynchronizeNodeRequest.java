/*
 * Describes a request to synchronize one node and chooses how to pull it. Three network checks
 * decide between two outcomes: fetching a newer version for a node the client already knows, or
 * resolving it from scratch. That choice becomes a PullOperation that carries this request, and
 * from it the operation's chain and node are taken. The callback stored here is the one that
 * receives the result.
 */
package nx.sync.internal.syncworker.pull.operations;

import app.cache.factory.VersionNetwork;
import app.sync.pull.SyncContext;
import nx.core.nodes.v01.Reference;
import nx.sync.grammars.SynchronizationCallback;

import static nx.core.NxBuilder.newIsResolvedQuery;

public class SynchronizeNodeRequest
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // inner types

    private enum PullOperationOption
    {
        REQUEST_NEW_VERSION,
        RESOLVE_NODE
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // fields

    private final Reference<?> node;
    /**
     * Receives the outcome of the synchronization and is passed on with the request.
     */
    private final SynchronizationCallback callback;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // accessors

    public Reference<?> getNode()
    {
        return node;
    }

    public SynchronizationCallback getCallback()
    {
        return callback;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    public final PullOperation createOperation(SyncContext context)
    {
        // Each call evaluates the network again, so the same request can produce a different
        // operation once local state changes.
        PullOperationOption option = chooseOption(context);
        switch(option)
        {
            case RESOLVE_NODE:
                return new ResolveNodeOperation(this);

            case REQUEST_NEW_VERSION:
                return new RequestNewVersionOperation(this);

            // Reached only if a value is added to PullOperationOption without a case here.
            default:
                throw new IllegalStateException(
                    "Unsupported operation option: [" + option + "]");
        }
    }

    /**
     * Resolves the node when it is not defined locally, unless it is resolved by version but not
     * by URI. Every other combination requests a new version. For example, undefined locally with
     * both queries false gives RESOLVE_NODE, and undefined with only the version resolved gives
     * REQUEST_NEW_VERSION.
     */
    private final PullOperationOption chooseOption(SyncContext context)
    {
        assert node != null :
            "Cannot synchronize reference <null>";

        VersionNetwork network = context.getWorker().getRepository().getNetwork();
        // One query checks the node reference and the other checks its URI alone. The two can
        // differ, and the branches below depend on that difference.
        boolean versionResolved = newIsResolvedQuery()
            .forNode(node)
            .isResolved()
            .evaluate(network);
        boolean uriResolved = newIsResolvedQuery()
            .forUri(node.getURI())
            .isResolved()
            .evaluate(network);
        boolean nodeDefined = context.getWorker().getLocalNetwork().isDefined(node);

        // The first two branches give the same answer. Together they cover a resolved version with
        // an unresolved URI, whether or not the node is defined.
        if(versionResolved && !uriResolved && nodeDefined)
        {
            assert nodeDefined :
                "Node defined in local network but not resolved.\n" +
                "  Node: [" + node + "]";
            return PullOperationOption.REQUEST_NEW_VERSION;
        }
        else if(versionResolved && !uriResolved)
        {
            return PullOperationOption.REQUEST_NEW_VERSION;
        }
        else if(!versionResolved && nodeDefined)
        {
            return PullOperationOption.REQUEST_NEW_VERSION;
        }
        else if(uriResolved)
        {
            if(!nodeDefined)
            {
                return PullOperationOption.RESOLVE_NODE;
            }
            else
            {
                return PullOperationOption.REQUEST_NEW_VERSION;
            }
        }

        // Holds by the branches above: a node defined locally has already returned
        // REQUEST_NEW_VERSION.
        assert !nodeDefined;
        return PullOperationOption.RESOLVE_NODE;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public SynchronizeNodeRequest(Reference<?> nodeId, SynchronizationCallback callback)
    {
        this.node = nodeId;
        this.callback = callback;
    }
}
