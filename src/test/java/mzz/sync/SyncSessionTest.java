/*
 * Holds the helpers shared with SyncRulesTest: node builders, put and append statements, existence
 * checks, the Events recorder and the Deferred connection. Tests call the connection directly or
 * run statements through session.synchronize and synchronizeNode, then wait on Events, whose latch
 * counts the callbacks expected, and compare the string form of what was recorded. Deferred lets a
 * test decide when held calls reach the server, which is how tests see the controller running
 * before any answer. The instance fields give each test a new server network.
 */
package mzz.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;
import mzz.util.ExecutorTaskExecutor;
import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxFactory;
import nx.core.decorators.v01.AddressableValue;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.LightNode;
import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.connections.ClearCallback;
import nx.sync.connections.CommitCallback;
import nx.sync.connections.PullCallback;
import nx.sync.connections.ResolveCallback;
import nx.sync.connections.SyncConnection;
import nx.sync.connections.VersionedNetworkConnection;
import nx.sync.grammars.CommitListener;
import nx.sync.grammars.NodeSyncListener;
import nx.sync.grammars.SynchronizationResult;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * The sync jobs: a client session against SyncFactory.createConnection(serverVersions), in one process.
 */
public class SyncSessionTest {

	/**
	 * a's URI; child nodes in the tests use A plus "/" and their name.
	 */
	static final String A = "http://test/a";

	final NetworkExecutor serverNetwork = NxBuilder.newNetwork();
	final VersionNetwork server = VersionFactory.createNetwork(serverNetwork);
	final SyncConnection connection = SyncFactory.createConnection(server);
	final AddressableValue<String> a = node("a", A);

	static AddressableValue<String> node(String value, String uri) {
		return NxFactory.wrapValue(value).withUri(uri);
	}

	/**
	 * Each session gets its own empty client network and a new ExecutorTaskExecutor, so two
	 * sessions share only the connection passed in.
	 */
	static SyncSession session(SyncConnection connection) {
		return SyncFactory.createSession(VersionFactory.createNetwork(NxBuilder.newNetwork()), connection, new ExecutorTaskExecutor());
	}

	/**
	 * Both builders cast their statement to AbstractNetworkStatement so the same value can be
	 * passed to a server, a session or a network.
	 */
	static AbstractNetworkStatement put(Object node) {
		return (AbstractNetworkStatement) Grammars.newPortGrammar().put(node);
	}

	static AbstractNetworkStatement append(Object child, Object parent) {
		return (AbstractNetworkStatement) Grammars.newRootGrammar().append(child).to(parent);
	}

	static boolean defined(NetworkExecutor network, Object node) {
		return NxBuilder.newExistsGrammar().node(node).exists().executeOn(network);
	}

	/**
	 * Checks that parent exists before asking whether it contains child, so a missing parent
	 * yields false from the first check.
	 */
	static boolean hasChild(NetworkExecutor network, Object parent, Object child) {
		return defined(network, parent) && NxBuilder.newExistsGrammar().node(parent).contains(child).executeOn(network);
	}

	/** Records the calls on the callbacks of the sync layer, in order. */
	static class Events implements CommitListener, NodeSyncListener, SyncListener {
		/**
		 * A synchronized list that await returns live, so callbacks arriving after the latch opens
		 * still show up in it.
		 */
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch done;

		/**
		 * expected is how many callbacks to wait for; with 0 await returns at once, and callbacks
		 * beyond expected are still recorded.
		 */
		Events(int expected) {
			this.done = new CountDownLatch(expected);
		}

		void add(String event) {
			seen.add(event);
			done.countDown();
		}

		/**
		 * Fails the test, listing what was seen so far, if fewer than the expected callbacks
		 * arrive within 5 seconds.
		 */
		List<String> await() throws InterruptedException {
			assertTrue("no answer, seen: " + seen, done.await(5, TimeUnit.SECONDS));
			return seen;
		}

		@Override public void onSuccessfullyCommitted(ChainedVersionData local, Reference<ChainedVersionData> server) { add("committed"); }
		@Override public void onImpossible(ChainedVersionData version, ValidationMessage message) { add("impossible"); }
		@Override public void onUnauthorized(UnauthorizedCause cause, String message) { add("unauthorized"); }
		@Override public void onFailure(Throwable t) { add("failure " + t.getMessage()); }
		/**
		 * Node sync results are recorded by enum name, such as CHANGED or UNCHANGED.
		 */
		@Override public void thenDo(Object node, SynchronizationResult result) { add(result.name()); }
		@Override public void onUndefined(Reference<?> node) { add("undefined " + node.getURI()); }
		@Override public void onSynchronizationCompleted() { add("completed"); }
	}

