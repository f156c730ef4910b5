/*
 * Static helpers shared by pull steps. They group operations into per-node chains and flatten
 * steps back into operations, and operations into requests, for queue bookkeeping. They also split
 * a chain's callbacks into the first one and a fan-out over the rest. The remaining helpers
 * forward node, version and statement events to the worker's composite completion listener.
 */
package app.sync.pull;

import java.util.ArrayList;
import java.util.List;

import mzz.sync.UnauthorizedCause;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.persistence.ModifyingStatement;
import nx.sync.grammars.SynchronizationResult;
import nx.sync.internal.syncworker.pull.operations.OperationChain;
import nx.sync.internal.syncworker.pull.operations.PullOperation;
import nx.sync.internal.syncworker.pull.operations.PullOperationStep;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;
import nx.versions.nodes.v01.ChainedVersionData;

public class SyncUtils {
    /**
     * Shared callback that ignores every event; it is returned when a chain has no callbacks
     * beyond the first.
     */
    private static final nx.sync.grammars.SynchronizationCallback noOpCallback = new nx.sync.grammars.SynchronizationCallback() {
        @Override
        public void thenDo(final Object node, final SynchronizationResult result) {
        }

        @Override
        public void onUndefined(final Reference<?> node) {
        }

        @Override
        public void onUnauthorized(final UnauthorizedCause cause, final String message) {
        }

        @Override
        public void onFailure(final Throwable t) {
        }
    };

    /**
     * Groups are kept in the order each node first appears. Example: operations A(n1), B(n2),
     * C(n1) give two chains, one for n1 built from A with C added, and one for n2 built from B.
     */
    public static final List<OperationChain<?>> groupByNode(final List<PullOperation> operations) {
        final List<OperationChain<?>> groups = new ArrayList<OperationChain<?>>(operations.size());
        for (final PullOperation operation : operations) {
            findOrCreateGroup(operation, groups);
        }
        return groups;
    }

    /**
     * A linear search by node equality: the first operation for a node creates the chain through
     * createChain, and later ones are added to it. The returned group is not used by groupByNode.
     */
    private static final OperationChain<?> findOrCreateGroup(final PullOperation operation, final List<OperationChain<?>> groups) {
        for (final OperationChain group : groups) {
            if (group.getNode().equals(operation.getRequest().getNode())) {
                group.addOperation(operation);
                return group;
            }
        }
        final OperationChain group = operation.createChain();
        groups.add(group);
        return group;
    }

    /**
     * Produces one request per operation, in the same order, so operations sharing a request yield
     * it more than once.
     */
    public static final List<SynchronizeNodeRequest> extractRequests(final List<PullOperation> operations) {
        final List<SynchronizeNodeRequest> requests = new ArrayList<SynchronizeNodeRequest>(operations.size());
        for (final PullOperation operation : operations) {
            requests.add(operation.getRequest());
        }
        return requests;
    }

    /**
     * Flattens the chains of all steps; if two steps share a chain, its operations appear twice.
     */
    public static final List<PullOperation> extractOperations(final List<PullOperationStep<?>> tasks) {
        final List<PullOperation> operations = new ArrayList<PullOperation>(tasks.size());
        for (final PullOperationStep task : tasks) {
            operations.addAll(task.getChain().getOperations());
        }
        return operations;
    }

    /**
     * Needs a chain with at least one operation and returns only the first operation's request
     * callback.
     */
    public static final nx.sync.grammars.SynchronizationCallback firstCallback(final PullOperationStep<?> task) {
        final List<? extends PullOperation> operations = task.getChain().getOperations();
        assert operations.size() >= 1;
        return operations.get(0).getRequest().getCallback();
    }

    // Forwards each event to the callbacks of all operations except the first
    public static final nx.sync.grammars.SynchronizationCallback remainingCallbacks(final PullOperationStep<?> stage) {
        final List<? extends PullOperation> operations = stage.getChain().getOperations();
        // A chain of zero or one operation has no one to notify beyond firstCallback.
        if (operations.size() <= 1) return noOpCallback;
        else {
            return new nx.sync.grammars.SynchronizationCallback() {
                @Override
                public void thenDo(final Object node, final SynchronizationResult result) {
                    // The index starts at 1 to skip the first callback; with three operations it
                    // calls the callbacks at 1 and 2.
                    for (int index = 1; index <= operations.size() - 1; index++) {
                        callbackAt(index).thenDo(node, result);
                    }
                }

                @Override
                public void onUndefined(final Reference<?> node) {
                    for (int index = 1; index <= operations.size() - 1; index++) {
                        callbackAt(index).onUndefined(node);
                    }
                }

                @Override
                public void onUnauthorized(final UnauthorizedCause cause, final String message) {
                    for (int index = 1; index <= operations.size() - 1; index++) {
                        callbackAt(index).onUnauthorized(cause, message);
                    }
                }

                @Override
                public void onFailure(final Throwable t) {
                    for (int index = 1; index <= operations.size() - 1; index++) {
                        callbackAt(index).onFailure(t);
                    }
                }

                private final nx.sync.grammars.SynchronizationCallback callbackAt(final int index) {
                    return operations.get(index).getRequest().getCallback();
                }
            };
        }
    }

    /**
     * Reports the chain's node to the composite listener as created.
     */
    public static final void applyGroup(final OperationChain<?> chain, final SyncContext context) {
        context.getWorker().getCompletion().getCompositeListener().onNodeCreated(chain.getNode());
    }

    /**
     * Reports the node of the step's chain as removed.
     */
    public static final void applyTask(final PullOperationStep<?> task, final SyncContext context) {
        context.getWorker().getCompletion().getCompositeListener().onNodeRemoved(task.getChain().getNode());
    }

    /**
     * Reports the node of the step's chain as updated.
     */
    public static final void discardTask(final PullOperationStep<?> task, final SyncContext context) {
        context.getWorker().getCompletion().getCompositeListener().onNodeUpdated(task.getChain().getNode());
    }

    public static final void applyVersion(final ChainedVersionData version, final SyncContext context) {
        context.getWorker().getCompletion().getCompositeListener().onVersionChanged(version);
    }

    /**
     * Each statement is unwrapped and cast to IsModifiying, so a statement of another type throws
     * ClassCastException before any event is sent.
     */
    public static void applyStatements(List<ModifyingStatement> statements, SyncContext context) {
        final List mappedStatements = new ArrayList<IsModifiying>(statements.size());
        for (final ModifyingStatement modifyingStatement : statements) {
            mappedStatements.add((IsModifiying) modifyingStatement.getStatement());
        }
        context.getWorker().getCompletion().getCompositeListener().onStatementsModified(mappedStatements);
    }
}
