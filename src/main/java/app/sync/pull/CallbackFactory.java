/*
 * Turns responses to a version request into queued pull tasks. createCallback wraps one operation
 * chain in a listener, and each listener event builds the matching operation over that same chain.
 * The listener hands that operation to the shared SyncContext through enqueueTask, which queues it
 * and asks the worker to run operations. Received versions become an apply step, and failures and
 * authorization refusals carry their details along. The up-to-date and stale outcomes both map to
 * the same unchanged step.
 */
package app.sync.pull;

import java.util.List;

import mzz.cache.StaleAwareListener;
import mzz.sync.UnauthorizedCause;
import nx.sync.internal.syncworker.pull.operations.ApplyVersionsOperation;
import nx.sync.internal.syncworker.pull.operations.FailedPullOperation;
import nx.sync.internal.syncworker.pull.operations.OperationChain;
import nx.sync.internal.syncworker.pull.operations.RequestNewVersionOperation;
import nx.sync.internal.syncworker.pull.operations.UnauthorizedOperation;
import nx.sync.internal.syncworker.pull.operations.UnchangedOperation;
import nx.versions.nodes.v01.ChainedVersionData;

public class CallbackFactory {
    private final SyncContext context;

    /**
     * Each call returns a new listener tied to the given chain, and every task it later enqueues
     * points back to that chain.
     */
    public StaleAwareListener createCallback(final OperationChain<RequestNewVersionOperation> chain) {
        return new OperationCallback(chain);
    }

    private class OperationCallback implements StaleAwareListener {
        private final OperationChain<RequestNewVersionOperation> chain;

        @Override
        public void onVersionsReceived(final List<ChainedVersionData> versions) {
            final ApplyVersionsOperation task = new ApplyVersionsOperation(this.chain, versions);
            context.enqueueTask(task);
        }

        @Override
        public void onFailure(final Throwable t) {
            final FailedPullOperation<RequestNewVersionOperation> task = new FailedPullOperation<RequestNewVersionOperation>(chain, t);
            context.enqueueTask(task);
        }

        @Override
        public void onUpToDate() {
            final UnchangedOperation task = new UnchangedOperation(chain);
            context.enqueueTask(task);
        }

        /**
         * A stale result is handled exactly like onUpToDate, so no versions are applied for the
         * chain.
         */
        @Override
        public void onStale() {
            final UnchangedOperation task = new UnchangedOperation(chain);
            context.enqueueTask(task);
        }

        @Override
        public void onUnauthorized(final UnauthorizedCause cause, final String message) {
            final UnauthorizedOperation<RequestNewVersionOperation> task = new UnauthorizedOperation<RequestNewVersionOperation>(chain, cause, message);
            context.enqueueTask(task);
        }

        public OperationCallback(final OperationChain<RequestNewVersionOperation> chain) {
            this.chain = chain;
        }
    }

    public CallbackFactory(final SyncContext context) {
        this.context = context;
    }
}