	/** Holds every call until release(): answers then arrive later, as from a remote server. */
	static class Deferred implements SyncConnection {
		final SyncConnection server;
		/**
		 * Held calls run in the order they were made; a test can also run a single one by removing
		 * it from this list.
		 */
		final List<Runnable> calls = new ArrayList<Runnable>();
		/**
		 * Filled when a commit is made rather than when it is released, so it keeps the worker's
		 * sending order.
		 */
		final List<RelativeVersionData> bases = new ArrayList<RelativeVersionData>();

		Deferred(SyncConnection server) {
			this.server = server;
		}

		/**
		 * A call run here can make further calls, which are appended and also run before release
		 * returns, since the loop checks the list again on every pass.
		 */
		void release() {
			while (!calls.isEmpty()) {
				calls.remove(0).run();
			}
		}

		@Override public <G extends Addressable> void resolve(Reference<G> ref, ResolveCallback<Addressable> cb) { calls.add(() -> server.resolve(ref, cb)); }
		@Override public void commit(ChainedVersionData v, RelativeVersionData base, CommitCallback cb) { bases.add(base); calls.add(() -> server.commit(v, base, cb)); }
		@Override public void pullVersions(Addressable node, Reference<ChainedVersionData> base, PullCallback cb) { calls.add(() -> server.pullVersions(node, base, cb)); }
		@Override public void clearVersions(Addressable node, int keep, ClearCallback cb) { calls.add(() -> server.clearVersions(node, keep, cb)); }
	}

	/**
	 * Exercises resolve, pull, commit and clear on the connection itself against a server holding
	 * a and its child b, put and appended in two versions.
	 */
	@Test
	public void serverSideAnswersResolveCommitPullAndClear() throws Exception {
		AddressableValue<String> b = node("b", A + "/b");
		server.execute(put(a));
		server.execute(append(b, a));
		ChainedVersionData latest = server.getLatestVersion(a);

		List<Object> answers = new ArrayList<Object>();
		// Answers are read right after each call with no wait, so this test expects the connection
		// to call back before returning.
		connection.resolve(NxBuilder.referenceOf(a), new ResolveCallback<Addressable>() {
			@Override public void onResolved(LightNode<VersionedNode> tree) {
				answers.add(tree.getNode().getAddressable().getURI());
				answers.add(tree.getNode().getVersion().getURI());
				answers.add(tree.getChildren().size());
			}
			@Override public void onUndefined(Reference<?> node) { answers.add("undefined " + node.getURI()); }
			@Override public void onUnauthorized(UnauthorizedCause cause, String message) { answers.add(message); }
			@Override public void onFailure(Throwable t) { answers.add(t); }
		});
		// The resolved tree gives a's URI, the URI of its latest version and one child, b.
		assertEquals(java.util.Arrays.asList(A, latest.getURI(), 1), answers);

		Events undefined = new Events(1);
		connection.resolve((Reference) NxBuilder.referenceTo("http://test/none"), resolveInto(undefined));
		assertEquals("[undefined http://test/none]", undefined.await().toString());

		List<List<ChainedVersionData>> pulled = new ArrayList<List<ChainedVersionData>>();
		PullCallback pull = new PullCallback() {
			@Override public void onVersionsReceived(List<ChainedVersionData> versions) { pulled.add(versions); }
			@Override public void onUpToDate() { pulled.add(Collections.<ChainedVersionData>emptyList()); }
			@Override public void onUnauthorized(UnauthorizedCause cause, String message) { }
			@Override public void onFailure(Throwable t) { pulled.add(null); }
		};
		// From the initial version both later versions come back in order, put and then append;
		// from the latest, onUpToDate is recorded as an empty list.
		connection.pullVersions(a, NxBuilder.referenceOf(VersionFactory.initialVersion(a)), pull);
		connection.pullVersions(a, NxBuilder.referenceOf(latest), pull);
		assertEquals(2, pulled.get(0).size());
		assertEquals(latest, pulled.get(0).get(1));
		assertEquals(latest.getPreviousVersion(), NxBuilder.referenceOf(pulled.get(0).get(0)));
		assertTrue(pulled.get(1).isEmpty());

		// a client version of a new child: committed on the server's latest, received on an older base
		VersionNetwork client = VersionFactory.createNetwork(NxBuilder.newNetwork());
		client.execute(put(a));
		ChainedVersionData local = (ChainedVersionData) client.execute(append(node("c", A + "/c"), a));
		Events commits = new Events(3);
		// On the previous version the server answers received; on the latest it commits c with the
		// next number, for example 3 if the latest is 2; appending b again on the then-latest
		// version is impossible.
		connection.commit(local, new RelativeVersionData(latest.getPreviousVersion(), 0), commitInto(commits));
		connection.commit(local, new RelativeVersionData(NxBuilder.referenceOf(latest), 0), commitInto(commits));
		connection.commit((ChainedVersionData) client.execute(append(b, a)),
				new RelativeVersionData(NxBuilder.referenceOf(server.getLatestVersion(a)), 0), commitInto(commits));
		assertEquals("[received, committed " + (latest.getVersionNumber() + 1) + ", impossible]", commits.await().toString());
		assertTrue(hasChild(serverNetwork, a, node("c", A + "/c")));

		Events cleared = new Events(1);
		// Clearing a while keeping 1 version is expected to report 2 cleared.
		connection.clearVersions(a, 1, new ClearCallback() {
			@Override public void onSuccess(int count) { cleared.add("cleared " + count); }
			@Override public void onUnauthorized(UnauthorizedCause cause, String message) { }
			@Override public void onFailure(Throwable t) { cleared.add("failure"); }
		});
		assertEquals("[cleared 2]", cleared.await().toString());
	}

