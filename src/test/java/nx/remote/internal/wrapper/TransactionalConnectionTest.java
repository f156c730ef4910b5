/*
 * Drives TransactionalConnection through an RPC registry to the RpcServerStandIn started for each
 * test. The sender is wrapped so that sent records the size of each batch. Every call is made
 * while holding the connection's monitor, through locked. Callbacks come on other threads, so
 * Events records them in a synchronized list and releases a semaphore that await waits on for up
 * to ten seconds. holdFlushes sets both flush defaults: true keeps requests until sendReads or
 * sendWrites, and false sends each one at once. The tests cover held transactions, begins that
 * wait on earlier batches, failures reaching callbacks, and a change passed between two sync
 * sessions.
 */
package nx.remote.internal.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;
import mzz.async.Completion;
import mzz.rpc.RpcClientTest;
import mzz.rpc.RpcMappingRegistry;
import mzz.sync.SyncFactory;
import mzz.sync.SyncSession;
import mzz.sync.UnauthorizedCause;
import mzz.transactions.callbacks.TransactionBegin;
import mzz.transactions.callbacks.TransactionEnd;
import mzz.util.ExecutorTaskExecutor;
import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NxBuilder;
import nx.core.NxFactory;
import nx.core.decorators.v01.AddressableValue;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.LightNode;
import nx.persistence.validationmessages.ValidationMessage;
import nx.remote.ConnectionSettings;
import nx.remote.MessageSender;
import nx.remote.messages.RemoteResponse;
import nx.rpcclienturlconnection.internal.UrlConnectionRpcClient;
import nx.sync.connections.ClearCallback;
import nx.sync.connections.CommitCallback;
import nx.sync.connections.PullCallback;
import nx.sync.connections.ResolveCallback;
import nx.sync.grammars.CommitListener;
import nx.sync.grammars.NodeSyncListener;
import nx.sync.grammars.SynchronizationResult;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;
import one.async.joiner.ListCallback;
import standin.RpcServerStandIn;

/**
 * TransactionalConnection over the RPC registry against the server stand-in.
 */
public class TransactionalConnectionTest {

	static final String A = "http://test/a";
	final AddressableValue<String> a = NxFactory.wrapValue("a").withUri(A);

	RpcServerStandIn server;
	RpcMappingRegistry registry;
	/**
	 * Batch sizes in send order. The list is synchronized because later batches can be sent from
	 * threads that handle answers.
	 */
	final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Shared recorder with no prefix, for callbacks a test does not need to tell apart.
	 */
	final Events events = new Events();

	@Before
	public void start() throws Exception {
		server = new RpcServerStandIn(0);
		registry = RpcClientTest.registry(server.getUrl());
	}

	/**
	 * The registry is cast to UrlConnectionRpcClient so it can be shut down with events as its
	 * shutdown callback. The server is stopped after that.
	 */
	@After
	public void stop() {
		((UrlConnectionRpcClient) registry).shutdown(events);
		server.stop();
	}

	TransactionalConnection connection(final boolean holdFlushes) {
		// Each batch goes to the registry unchanged.
		return connection(holdFlushes, (messages, callback) -> registry.call(messages, callback));
	}

	TransactionalConnection connection(final boolean holdFlushes, final MessageSender sender) {
		// The size is recorded before forwarding, so sent counts a batch even when the wrapped
		// sender parks it or fails it.
		MessageSender counting = (messages, callback) -> {
			sent.add(messages.size());
			sender.call(messages, callback);
		};
		// Failures reported to the connection's own handler land in events as a background
		// failure, ahead of the callback's own failure.
		return new TransactionalConnection(counting, new ConnectionSettings() {
			@Override public boolean getReadFlushDefault() { return holdFlushes; }
			@Override public boolean getWriteFlushDefault() { return holdFlushes; }
		}, (context, t, origin) -> events.add("background failure " + t));
	}

	/**
	 * Holds the connection's monitor around action and releases it even when action throws,
	 * returning action's result.
	 */
	static <T> T locked(TransactionalConnection connection, Callable<T> action) throws Exception {
		connection.getMonitor().lock();
		try {
			return action.call();
		} finally {
			connection.getMonitor().unlock();
		}
	}

	/**
	 * Raw cast so the put can be passed where an AbstractNetworkStatement is expected.
	 */
	static AbstractNetworkStatement put(Object node) {
		return (AbstractNetworkStatement) Grammars.newPortGrammar().put(node);
	}

