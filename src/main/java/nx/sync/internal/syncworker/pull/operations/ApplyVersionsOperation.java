/*
 * Applies a batch of versions received from the server for one node to the local version network,
 * then reports the outcome to the callbacks collected for the operation chain. Each version's
 * statement is validated against the network first. A valid version is executed, put in the worker
 * cache under its node and handed to applyVersion. The first violation ends the loop. A violating
 * REMOVE statement makes the operation synchronize every child of the chain's node and then
 * request the node again. Any other violation fails all callbacks at once. Each outcome finishes
 * by calling applyTask.
 */
package nx.sync.internal.syncworker.pull.operations;

import java.util.List;

import mzz.sync.UnauthorizedCause;
import app.cache.factory.VersionNetwork;
import app.sync.pull.SyncContext;
import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.grammars.SynchronizationCallback;
import nx.sync.grammars.SynchronizationResult;
import nx.versions.nodes.v01.ChainedVersionData;

import one.async.joiner.CallbackLatch;

import static app.cache.factory.VersionUtils.isUndefined;
import static app.sync.engine.CommitHelper.extractVersionIds;
import static app.sync.pull.SyncUtils.applyTask;
import static app.sync.pull.SyncUtils.applyVersion;
import static app.sync.pull.SyncUtils.discardTask;
import static app.sync.pull.SyncUtils.firstCallback;
import static app.sync.pull.SyncUtils.remainingCallbacks;
import static nx.core.NxBuilder.newSchemaGrammar;
import static nx.core.NxBuilder.referenceOf;
import static nx.core.NxBuilder.referenceTo;
import static nx.core.statements.IsModifiying.Modification.REMOVE;
import static nx.persistence.validationmessages.ValidationMessageFactory.isViolation;
import static nx.sync.grammars.SynchronizationResult.CHANGED;

/**
 * A step of a request-new-version chain, so getChain().getNode() is the node the versions belong
 * to.
 */
