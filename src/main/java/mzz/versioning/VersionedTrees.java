/*
 * Builds versioned trees from domain trees and feeds their versions into a version network.
 * buildVersionedTree walks a tree depth-first, wraps non-addressable nodes and pairs each node
 * with a version chosen from the network or the initial flag. visit walks such a versioned tree
 * and adds its versions to the network.
 */
package mzz.versioning;

import java.util.List;

import mzz.util.Preconditions;
import app.cache.factory.VersionNetwork;
import app.cache.factory.VersionUtils;

import nx.core.Addressable;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.domain.DomainNode;
import nx.core.domain.Tree;
import nx.core.statements.IsModifiying;
import nx.core.utils.lighttree.LightNode;
import nx.core.utils.lighttree.ValueNode;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.InitialVersionData;
import nx.versions.nodes.v01.UndefinedVersionData;

public class VersionedTrees {
    ///////////////////////////////////////////////////////
    /// METHODS
	///////////////////////////////////////////////////////
    /**
     * Adds the versions of the tree's nodes to the network, skipping subtrees
     * whose root the network already has versions for.
     */
    public static final void visit(final LightNode<VersionedNode> root, final VersionNetwork versionNetwork) {
    	
    	// Returning here skips the whole subtree, including children whose versions the network
    	// lacks.
    	if(versionNetwork.hasVersions(root.getNode().getAddressable())) {
    		return;
    	}
    	
    	versionNetwork.addVersion(root.getNode().getAddressable(), root.getNode().getVersion());
    	for(final LightNode<VersionedNode> child : root.getChildren()) {
    		visit(child, versionNetwork);
    	}
	}
	
    public static final void checkStatements(final VersionNetwork network, final List<IsModifiying<DomainNode>> statements) {
        for(IsModifiying<DomainNode> statement : statements) {
            // Each statement is executed on the network, so modifying statements change it as they
            // are checked; only a null result fails the check.
            Preconditions.check(network.execute(statement) != null, "Statement [%s] cannot be processed on versioned network", statement);
        }
    }
    
    public static final <GPType> LightNode<VersionedNode> buildVersionedTree(Tree<GPType> tree, VersionNetwork versionNetwork, final boolean initial) {
		Addressable rootNodeAddressable = null;
		if(tree.getRoot() instanceof Addressable) {
			rootNodeAddressable = (Addressable) tree.getRoot();
		}else {
			// A non-addressable root gets a temporary decoration in the tree's context so that it
			// can be referenced and versioned.
			rootNodeAddressable = 
				NxUtils.decorateTemporary(tree.getRoot()).in(tree.getContext());
		}
		
		
		ChainedVersionData rootVersion;
		// With initial false, the network's latest version is used, or an undefined version when
		// the network has none; with initial true, an initial version is used.
		if(initial == false) {
			rootVersion = versionNetwork.getLatestVersion(rootNodeAddressable);
			if(rootVersion == null) {
				rootVersion = new UndefinedVersionData(NxBuilder.referenceOf(rootNodeAddressable));
			}
		}else {
			rootVersion = new InitialVersionData(NxBuilder.referenceOf(rootNodeAddressable));
		}
		
		// A root that is a reference always gets an undefined version, overriding either choice
		// above.
		if(NxUtils.isReference(rootNodeAddressable)) {
			rootVersion = new UndefinedVersionData(NxBuilder.referenceOf(rootNodeAddressable));
		}
		LightNode<VersionedNode> rootNode = 
				new ValueNode<>(new VersionedNode(rootNodeAddressable, VersionUtils.lightCopy(rootVersion)));

        for (Object treeNodeChild : NxBuilder.newGetChildrenGrammar().of(tree)) {
			Addressable nodeAddressable = null;
			if(!(treeNodeChild instanceof Addressable)) {
				nodeAddressable = 
					NxUtils.decorateTemporary(treeNodeChild).in(tree.getContext());
			}else {
				nodeAddressable = (Addressable) treeNodeChild;
			}
            // Each child becomes the root of a new tree in the same context and is built with the
            // same initial flag.
            Tree<?> child = NxBuilder.newDefineTreeGrammar().root(nodeAddressable).in(tree.getContext());
            rootNode.addChild(buildVersionedTree(child, versionNetwork, initial));
        }
        return rootNode;
	}
	
	/**
	 * This overload defaults initial to false, so versions come from the network.
	 */
	public static final <GPType> LightNode<VersionedNode> buildVersionedTree(Tree<GPType> tree, VersionNetwork versionNetwork) {
		return buildVersionedTree(tree, versionNetwork, false);
	}
}