	/** Records each callback call, in order. */
	static class Events implements ResolveCallback<Addressable>, CommitCallback, PullCallback, ClearCallback, Completion,
			TransactionBegin, TransactionEnd, CommitListener, NodeSyncListener, one.utils.server.ShutdownCallback {
		/**
		 * Each add appends the prefixed event and releases one permit. await takes count permits,
		 * so it waits for that many new events but returns every event seen so far.
		 */
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		final Semaphore calls = new Semaphore(0);
		final String name;

		Events() { this(""); }
		Events(String name) { this.name = name; }

		void add(String event) {
			seen.add(name + event);
			calls.release();
		}

		List<String> await(int count) throws InterruptedException {
			assertTrue("missing answers, seen: " + seen, calls.tryAcquire(count, 10, TimeUnit.SECONDS));
			return seen;
		}

		@Override public void onResolved(LightNode<VersionedNode> node) { add("resolved " + node.getNode().getVersion().getVersionNumber()); }
		@Override public void onUndefined(Reference<?> node) { add("undefined"); }
		@Override public void onCommitted(Reference<ChainedVersionData> v, int number, Reference<ChainedVersionData> previous) { add("committed " + number); }
		@Override public void onImpossible(ChainedVersionData version, ValidationMessage message) { add("impossible"); }
		@Override public void onRejected() { add("rejected"); }
		@Override public void onReceived() { add("received"); }
		@Override public void onVersionsReceived(List<ChainedVersionData> versions) { add("versions " + versions.size()); }
		@Override public void onUpToDate() { add("up to date"); }
		@Override public void onSuccess(int cleared) { add("cleared " + cleared); }
		@Override public void onAllSuccessfullySentAndReceived() { add("sent"); }
		@Override public void thenDo() { add("then"); }
		@Override public void onSuccessfullyCommitted(ChainedVersionData local, Reference<ChainedVersionData> server) { add("synchronized"); }
		/**
		 * Records the SynchronizationResult by name, for example CHANGED.
		 */
		@Override public void thenDo(Object node, SynchronizationResult result) { add(result.name()); }
		/**
		 * Shutdown completion is not recorded, so it releases no permit.
		 */
		@Override public void onShutdownComplete() { }
		@Override public void onUnauthorized(UnauthorizedCause cause, String message) { add("unauthorized"); }
		@Override public void onFailure(Throwable t) { add("failure " + t); }
	}

	@Test
	public void resolvesCommitsPullsAndClearsAtOnceWithFlushDefaultsOff() throws Exception {
		// With the flush defaults off, each call is sent alone. The test waits for each answer
		// before the next call, which gives four batches of one.
		TransactionalConnection connection = connection(false);
		VersionNetwork local = VersionFactory.createNetwork(NxBuilder.newNetwork());
		ChainedVersionData version = (ChainedVersionData) local.execute(put(a));
		Reference<ChainedVersionData> initial = NxBuilder.referenceOf(VersionFactory.initialVersion(a));

		locked(connection, () -> { connection.commit(version, new RelativeVersionData(initial, 0), events); return null; });
		events.await(1);
		locked(connection, () -> { connection.pullVersions(a, initial, events); return null; });
		events.await(1);
		locked(connection, () -> { connection.resolve(NxBuilder.referenceOf(a), events); return null; });
		events.await(1);
		locked(connection, () -> { connection.clearVersions(a, 0, events); return null; });
		// await returns the whole list, so all four answers show in call order.
		assertEquals("[committed 2, versions 1, resolved 2, cleared 1]", events.await(1).toString());
		assertEquals("[1, 1, 1, 1]", sent.toString());
	}

	@Test
	public void heldFlushesWaitForSendReadsAndSendWrites() throws Exception {
		TransactionalConnection connection = connection(true);
		VersionNetwork local = VersionFactory.createNetwork(NxBuilder.newNetwork());
		ChainedVersionData version = (ChainedVersionData) local.execute(put(a));
		Reference<ChainedVersionData> initial = NxBuilder.referenceOf(VersionFactory.initialVersion(a));

		locked(connection, () -> { connection.commit(version, new RelativeVersionData(initial, 0), events); return null; });
		// With flushes held, the commit stays queued and nothing is sent until sendWrites.
		assertTrue(sent.isEmpty());
		locked(connection, () -> { connection.sendWrites(events); return null; });
		assertEquals("[committed 2, sent]", events.await(2).toString());

		// The resolve is held as well: sent stays at one batch until sendReads.
		locked(connection, () -> { connection.resolve((Reference) NxBuilder.referenceTo("http://test/none"), events); return null; });
		assertEquals("[1]", sent.toString());
		locked(connection, () -> { connection.sendReads(events); return null; });
		// sendReads' completion follows the undefined answer for the unknown URI, and one more
		// batch of one has gone out.
		assertEquals("[committed 2, sent, undefined, sent]", events.await(2).toString());
		assertEquals("[1, 1]", sent.toString());
	}

