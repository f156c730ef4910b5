/*
 * Groups the pull operations that share one node. The operation given to the constructor comes
 * first and fixes the chain's node. Further operations are appended with addOperation, and
 * subclasses define in execute how the request is sent.
 */
package nx.sync.internal.syncworker.pull.operations;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.sync.pull.SyncContext;
import nx.core.nodes.v01.Reference;

public abstract class OperationChain<GOperation extends PullOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // fields

    private final List<GOperation> operations;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // accessors

    public Reference<?> getNode()
    {
        // Always reads the first operation. The constructor adds it, and nothing here removes
        // entries, so the list is never empty.
        return operations.get(0).getRequest().getNode();
    }

    public List<GOperation> getOperations()
    {
        // A read-only view over the live list, so callers also see operations added after the
        // call.
        return Collections.unmodifiableList(operations);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    public abstract void execute(SyncContext context);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // utils

    public void addOperation(PullOperation operation)
    {
        //noinspection unchecked
        operations.add(
            (GOperation)operation);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public OperationChain(GOperation firstOperation)
    {
        operations = new LinkedList<>();
        // The first operation decides getNode for the whole chain.
        operations.add(firstOperation);
    }
}
