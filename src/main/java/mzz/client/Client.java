/*
 * Connects a local version network to a server. create builds an RPC sender mapped to the server
 * URL, wraps it in a transactional connection, and starts a sync session over both. Statement
 * execution and transaction calls take the Monitor, which wraps the connection's own lock, before
 * they touch the connection or the session, and release it in finally. LocalStore works on the
 * same version network directly, outside the sync session.
 */
package mzz.client;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;

import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;
import mzz.channel.ChannelFactory;
import mzz.rpc.RpcClients;
import mzz.sync.SyncController;
import mzz.sync.SyncFactory;
import mzz.sync.SyncSession;
import mzz.transaction.TransactionCallbacks;
import mzz.util.ExecutorTaskExecutor;

import nx.auth.TokenRegistry;
import nx.auth.Tokens;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.remote.ConnectionSettings;
import nx.remote.RemoteContext;
import nx.remote.internal.wrapper.TransactionalConnection;
import nx.rpcclient.messages.v01.RPCMessageListData;
import nx.rpcclienturlconnection.internal.UrlConnectionRpcClient;
import nx.sync.connections.VersionsClearedCallback;
import one.utils.server.ShutdownCallback;

/**
 * A client of the server: a local version network kept in sync with the server through a sync session.
 */
public class Client implements NetworkExecutor {
	private final SyncSession syncSession;
	private final VersionNetwork versions;
	private final TransactionalConnection connection;
	private final UrlConnectionRpcClient sender;
	/**
	 * Filled by registerSecret with one secret per URI; each client gets its own registry.
	 */
	private final TokenRegistry tokens = Tokens.newDefaultRegistry();
	private final Monitor monitor;
	/**
	 * An inner instance, so it can reach this client's versions network.
	 */
	private final LocalStore localStore = new LocalStore();

	/**
	 * The start: a client with a new local network, connected to the server at the given URL.
	 */
	public static Client create(String serverUrl) {
		// Each client gets a fresh in-memory network, wrapped so that it keeps versions.
		VersionNetwork versions = VersionFactory.createNetwork(NxBuilder.newNetwork());
		// The registry must return a UrlConnectionRpcClient; any other type fails here with a
		// ClassCastException.
		UrlConnectionRpcClient sender = (UrlConnectionRpcClient) RpcClients.createMappingRegistry(RpcClients.createEndpoint(),
				ChannelFactory.createDefaultChannel(), RpcClients.createDefaultTransportFactory());
		// Messages of class RPCMessageListData are routed to this single server URL.
		sender.putRPCMapping(RPCMessageListData.class.getName(), Arrays.asList(serverUrl));
		TransactionalConnection connection = new TransactionalConnection(sender, new ConnectionSettings() {
			@Override
			public boolean getReadFlushDefault() {
				return false;
			}

			@Override
			public boolean getWriteFlushDefault() {
				return false;
			}
		}, new RemoteContext() {
			// A background failure is only printed to standard error with its stack trace; no
			// caller of the client receives it.
			@Override
			public void onBackgroundFailure(Object context, Throwable t, Exception origin) {
				System.err.println("Background failure: " + context);
				t.printStackTrace();
			}
		});
		// The session's tasks go to ExecutorTaskExecutor, which runs each one at once on the
		// submitting thread. They therefore run under whatever monitor that thread already holds.
		return new Client(SyncFactory.createSession(versions, connection, new ExecutorTaskExecutor()), versions,
				connection, sender);
	}

	@Override
	public <GPResult, GPNetwork extends NetworkExecutor> GPResult execute(AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		// Taken before the session sees the statement and released in finally, so a statement that
		// throws still frees the lock.
		monitor.enter();
		try {
			return syncSession.execute(statement);
		} finally {
			monitor.exit();
		}
	}

	public SyncController getSyncManager() {
		return syncSession.getController();
	}

	public SyncSession getSyncSession() {
		return syncSession;
	}

	public TransactionalConnection getConnection() {
		return connection;
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public LocalStore getLocalStore() {
		return localStore;
	}

	public void registerSecret(String uri, String secret) {
		tokens.store(uri, secret);
	}

	/**
	 * The lock is held only while the connection starts the transaction; the callback reports the
	 * outcome.
	 */
	public void beginTransaction(TransactionCallbacks.BeginCallback callback) {
		monitor.enter();
		try {
			connection.beginTransaction(callback);
		} finally {
			monitor.exit();
		}
	}

	/**
	 * Committing maps to the connection's finishTransaction.
	 */
	public void commitTransaction(TransactionCallbacks.CommitCallback callback) {
		monitor.enter();
		try {
			connection.finishTransaction(callback);
		} finally {
			monitor.exit();
		}
	}

	/**
	 * Read under the lock, so the answer is not taken in the middle of a begin or commit that
	 * another thread runs through the monitor.
	 */
	public boolean isTransactionActive() {
		monitor.enter();
		try {
			return connection.isTransactionActive();
		} finally {
			monitor.exit();
		}
	}

	/**
	 * Shuts the client's transports down.
	 */
	public void shutdown(ShutdownCallback callback) {
		// Calls only the sender's shutdown and does not take the monitor.
		sender.shutdown(callback);
	}

	/**
	 * The monitor is always built from the given connection's lock, so clients that share a
	 * connection share one lock.
	 */
	public Client(SyncSession syncSession, VersionNetwork versions, TransactionalConnection connection,
			UrlConnectionRpcClient sender) {
		this.syncSession = syncSession;
		this.versions = versions;
		this.connection = connection;
		this.sender = sender;
		this.monitor = new Monitor(connection.getMonitor());
	}

	/**
	 * The connection's reentrant lock: answers are handled in it; callers hold it while they use the connection or
	 * the sync session.
	 */
	public static class Monitor {
		private final Lock lock;

		/**
		 * Private, so only Client can create monitors.
		 */
		private Monitor(Lock lock) {
			this.lock = lock;
		}

		public void enter() {
			lock.lock();
		}

		/**
		 * Pair each enter with exactly one exit, as execute does with try/finally.
		 */
		public void exit() {
			lock.unlock();
		}
	}

	/**
	 * The versions kept in the client's local network.
	 */
	public class LocalStore {
		/**
		 * Each call creates a new sync connection on the local versions network and asks it to
		 * clear the node's versions, keeping the number given by keep; the outcome arrives through
		 * callback.
		 */
		public void clearLocalVersions(Reference<?> node, int keep, VersionsClearedCallback callback) {
			SyncFactory.createConnection(versions).clearVersions(node, keep, callback);
		}
	}
}
