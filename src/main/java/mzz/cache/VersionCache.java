package mzz.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cache.factory.VersionUtils;

import nx.core.Addressable;
import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.UndefinedVersionData;

/**
 * Cache that holds the most recent version of a node per
 * node's unique identifier - its uri.
 *
 * Additionally takes care of resolving marking.
 */
public final class VersionCache {
	/**
	 * Uris of nodes with a resolve request in flight. Each uri appears at most once.
	 */
	private final List<String> resolving;

	private final CommitCounter commitCounter;

	/**
	 * Holds the latest known version per node uri.
	 */
	private final HashMap<String, ChainedVersionData> versions;

	/**
	 * Placeholder version of nodes that are known but not resolved yet.
	 * An unresolved node is indicated by this same instance.
	 */
	private static final ChainedVersionData UNDEFINED_VERSION = 
			new UndefinedVersionData(NxBuilder.referenceTo("http://localhost/dummyNode"));

	public CommitCounter getCommitCounter() {
		return this.commitCounter;
	}

	public final ChainedVersionData getVersion(final String nodeID) {
		return this.versions.get(nodeID);
	}

	/**
	 * A node that is known but still holds the placeholder counts as unresolved.
	 */
	public final boolean isResolved(final Addressable node) {
		return this.isKnown(node) &&
				!this.getVersion(node.getURI()).equals(VersionCache.UNDEFINED_VERSION);
	}

	public final boolean contains(final Addressable node) {
		return this.isResolved(node);
	}

	public final boolean isKnown(final Addressable node) {
		// A node is known once it holds any version, including the placeholder.
		return this.versions.get(node.getURI()) != null;
	}

	/**
	 * Sets the version of the node to the singleton <code>UNDEFINED_VERSION</code>.
	 * 
	 * @requires <code>node</code> is not resolved.
	 */
	public final void markUndefined(final Addressable node) {
		assert !this.isResolved(node) : "A resolved node should not be reset to be unresolved.\n  Node: [" +
				node +
				"]\n";
		// The same shared instance is stored every time, so isResolved can recognise it.
		this.versions.put(node.getURI(), VersionCache.UNDEFINED_VERSION);
	}

	/**
	 * Sets a new version for the given node to the new latest version.
	 * 
	 * @requires <code>version</code> is not <code>undefined</code> and newer
	 *           than the cached version of the node
	 */
	public final void put(final Addressable node, final ChainedVersionData version) {
		// Only real versions go here. The placeholder must be set through markUndefined.
		assert !(version instanceof UndefinedVersionData);
		assert !VersionUtils.isUndefined(NxBuilder.referenceOf(version)) : "Lastest version received from server should never be set to undefined version.\n" +
				"  Node: [" +
				node +
				"]";
		// Version numbers per node only grow.
		assert !this.isKnown(node) ||
				this.getVersion(node.getURI()).getVersionNumber() <
				version.getVersionNumber() : "Client attempts to reduce version number of last synchronized version.\n" +
				"  Node has been received: [" +
				this.isKnown(node) +
				"]\n" +
				"  Version number in cache: [" +
				this.getVersion(node.getURI())
						.getVersionNumber() +
				"]\n" +
				"  Version number to be set: [" +
				version.getVersionNumber() +
				"]\n" +
				"  For node: [" +
				node +
				"]\n" +
				"  Version: [" +
				version +
				"]";

		this.versions.put(node.getURI(), version);
	}

	/**
	 * Returns whether <code>node</code> is currently being resolved.
	 */
	public final boolean isResolving(Reference<?> node) {
		// Lookup is by uri, so different reference objects to the same node match.
		return this.resolving.contains(node.getURI());
	}

	public final void finishResolving(Reference<?> node) {
		assert this.resolving.contains(node.getURI());
		// remove is given a String, so it removes the uri rather than an index.
		this.resolving.remove(node.getURI());
	}

	public final void startResolving(Reference<?> node) {
		assert !this.resolving.contains(node.getURI());
		this.resolving.add(node.getURI());
	}

	public VersionCache() {
		this.versions = new HashMap<String, ChainedVersionData>();
		this.resolving = new ArrayList<>();
		this.commitCounter = new CommitCounter();
	}
}
