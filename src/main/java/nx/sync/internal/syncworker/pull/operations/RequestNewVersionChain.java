/*
 * Runs a request-new-version chain by asking the remote repository for the latest version of the
 * chain's node. The callback for the reply is created from the context's callbacks for this chain,
 * and applyGroup follows.
 */
package nx.sync.internal.syncworker.pull.operations;

import app.sync.pull.SyncContext;
import nx.core.nodes.v01.Reference;

import static app.sync.pull.SyncUtils.applyGroup;

public class RequestNewVersionChain
    extends OperationChain<RequestNewVersionOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public void execute(SyncContext context)
    {
        // The node comes from the first operation of the chain, so one fetch serves every
        // operation grouped here.
        Reference node = getNode();
        context
            .getWorker()
            .getRepository()
            .getRemote()
            .fetchLatest(node, context
                .getCallbacks()
                .createCallback(this));

        // applyGroup is called once the fetch has been issued, with the reply left to the created
        // callback.
        applyGroup(this, context);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public RequestNewVersionChain(RequestNewVersionOperation requestNewVersionOperation)
    {
        super(requestNewVersionOperation);
    }
}
