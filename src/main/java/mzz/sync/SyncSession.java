/*
 * A versioned network that can also synchronize. It handles a single node by reference, reporting
 * to a NodeSyncListener, or a network statement, reporting to a CommitListener. It also exposes a
 * controller that holds listeners and the running state.
 */
package mzz.sync;

import app.cache.factory.VersionNetwork;

import nx.core.NetworkExecutor;
import nx.core.domain.DomainNode;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.sync.grammars.CommitListener;
import nx.sync.grammars.NodeSyncListener;

public interface SyncSession extends VersionNetwork {
		void synchronizeNode(Reference<?> node, NodeSyncListener callback);
		<GPResult extends DomainNode<?>, GPNetwork extends NetworkExecutor> void synchronize(AbstractNetworkStatement<GPResult, GPNetwork> statement, CommitListener callback);
		SyncController getController();
}