	/**
	 * While a transaction is open, the resolve is held and the second begin waits. Finishing the
	 * first sends the resolve, completes the finish, and only then starts the second transaction.
	 * The second one sends no further batch when it finishes.
	 */
	@Test
	public void transactionHoldsMessagesUntilFinishedAndSecondBeginWaits() throws Exception {
		TransactionalConnection connection = connection(false);
		locked(connection, () -> { connection.beginTransaction(new Events("begin1 ")); return null; });
		Events first = new Events("end1 ");
		Events second = new Events("begin2 ");
		locked(connection, () -> {
			connection.resolve((Reference) NxBuilder.referenceTo("http://test/none"), events);
			connection.beginTransaction(second);
			return null;
		});
		assertTrue(sent.isEmpty());
		assertTrue(connection.isTransactionActive());

		locked(connection, () -> { connection.finishTransaction(first); return null; });
		assertEquals("[undefined]", events.await(1).toString());
		assertEquals("[end1 then]", first.await(1).toString());
		assertEquals("[begin2 then]", second.await(1).toString());
		assertTrue(connection.isTransactionActive());
		locked(connection, () -> { connection.finishTransaction(events); return null; });
		assertEquals("[undefined, then]", events.await(1).toString());
		assertEquals("[1]", sent.toString());
	}

	@Test
	public void failedBeginIsDroppedAndReleasesTheMessagesThatWaitedForIt() throws Exception {
		// The wrapper has already recorded the first batch when it calls this sender, so
		// sent.size() is 1 here. That first batch, with the held resolve and the begin, is parked
		// in failing. Later batches go to the registry.
		BlockingQueue<ListCallback<RemoteResponse>> failing = new LinkedBlockingQueue<ListCallback<RemoteResponse>>();
		TransactionalConnection connection = connection(true, (messages, callback) -> {
			if (sent.size() == 1) failing.add(callback); else registry.call(messages, callback);
		});
		Events first = new Events("begin1 ");
		locked(connection, () -> {
			connection.resolve(NxBuilder.referenceOf(a), events); // held until the begin's flush
			connection.beginTransaction(first);
			connection.resolve((Reference) NxBuilder.referenceTo("http://test/none"), events); // waits for the begin
			return null;
		});
		// Failing the parked batch fails the begin, which records that failure only.
		failing.take().onFailure(new Exception("down"));
		assertTrue(first.await(1).get(0).startsWith("begin1 failure"));

		Events second = new Events("begin2 ");
		// A new begin succeeds. The resolve that waited on the failed begin is released, and its
		// undefined answer is the second event.
		locked(connection, () -> { connection.beginTransaction(second); return null; });
		assertEquals("[begin2 then]", second.await(1).toString());
		assertEquals("undefined", events.await(2).get(1));
		// The failed begin's completion is not called again.
		assertEquals(1, first.seen.size());
	}

	@Test
	public void beginWaitingForAnotherBatchStartsWhenThatBatchFails() throws Exception {
		BlockingQueue<ListCallback<RemoteResponse>> failing = new LinkedBlockingQueue<ListCallback<RemoteResponse>>();
		// Every batch is parked in failing and left unanswered until the test fails it.
		TransactionalConnection connection = connection(false, (messages, callback) -> failing.add(callback));
		Events begin = new Events("begin ");
		locked(connection, () -> {
			connection.resolve(NxBuilder.referenceOf(a), events);
			connection.beginTransaction(begin); // waits until the resolve is answered
			return null;
		});
		// Failing the resolve's batch lets the waiting begin start, and it completes with then.
		failing.take().onFailure(new Exception("down"));
		assertEquals("[begin then]", begin.await(1).toString());
	}

	@Test
	public void failedDeferredFlushEndsTheCompletionThatWaitedForIt() throws Exception {
		// The second batch fails at once inside the sender; the others reach the registry.
		TransactionalConnection connection = connection(true, (messages, callback) -> {
			if (sent.size() == 2) callback.onFailure(new Exception("down")); else registry.call(messages, callback);
		});
		Events first = new Events("first ");
		locked(connection, () -> {
			connection.resolve(NxBuilder.referenceOf(a), events);
			connection.sendReads(first);
			connection.resolve(NxBuilder.referenceOf(a), events); // flushed once the first batch is answered
			return null;
		});
		// first's completion ends with the failure of the second batch, the one sent after the
		// first batch was answered.
		assertTrue(first.await(1).get(0).startsWith("first failure"));
		Events second = new Events("second ");
		// A later sendReads completes normally, and first is not called again.
		locked(connection, () -> { connection.sendReads(second); return null; });
		assertEquals("[second sent]", second.await(1).toString());
		assertEquals(1, first.seen.size());
	}

