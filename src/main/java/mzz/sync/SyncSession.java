package mzz.sync;

import app.cache.factory.VersionNetwork;

import nx.core.NetworkExecutor;
import nx.core.domain.Result;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.sync.grammars.WhenStatementSynchronized;
import nx.sync.grammars.WhenSynchronized;

public interface SyncSession extends VersionNetwork {
		void synchronizeNode(Reference<?> index, WhenSynchronized callback);
		<GPResult extends Result<?>, GPNetwork extends NetworkExecutor> void synchronize(AbstractNetworkStatement<GPResult, GPNetwork> args, WhenStatementSynchronized callback);
		SyncController getController();
}