	/**
	 * Forwards a connection's callbacks into an Events recorder so a test can await them; a
	 * resolved tree is recorded as the plain string "resolved".
	 */
	static ResolveCallback<Addressable> resolveInto(Events events) {
		return new ResolveCallback<Addressable>() {
			@Override public void onResolved(LightNode<VersionedNode> tree) { events.add("resolved"); }
			@Override public void onUndefined(Reference<?> node) { events.onUndefined(node); }
			@Override public void onUnauthorized(UnauthorizedCause cause, String message) { events.onUnauthorized(cause, message); }
			@Override public void onFailure(Throwable t) { events.onFailure(t); }
		};
	}

	/**
	 * Forwards commit answers into Events: received and rejected as plain strings, committed
	 * together with its version number.
	 */
	static CommitCallback commitInto(Events events) {
		return new CommitCallback() {
			@Override public void onCommitted(Reference<ChainedVersionData> version, int number, Reference<ChainedVersionData> previous) { events.add("committed " + number); }
			@Override public void onImpossible(ChainedVersionData version, ValidationMessage message) { events.onImpossible(version, message); }
			@Override public void onRejected() { events.add("rejected"); }
			@Override public void onReceived() { events.add("received"); }
			@Override public void onUnauthorized(UnauthorizedCause cause, String message) { events.onUnauthorized(cause, message); }
			@Override public void onFailure(Throwable t) { events.onFailure(t); }
		};
	}

	@Test
	public void committedStatementReachesTheServer() throws Exception {
		// The assertion after execute expects b on the server at once, without any synchronize
		// call for it.
		SyncSession session = session(connection);
		Events events = new Events(1);
		session.synchronize(put(a), events);
		assertEquals("[committed]", events.await().toString());
		session.execute(append(node("b", A + "/b"), a));
		assertTrue(hasChild(serverNetwork, a, node("b", A + "/b")));
	}

	@Test
	public void failedCommitsAreReverted() throws Exception {
		serverNetwork.execute(put(a)); // on the server but without versions: the client's put is impossible there
		SyncSession session = session(connection);
		Events impossible = new Events(1);
		session.synchronize(put(a), impossible);
		assertEquals("[impossible]", impossible.await().toString());
		assertFalse(defined(session, a));
		assertEquals(1, session.getLatestVersion(a).getVersionNumber()); // its version removed: back at the initial one

		// A connection whose commit always fails makes the put fail with "down", after which d
		// must be gone from that session.
		SyncSession failing = session(new VersionedNetworkConnection(server) {
			@Override public void commit(ChainedVersionData version, RelativeVersionData base, CommitCallback callback) {
				callback.onFailure(new Exception("down"));
			}
		});
		Events failure = new Events(1);
		failing.synchronize(put(node("d", "http://test/d")), failure);
		assertEquals("[failure down]", failure.await().toString());
		assertFalse(defined(failing, node("d", "http://test/d")));
	}