public class ApplyVersionsOperation
    extends PullOperationStep<RequestNewVersionOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // fields

    private final List<ChainedVersionData> versions;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public final void execute(SyncContext context)
    {
        // One network instance is used both to validate and to execute every statement in the
        // loop.
        VersionNetwork network = context.getWorker().getRepository().getNetwork();

        for(ChainedVersionData version : versions)
        {
            ValidationMessage message = version
                .getStatement()
                .validate(network);
            // Versions before the violating one have already been executed and cached when the
            // loop stops here. Nothing rolls them back.
            if(isViolation(message))
            {
                // A failing REMOVE is not reported as a bad version. Instead the node's children
                // are reloaded and the node is fetched again, and that path reports to the
                // callbacks later.
                if(version.getStatement().getModification() == REMOVE)
                {
                    // The validation message is turned into text now, because the failure is only
                    // reported later if the node turns out to have no children.
                    loadChildNodes(context, message.describe(version.getStatement()));
                    // Returning skips the rest of the batch and the CHANGED notification below.
                    // loadChildNodes owns the callbacks and applyTask from here on.
                    return;
                }

                // Any violation other than a failing REMOVE is reported as an invalid server
                // version. The remaining versions are left unapplied.
                reportInvalidVersion(context, version, message);
                return;
            }
            else
            {
                // The check runs only when assertions are enabled. Otherwise an undefined version
                // goes straight to execution.
                assert !isUndefined(referenceOf(version)) :
                    "New version should never be undefined version.";
                // The executed result is cast to ChainedVersionData, so any other result type
                // would throw ClassCastException here.
                ChainedVersionData appliedVersion = (ChainedVersionData) network.execute(version.getStatement());

                // The cache receives the version as received, while applyVersion gets the result
                // returned by executing its statement.
                context
                    .getWorker()
                    .getCache()
                    .put(version.getNode(), version);
                applyVersion(appliedVersion, context);
            }
        }

        // Reached only when every version validated. With an empty list nothing is executed, but
        // the callbacks are still told CHANGED.
        firstCallback(this)
            .thenDo(getChain().getNode(), CHANGED);
        remainingCallbacks(this)
            .thenDo(getChain().getNode(), CHANGED);

        applyTask(this, context);
    }

    /**
     * Fails all callbacks with one exception. It names the version's number, the validation
     * description and the ids of the whole batch, so the log shows which member of the batch was
     * rejected.
     */
    private final void reportInvalidVersion(
        SyncContext context,
        ChainedVersionData version,
        ValidationMessage message)
    {
        Exception failure = new Exception(
            "Received invalid new version from server with number [" + version.getNumber() + "].\n" +
            "  Error while applying to local network [" + message.describe(version.getStatement()) + "]\n" +
            "  Versions to be applied: [" + extractVersionIds(versions) + "]");

        firstCallback(this)      .onFailure(failure);
        remainingCallbacks(this).onFailure(failure);

        // The task is discarded before applyTask is called, as in the package's other failure
        // steps.
        discardTask(this, context);
        applyTask(this, context);
    }

    /**
     * Looks up the schema children of the chain's node in the network. It synchronizes each child
     * through a shared latch and calls requestNode once the latch completes.
     */
    private final void loadChildNodes(SyncContext context, String failureMessage)
    {
        VersionNetwork network = context.getWorker().getRepository().getNetwork();
        List<String> childNodes = newSchemaGrammar()
            .childrenOf(getChain().getNode())
            .evaluate(network);

        // With no children there is nothing to reload, so the REMOVE violation is reported as a
        // failure, carrying the validation text.
        if(childNodes.size() == 0)
        {
            Exception failure = new Exception(
                "Received invalid version from server.\n" +
                "  Failure message: [" + failureMessage + "]");

            firstCallback(this)      .onFailure(failure);
            remainingCallbacks(this).onFailure(failure);

            discardTask(this, context);
            applyTask(this, context);
            return;
        }

        // The latch is sized to the child count before any child request starts, so a child that
        // answers immediately is already counted. Its failure path ends the task the same way
        // reportInvalidVersion does.
        CallbackLatch latch = new CallbackLatch(childNodes.size())
        {
            @Override
            public void onFailed(Throwable cause)
            {
                firstCallback(ApplyVersionsOperation.this)      .onFailure(cause);
                remainingCallbacks(ApplyVersionsOperation.this).onFailure(cause);

                discardTask(ApplyVersionsOperation.this, context);
                applyTask(ApplyVersionsOperation.this, context);
            }

            @Override
            public void onCompleted()
            {
                // Called from the latch's completion, so the node is requested again after its
                // children have been synchronized.
                requestNode(context);
            }
        };
        // One synchronize request per child URI, all sharing the same latch.
        for(String childNode : childNodes)
        {
            loadChildNode(childNode, context, latch);
        }
    }

    /**
     * Synchronizes one child. A defined result, an undefined node and an unauthorized answer all
     * count as success for the latch. Only onFailure counts as a failure, so an unknown or
     * unreadable child still lets the node be re-requested.
     */
    private final void loadChildNode(
        String nodeUri,
        SyncContext context,
        CallbackLatch latch)
    {
        Reference childNode = referenceTo(nodeUri);
        context.getWorker().synchronize(
            new SynchronizeNodeRequest(childNode, new SynchronizationCallback()
            {
                @Override
                public void thenDo(Object result, SynchronizationResult status)
                {
                    latch.registerSuccess();
                }

                @Override
                public void onUndefined(Reference<?> nodeId)
                {
                    latch.registerSuccess();
                }

                @Override
                public void onUnauthorized(UnauthorizedCause cause, String message)
                {
                    latch.registerSuccess();
                }

                @Override
                public void onFailure(Throwable cause)
                {
                    latch.registerFail(cause);
                }
            }));
    }

    /**
     * Issues a fresh synchronize request for the chain's node and forwards its outcome to all
     * callbacks, followed by applyTask.
     */
    private final void requestNode(SyncContext context)
    {
        context.getWorker().synchronize(
            new SynchronizeNodeRequest(getChain().getNode(), new SynchronizationCallback()
            {
                @Override
                public void thenDo(Object result, SynchronizationResult status)
                {
                    firstCallback(ApplyVersionsOperation.this)      .thenDo(result, status);
                    remainingCallbacks(ApplyVersionsOperation.this).thenDo(result, status);

                    applyTask(ApplyVersionsOperation.this, context);
                }

                @Override
                public void onUndefined(Reference<?> nodeId)
                {
                    // An undefined node is passed to the callbacks as a failure rather than
                    // through onUndefined.
                    Exception cause = new Exception(
                        "Child node cannot be loaded. Child is not defined.\n" +
                        "  Child node: [" + nodeId + "]");

                    firstCallback(ApplyVersionsOperation.this)      .onFailure(cause);
                    remainingCallbacks(ApplyVersionsOperation.this).onFailure(cause);

                    applyTask(ApplyVersionsOperation.this, context);
                }

                @Override
                public void onUnauthorized(UnauthorizedCause cause, String message)
                {
                    firstCallback(ApplyVersionsOperation.this)      .onUnauthorized(cause, message);
                    remainingCallbacks(ApplyVersionsOperation.this).onUnauthorized(cause, message);

                    applyTask(ApplyVersionsOperation.this, context);
                }

                @Override
                public void onFailure(Throwable cause)
                {
                    // The child's failure is kept as the cause of the new exception, so its stack
                    // trace stays reachable.
                    Exception failure = new Exception(
                        "Child node cannot be loaded. Unexpected failure while loading child.",
                        cause);

                    firstCallback(ApplyVersionsOperation.this)      .onFailure(failure);
                    remainingCallbacks(ApplyVersionsOperation.this).onFailure(failure);

                    applyTask(ApplyVersionsOperation.this, context);
                    discardTask(ApplyVersionsOperation.this, context);
                }
            }));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public ApplyVersionsOperation(
        OperationChain<RequestNewVersionOperation> chain,
        List<ChainedVersionData> versions)
    {
        super(chain);
        // The list is stored as given. Its iteration order is the order in which versions are
        // validated and applied.
        this.versions = versions;
    }
}
