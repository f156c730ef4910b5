/*
 * Adapts the outcome of resolving a node over a connection into queued pull tasks. createCallback
 * returns an anonymous connection callback closed over one resolve chain. Whichever event fires,
 * the callback wraps the chain in a step, together with the resolved node, the error or the
 * authorization details. It passes that step to SyncContext.enqueueTask, which stores it and
 * triggers the worker. The callback keeps no state of its own, so all follow-up work happens when
 * the queued step is executed.
 */
package app.sync.pull;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.LightNode;
import nx.sync.internal.syncworker.pull.operations.FailedPullOperation;
import nx.sync.internal.syncworker.pull.operations.OperationChain;
import nx.sync.internal.syncworker.pull.operations.ResolveNodeOperation;
import nx.sync.internal.syncworker.pull.operations.ResolveResponseOperation;
import nx.sync.internal.syncworker.pull.operations.UndefinedOperation;
import nx.sync.internal.syncworker.pull.operations.UnauthorizedOperation;
import nx.sync.nodes.v01.VersionedNode;
import mzz.sync.UnauthorizedCause;

public class ConnectionCallbackFactory {
    private final SyncContext context;

    public nx.sync.connections.ConnectionCallback<Addressable> createCallback(final OperationChain<ResolveNodeOperation> chain) {
        return new nx.sync.connections.ConnectionCallback<Addressable>() {
            @Override
            public void onResolved(final LightNode<VersionedNode> node) {
                final ResolveResponseOperation stage = new ResolveResponseOperation(chain, node);
                context.enqueueTask(stage);
            }

            @Override
            public void onFailure(final Throwable t) {
                final FailedPullOperation<ResolveNodeOperation> task = new FailedPullOperation<ResolveNodeOperation>(chain, t);
                context.enqueueTask(task);
            }

            // The unresolved reference itself is not passed on; the step only knows its chain.
            @Override
            public void onUndefined(final Reference<?> reference) {
                final UndefinedOperation task = new UndefinedOperation(chain);
                context.enqueueTask(task);
            }

            @Override
            public void onUnauthorized(final UnauthorizedCause cause, final String message) {
                final UnauthorizedOperation task = new UnauthorizedOperation<ResolveNodeOperation>(chain, cause, message);
                context.enqueueTask(task);
            }
        };
    }

    public ConnectionCallbackFactory(SyncContext context) {
        this.context = context;
    }
}
