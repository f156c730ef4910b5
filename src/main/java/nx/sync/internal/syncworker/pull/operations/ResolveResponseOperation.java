/*
 * Handles the server's answer to a resolve request: a tree of versioned nodes rooted at the
 * requested node. If the root is already in the worker cache, the callbacks are told UNCHANGED and
 * nothing is applied. Otherwise statements are built from the tree, checked against the network,
 * the tree is visited, and every node's version is stored in the cache. The callbacks are then
 * notified, the statements applied and applyTask called. storeVersions walks the tree depth first,
 * sharing one map of visited URIs across the recursion.
 */
package nx.sync.internal.syncworker.pull.operations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.factory.VersionNetwork;
import app.sync.pull.SyncContext;
import mzz.versioning.VersionedTrees;
import nx.core.Addressable;
import nx.core.utils.lighttree.LightNode;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.UndefinedVersionData;

import static app.cache.factory.VersionUtils.isUndefined;
import static app.sync.pull.SyncUtils.applyStatements;
import static app.sync.pull.SyncUtils.applyTask;
import static app.sync.pull.SyncUtils.firstCallback;
import static app.sync.pull.SyncUtils.remainingCallbacks;
import static app.cache.callbacks.ModifyingStatementDecorator.buildStatements;
import static app.cache.callbacks.ModifyingStatementDecorator.decorateStatements;
import static nx.core.NxBuilder.newIsResolvedQuery;
import static nx.core.NxBuilder.referenceOf;
import static nx.sync.grammars.SynchronizationResult.CHANGED;
import static nx.sync.grammars.SynchronizationResult.UNCHANGED;

public final class ResolveResponseOperation
    extends PullOperationStep<ResolveNodeOperation>
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // fields

    private final LightNode<VersionedNode> versionTree;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // operations

    @Override
    public final void execute(SyncContext context)
    {
        VersionNetwork network = context.getWorker().getRepository().getNetwork();
        Addressable rootNode = versionTree.getNode().getAddressable();

        // A cached root means the node was already handled, so the response is only acknowledged
        // as UNCHANGED.
        if(context.getWorker().getCache().contains(rootNode))
        {
            assert newIsResolvedQuery()
                .forNode(rootNode)
                .isResolved()
                .evaluate(network);

            firstCallback(this).
                thenDo(rootNode, UNCHANGED);
            remainingCallbacks(this).
                thenDo(rootNode, UNCHANGED);
            return;
        }
        assert !context.getWorker().getLocalNetwork().isDefined(rootNode) :
            "Resolve response is triggered for node already defined in network.\n" +
            "  Node: [" + rootNode + "]";

        assert !(versionTree.getNode().getVersion() instanceof UndefinedVersionData);

        // The statements are built from the whole tree against the current network.
        List statements =
            buildStatements(versionTree, network);
        List internalStatements =
            decorateStatements(statements);

        // The check runs on the decorated statements, while applyStatements below receives the
        // undecorated list.
        VersionedTrees.checkStatements(network, internalStatements);
        VersionedTrees.visit(versionTree, network);

        // Apply statements and store
        storeVersionTree(context, versionTree);
        // Only the first callback receives CHANGED. The remaining callbacks receive UNCHANGED.
        firstCallback(this)
            .thenDo(rootNode, CHANGED);
        remainingCallbacks(this)
            .thenDo(rootNode, UNCHANGED);
        applyStatements(statements, context);

        applyTask(this, context);
        // Checked after applyTask: applying the statements must leave the root defined in the
        // local network.
        assert
            context
            .getWorker()
            .getLocalNetwork()
            .isDefined(rootNode) :
                "Node is not resolved in network after resolve response processed.\n" +
                "  Node: [" + rootNode + "]";
    }

    /**
     * Caches the version of each tree node once per URI and recurses into the children. isNewTree
     * is false only for the root. So the root's version is always stored, but a descendant's
     * version is stored only when the cache lacks that node. For example, with root R and an
     * already cached child C, R is put and C's cached entry is kept.
     */
    private final void storeVersions(
        SyncContext context,
        LightNode<VersionedNode> versionTree,
        Map<String, ChainedVersionData> visitedNodes,
        boolean isNewTree)
    {
        Addressable node = versionTree.getNode().getAddressable();
        ChainedVersionData version = versionTree.getNode().getVersion();

        // A URI seen before must carry an equal version. Nothing is stored again, but its children
        // are still walked.
        if(visitedNodes.containsKey(node.getURI()))
        {
            assert visitedNodes
                .get(node.getURI())
                .equals(version);
        }
        else
        {
            assert !visitedNodes.containsKey(node.getURI());
            
            // An undefined version only marks the node undefined when the network does not already
            // resolve it, so a resolved node is not overwritten.
            if(isUndefined(referenceOf(version)))
            {
                boolean isDefined = newIsResolvedQuery()
                        .forNode(node)
                        .isResolved()
                        .evaluate(context.getWorker().getRepository().getNetwork());
                if(!isDefined)
                {
                    context
                    .getWorker()
                    .getCache()
                    .markUndefined(node);
                }
            }
            else if(!isNewTree ||
                    !context.getWorker().getCache().contains(node))
            {
                context
                    .getWorker()
                    .getCache()
                    .put(node, version);
            }
            // The URI is recorded even when nothing was stored, so later occurrences take the
            // duplicate branch.
            visitedNodes.put(node.getURI(), version);
        }
        // A node whose version is UndefinedVersionData must not be defined in the local network.
        assert !(versionTree.getNode().getVersion() instanceof UndefinedVersionData) ||
               !context.getWorker().getLocalNetwork().isDefined(node);

        for(LightNode<VersionedNode> child : versionTree.getChildren())
        {
            // Every descendant is visited with isNewTree set to true.
            storeVersions(context, child, visitedNodes, true);
        }
    }
    
    /**
     * Starts the walk at the root with an empty visited map, so duplicates are detected only
     * within one response tree.
     */
    private final void storeVersionTree(
        SyncContext context,
        LightNode<VersionedNode> versionTree)
    {
        storeVersions(
            context, versionTree, new HashMap<>(), false);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // construction

    public ResolveResponseOperation(
        OperationChain<ResolveNodeOperation> chain,
        LightNode<VersionedNode> versionTree)
    {
        super(chain);
        this.versionTree = versionTree;
    }

}
