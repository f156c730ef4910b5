/*
 * Static helpers for synchronization. They build a grammar around a node reference, a session as a
 * VersionedNetwork over a cache and a connection, and a connection from a cache. The createSession
 * method checks its arguments only through assertions, and it does not pass the executor into the
 * session it builds.
 */
package mzz.sync;

import app.cache.factory.VersionNetwork;
import mzz.util.TaskExecutor;
import mzz.versioning.VersionedNetwork;

import nx.core.nodes.v01.Reference;
import nx.sync.connections.SyncConnection;
import nx.sync.connections.VersionedNetworkConnection;
import nx.sync.grammars.SynchronizationGrammar;

public class SyncFactory {
	public static <P> SynchronizationGrammar<P> createGrammar(Reference<P> element) {
		return new SynchronizationGrammar<P>(element);
	}

	/**
	 * @return
	 *            A SyncSession based on the given cache and the remote
	 *            connection represented by the connection parameter.
	 */
	public static SyncSession createSession(VersionNetwork cache, SyncConnection connection, TaskExecutor executor) {
		// With assertions disabled, null arguments reach the VersionedNetwork constructor
		// unchecked.
		assert connection != null;
		assert cache != null;
		assert executor != null;

		return new VersionedNetwork(cache, connection);
	}

	public static SyncConnection createConnection(VersionNetwork cache) {
		return new VersionedNetworkConnection(cache);
	}
}