	@Test
	public void changeFromOneClientReachesTheSecondThroughTheServer() throws Exception {
		// Two connections to one server, each used by its own SyncSession over a fresh local
		// version network.
		TransactionalConnection firstConnection = connection(false);
		TransactionalConnection secondConnection = connection(false);
		SyncSession first = SyncFactory.createSession(VersionFactory.createNetwork(NxBuilder.newNetwork()), firstConnection, new ExecutorTaskExecutor());
		SyncSession second = SyncFactory.createSession(VersionFactory.createNetwork(NxBuilder.newNetwork()), secondConnection, new ExecutorTaskExecutor());
		AddressableValue<String> b = NxFactory.wrapValue("b").withUri(A + "/b");

		// The append to a is synchronized after the put has been answered. The final await then
		// returns both results.
		locked(firstConnection, () -> { first.synchronize(put(a), events); return null; });
		events.await(1);
		locked(firstConnection, () -> { first.synchronize((AbstractNetworkStatement) Grammars.newRootGrammar().append(b).to(a), events); return null; });
		assertEquals("[synchronized, synchronized]", events.await(1).toString());

		Events synced = new Events();
		// Syncing a on the second session reports CHANGED, and b is then under a there. The exists
		// query runs on the session while its connection is locked.
		locked(secondConnection, () -> { second.synchronizeNode(NxBuilder.referenceOf(a), synced); return null; });
		assertEquals("[CHANGED]", synced.await(1).toString());
		assertTrue(locked(secondConnection, () -> NxBuilder.newExistsGrammar().node(a).contains(b).executeOn(second)));
	}

	@Test
	public void secondWriteToANodeWaitsForTheAnswerToTheFirst() throws Exception {
		BlockingQueue<Runnable> held = new LinkedBlockingQueue<Runnable>();
		// Each batch is parked in held until the test runs it, so the test decides when the server
		// gets it.
		TransactionalConnection connection = connection(false, (messages, callback) -> held.add(() -> registry.call(messages, callback)));
		locked(connection, () -> {
			connection.clearVersions(a, 1, events);
			connection.clearVersions(a, 1, events);
			return null;
		});
		// The second clearVersions on the same node is not sent while the first is unanswered.
		assertEquals("[1]", sent.toString());
		held.take().run();
		// Running the first batch gets its answer, which lets the second batch be sent and parked
		// within ten seconds.
		Runnable second = held.poll(10, TimeUnit.SECONDS);
		assertEquals("[1, 1]", sent.toString());
		second.run();
		assertEquals("[cleared 0, cleared 0]", events.await(2).toString());
	}

	@Test
	public void failuresReachTheCallbacksTheRemoteContextAndTheTransaction() throws Exception {
		// With the server stopped, the resolve fails twice: first as a background failure to the
		// connection's handler, then to its callback.
		server.stop();
		TransactionalConnection connection = connection(false);
		locked(connection, () -> { connection.resolve(NxBuilder.referenceOf(a), events); return null; });
		assertTrue(events.await(2).get(0).startsWith("background failure"));
		assertTrue(events.seen.get(1).startsWith("failure"));

		Events end = new Events("end ");
		// In a transaction the failure also ends the transaction. end records its begin event,
		// then a failure, and the transaction is no longer active.
		locked(connection, () -> {
			connection.beginTransaction(end);
			connection.resolve(NxBuilder.referenceOf(a), events);
			connection.finishTransaction(end);
			return null;
		});
		assertTrue(end.await(2).get(1).startsWith("end failure"));
		assertTrue(events.await(1).get(2).startsWith("failure"));
		assertFalse(connection.isTransactionActive());
		locked(connection, () -> { connection.sendReads(events); return null; });
		assertEquals("sent", events.await(1).get(3)); // the failed completions are not called again
		assertEquals(2, end.seen.size());
	}

	@Test
	public void failedWriteBatchEndsATransactionWithoutReads() throws Exception {
		// A transaction holding only a write: stopping the server before the finish makes the
		// write batch fail. That ends the transaction with a failure although it held no reads.
		TransactionalConnection connection = connection(false);
		Events end = new Events("end ");
		locked(connection, () -> { connection.beginTransaction(end); return null; });
		end.await(1);
		locked(connection, () -> { connection.clearVersions(a, 1, events); return null; });
		server.stop();

		locked(connection, () -> { connection.finishTransaction(end); return null; });
		assertTrue(end.await(1).get(1).startsWith("end failure"));
		assertTrue(events.await(1).get(0).startsWith("failure"));
		assertFalse(connection.isTransactionActive());
		locked(connection, () -> { connection.sendReads(events); return null; });
		assertEquals("sent", events.await(1).get(1));
		assertEquals(2, end.seen.size());
	}
}