	@Test
	public void aFailedPriorityPullStillReappliesTheReceivedVersion() throws Exception {
		// The first commit is only acknowledged as received and every resolve fails, while any
		// later commit goes through to the server; the session must still report committed and
		// hold a on both sides.
		SyncSession session = session(new VersionedNetworkConnection(server) {
			// Per-connection flag: false until the first commit has been answered with onReceived.
			boolean received;
			@Override public void commit(ChainedVersionData version, RelativeVersionData base, CommitCallback callback) {
				if (received) super.commit(version, base, callback); else { received = true; callback.onReceived(); }
			}
			@Override public <G extends Addressable> void resolve(Reference<G> ref, ResolveCallback<Addressable> callback) { callback.onFailure(new Exception("down")); }
		});
		Events events = new Events(1);
		session.synchronize(put(a), events);
		assertEquals("[committed]", events.await().toString());
		assertTrue(defined(session, a) && defined(serverNetwork, a));
	}

	/**
	 * A first sync resolves a with its child b as CHANGED; after c is appended on the server, two
	 * syncs give CHANGED then UNCHANGED; an unknown URI is reported undefined.
	 */
	@Test
	public void synchronizeNodeResolvesPullsAndReportsUndefined() throws Exception {
		AddressableValue<String> b = node("b", A + "/b");
		server.execute(put(a));
		server.execute(append(b, a));
		SyncSession session = session(connection);

		Events resolved = new Events(1);
		session.synchronizeNode(NxBuilder.referenceOf(a), resolved);
		assertEquals("[CHANGED]", resolved.await().toString());
		assertTrue(hasChild(session, a, b));

		AddressableValue<String> c = node("c", A + "/c");
		server.execute(append(c, a));
		Events pulled = new Events(2);
		session.synchronizeNode(NxBuilder.referenceOf(a), pulled);
		session.synchronizeNode(NxBuilder.referenceOf(a), pulled);
		assertEquals("[CHANGED, UNCHANGED]", pulled.await().toString());
		assertTrue(hasChild(session, a, c));

		Events undefined = new Events(1);
		session.synchronizeNode(NxBuilder.referenceTo("http://test/none"), undefined);
		assertEquals("[undefined http://test/none]", undefined.await().toString());
	}

	/**
	 * While Deferred holds the commit the controller reports running and nothing has been heard;
	 * after release the commit answer comes before completed, and the controller is idle.
	 */
	@Test
	public void completionIsHeardWhenTheWorkerIsIdle() throws Exception {
		Deferred deferred = new Deferred(connection);
		SyncSession session = session(deferred);
		Events events = new Events(2);
		session.getController().addListener(events);
		session.synchronize(put(a), events);
		assertTrue(session.getController().isRunning());
		assertTrue(events.seen.isEmpty());
		deferred.release();
		assertEquals("[committed, completed]", events.await().toString());
		assertFalse(session.getController().isRunning());
	}

	/**
	 * The put executed on the domain must leave a with versions on the server and defined in the
	 * session, with no synchronize call made on the session itself.
	 */
	@Test
	public void synchronizingDomainSynchronizesModifiedNodesInItsSessions() throws Exception {
		SyncSession session = session(connection);
		SynchronizingDomain domain = new SynchronizingDomain(server, new ExecutorTaskExecutor());
		domain.addSession(session);
		domain.execute(Grammars.newPortGrammar().put(a));
		assertTrue(server.hasVersions(a) && defined(serverNetwork, a));
		assertTrue(defined(session, a));
	}

	/**
	 * Both sessions share one connection, so the server is where they meet: second sees first's b
	 * through synchronizeNode, then first sees c committed by second.
	 */
	@Test
	public void twoSessionsMeetThroughTheServer() throws Exception {
		SyncSession first = session(connection);
		SyncSession second = session(connection);
		AddressableValue<String> b = node("b", A + "/b");
		Events committed = new Events(2);
		first.synchronize(put(a), committed);
		first.synchronize(append(b, a), committed);
		assertEquals("[committed, committed]", committed.await().toString());

		Events synced = new Events(1);
		second.synchronizeNode(NxBuilder.referenceOf(a), synced);
		assertEquals("[CHANGED]", synced.await().toString());
		assertTrue(hasChild(second, a, b));

		AddressableValue<String> c = node("c", A + "/c");
		Events again = new Events(2);
		second.synchronize(append(c, a), again);
		first.synchronizeNode(NxBuilder.referenceOf(a), again);
		assertEquals("[committed, CHANGED]", again.await().toString());
		assertTrue(hasChild(first, a, c));
	}
}
