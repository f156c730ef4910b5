/*
 * Static helpers that build a VersionNetworkImpl around a given executor, falling back to the
 * default versions tree, and wrap an addressable's reference in initial or current version data
 * for lookups such as getVersions.
 */
package app.cache.factory;

import app.cache.impl.VersionNetworkImpl;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.domain.Tree;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.CurrentVersionData;
import nx.versions.nodes.v01.InitialVersionData;

/**
 * Creates version networks and the initial and current version markers of a node.
 */
public class VersionFactory {
	public  static VersionNetwork createNetwork(NetworkExecutor executor, Tree<? extends Addressable> persistenceTree) {
		return new VersionNetworkImpl(executor, persistenceTree);
	}

	public static VersionNetwork createNetwork(NetworkExecutor executor) {
		// The tree comes from VersionUtils.defaultTree, which defines it on a network obtained
		// from NxBuilder.newNetwork on each call.
		return createNetwork(executor, VersionUtils.defaultTree());
	}

	public static ChainedVersionData initialVersion(Addressable accessor) {
		return new InitialVersionData(NxBuilder.referenceOf(accessor));
	}
	public static ChainedVersionData currentVersion(Addressable accessor) {
		return new CurrentVersionData(NxBuilder.referenceOf(accessor));
	}
}
