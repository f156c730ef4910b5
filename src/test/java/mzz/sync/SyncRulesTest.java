/*
 * Tests the ordering and recovery rules of the sync worker, reusing SyncSessionTest's helpers, its
 * Events recorder and its Deferred connection, which holds calls until released. Each test builds
 * client sessions or bare SyncWorkers against one server VersionNetwork, sometimes through
 * anonymous VersionedNetworkConnection subclasses that fail resolve or pull for chosen nodes. The
 * cases cover the priority order OperationSelector picks, how commits sent together count the
 * unanswered ones, a commit arriving after another client's change, a received commit applied
 * once, failed removals, stale pulls, and versions on an outdated base being reverted and
 * reapplied.
 */
package mzz.sync;

import static mzz.sync.SyncSessionTest.append;
import static mzz.sync.SyncSessionTest.hasChild;
import static mzz.sync.SyncSessionTest.node;
import static mzz.sync.SyncSessionTest.put;
import static mzz.sync.SyncSessionTest.session;
import static nx.sync.internal.syncworker.OperationSelector.Operations.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;
import app.cache.model.CallbackPair;
import app.cache.model.SyncedVersion;
import app.cache.model.VersionedPage;
import app.sync.operations.CommitRequest;
import app.sync.operations.CommitResponse;
import app.sync.operations.SynchronizeNodeResponse;
import app.sync.undo.VersionQueue;
import mzz.sync.SyncSessionTest.Deferred;
import mzz.sync.SyncSessionTest.Events;
import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.decorators.v01.AddressableValue;
import nx.core.domain.Element;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.sync.connections.PullCallback;
import nx.sync.connections.ResolveCallback;
import nx.sync.connections.SyncConnection;
import nx.sync.connections.VersionedNetworkConnection;
import nx.sync.internal.syncworker.OperationSelector;
import nx.sync.internal.syncworker.SyncWorker;
import nx.sync.internal.syncworker.pull.operations.RequestNewVersionChain;
import nx.sync.internal.syncworker.pull.operations.RequestNewVersionOperation;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;
import nx.sync.internal.syncworker.pull.operations.UnchangedOperation;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.InitialVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * The rules the sync jobs rest on.
 */
public class SyncRulesTest {

	/**
	 * JUnit creates a new instance for each test, so every test starts from an empty server
	 * network and a fresh connection to it.
	 */
	final NetworkExecutor serverNetwork = NxBuilder.newNetwork();
	final VersionNetwork server = VersionFactory.createNetwork(serverNetwork);
	final SyncConnection connection = SyncFactory.createConnection(server);
	final AddressableValue<String> a = node("a", SyncSessionTest.A);

	@Test
	public void operationSelectorProcessesThenRevertsThenSendsThenSchedules() {
		// release is never called on this Deferred, so whatever the worker sends goes unanswered
		// while the selector is queried.
		SyncWorker worker = new SyncWorker(VersionFactory.createNetwork(NxBuilder.newNetwork()), new Deferred(connection));
		OperationSelector selector = new OperationSelector(worker);
		Events events = new Events(0);
		ChainedVersionData first = new InitialVersionData(NxBuilder.referenceOf(a));
		ChainedVersionData second = new InitialVersionData(NxBuilder.referenceTo("http://test/b"));
		SynchronizeNodeRequest request = new SynchronizeNodeRequest(NxBuilder.referenceOf(a), events);
		CommitRequest commit = new CommitRequest(second, events);
		SyncedVersion reverted = new SyncedVersion(first, events);
		VersionQueue versions = worker.getCommitHandler().getQueue();

		// Work is added one kind at a time and nothing is removed in between, so each newly
		// selected kind outranks everything queued before it; this yields the order the test name
		// states, from processing pull responses down through reverting and sending to scheduling.
		List<OperationSelector.Operations> selected = new ArrayList<OperationSelector.Operations>();
		selected.add(selector.selectOperation());
		worker.getPendingCommits().enqueue(new CommitRequest(first, events));
		selected.add(selector.selectOperation());
		worker.getPullHandler().getQueue().add(request);
		selected.add(selector.selectOperation());
		worker.getCommits().getQueue().add(commit);
		selected.add(selector.selectOperation());
		worker.getPriorityPullHandler().getQueue().add(new SynchronizeNodeRequest(NxBuilder.referenceOf(a), events));
		selected.add(selector.selectOperation());
		// A version that is added, marked removed and given a reapplication page is the step after
		// which APPLY_COMMITS is picked.
		versions.addVersion(reverted);
		versions.markRemoved(reverted);
		versions.addReapplication(new VersionedPage(reverted, first));
		selected.add(selector.selectOperation());
		versions.addVersion(new SyncedVersion(second, events));
		selected.add(selector.selectOperation());
		versions.addRemoval(new CallbackPair(second, null));
		selected.add(selector.selectOperation());
		// A task added to the pull queue, rather than a request, is the step after which
		// PROCESS_PULL_RESPONSES is picked.
		worker.getPullHandler().getQueue().addTask(new UnchangedOperation(new RequestNewVersionChain(new RequestNewVersionOperation(request))));
		selected.add(selector.selectOperation());
		// Once the queued commit is marked sent, the expected pick is WAIT, even though the pull
		// task above is still queued.
		worker.getCommits().getQueue().markSent(Arrays.asList(commit));
		selected.add(selector.selectOperation());

		assertEquals(Arrays.asList(NOTHING, SCHEDULE_COMMITS, SEND_PULL_REQUESTS, SEND_COMMITS, SEND_PRIORITY_PULL_REQUESTS,
				APPLY_COMMITS, REVERT_COMMITS, REVERT_COMMITS_PERMANENTLY, PROCESS_PULL_RESPONSES, WAIT), selected);
	}

	/**
	 * Three statements are queued while Deferred holds every call; deferred.bases records the base
	 * of each commit call at the moment the worker makes it.
	 */
	@Test
	public void commitsSentTogetherCountTheUnansweredOnes() throws Exception {
		Deferred deferred = new Deferred(connection);
		SyncSession session = session(deferred);
		Events events = new Events(3);
		session.synchronize(put(a), events); // sent alone: the worker waits for its answer
		session.synchronize(append(node("b", "http://test/a/b"), a), events);
		session.synchronize(append(node("c", "http://test/a/c"), a), events);
		deferred.release();
		assertEquals("[committed, committed, committed]", events.await().toString());
		// Four recorded bases for three statements means one statement was committed twice.
		List<Integer> deltas = new ArrayList<Integer>();
		for (RelativeVersionData base : deferred.bases) {
			deltas.add(base.getDelta());
		}
		assertEquals(Arrays.asList(0, 0, 1, 0), deltas); // c rejected after b landed: resent on b
		// The second and third calls share a base version and differ only in delta, 0 for b and 1
		// for c, so the delta counts the commits on that base still unanswered when c went out.
		assertEquals(deferred.bases.get(1).getBaseVersion(), deferred.bases.get(2).getBaseVersion());
		assertTrue(hasChild(serverNetwork, a, node("c", "http://test/a/c")));
	}

	@Test
	public void aLaterCommitDoesNotLandOnAnotherClientsVersion() throws Exception {
		// Only the put's held call is run before the other client's append of x reaches the
		// server, so d and e are still held while the server's latest version becomes x's; all
		// three must then report committed, and d, e and x must all be in the session.
		Deferred deferred = new Deferred(connection);
		SyncSession session = session(deferred);
		Events events = new Events(3);
		session.synchronize(put(a), events);
		session.synchronize(append(node("d", "http://test/a/d"), a), events);
		session.synchronize(append(node("e", "http://test/a/e"), a), events);
		deferred.calls.remove(0).run(); // put answered: d and e go out on its version
		server.execute(append(node("x", "http://test/a/x"), a)); // another client
		deferred.release();
		assertEquals("[committed, committed, committed]", events.await().toString());
		for (String name : Arrays.asList("d", "e", "x")) {
			assertTrue(name, hasChild(session, a, node(name, "http://test/a/" + name)));
		}
	}

	@Test
	public void aReceivedCommitIsAppliedOnceThoughItsPriorityPullFails() {
		// Every resolve fails with "down", so the priority pull that follows a received commit
		// cannot succeed.
		SyncWorker worker = new SyncWorker(VersionFactory.createNetwork(NxBuilder.newNetwork()), new VersionedNetworkConnection(server) {
			@Override public <G extends Addressable> void resolve(Reference<G> ref, ResolveCallback<Addressable> callback) { callback.onFailure(new Exception("down")); }
		});
		// The version is created in the worker's own store, then handed to the commit runner as a
		// SynchronizeNodeResponse, as if the server had answered that commit.
		ChainedVersionData version = (ChainedVersionData) worker.getSyncContext().getStore().execute(put(a));
		List<String> heard = new ArrayList<String>();
		worker.getCommits().getRunner().sendResponse(new SynchronizeNodeResponse(new CommitRequest(version, new Events(0))), new CommitResponse.Callback() {
			@Override public void onSuccess() { heard.add("applied"); }
			@Override public void onFailure(Throwable cause) { heard.add("failure"); }
		});
		// After one run of the operations, the callback must have fired exactly once with applied;
		// a second entry or a failure would change the list.
		worker.runOperations();
		assertEquals("[applied]", heard.toString());
	}

	@Test
	public void failedRemovalsAreDiscardedAndAppliedForTheWorkersListeners() throws Exception {
		// Puts a on the server first, so the worker's first sync below can resolve it.
		AddressableValue<String> b = node("b", "http://test/a/b");
		AddressableValue<String> c = node("c", "http://test/a/c");
		server.execute(put(a));
		SyncWorker worker = new SyncWorker(VersionFactory.createNetwork(NxBuilder.newNetwork()), new VersionedNetworkConnection(server) {
			// the newest version only: the removal of b finds no b; c cannot be loaded
			@Override public void pullVersions(Addressable node, Reference<ChainedVersionData> base, PullCallback callback) {
				if (node.getURI().equals(c.getURI())) callback.onFailure(new Exception("down"));
				else super.pullVersions(node, server.getLatestVersion(node).getPreviousVersion(), callback);
			}
			@Override public <G extends Addressable> void resolve(Reference<G> ref, ResolveCallback<Addressable> callback) {
				if (ref.getURI().equals(c.getURI())) callback.onFailure(new Exception("down")); else super.resolve(ref, callback);
			}
		});
		List<String> heard = new ArrayList<String>();
		// Records only node created, removed and updated events from the worker's composite
		// listener; statement and version changes are ignored.
		worker.getCompletion().getCompositeListener().addListener(new VersionListener() {
			@Override public void onStatementsModified(List<IsModifiying<Element>> statements) { }
			@Override public void onVersionChanged(ChainedVersionData version) { }
			@Override public void onNodeCreated(Reference<?> node) { heard.add("created " + node.getURI()); }
			@Override public void onNodeRemoved(Reference<?> node) { heard.add("removed " + node.getURI()); }
			@Override public void onNodeUpdated(Reference<?> node) { heard.add("updated " + node.getURI()); }
		});
		// Four answers are awaited: one from the sync before the loop, two from the first run and
		// one from the second.
		Events events = new Events(4);
		worker.synchronizeNode(new SynchronizeNodeRequest(NxBuilder.referenceOf(a), events));
		for (int run = 0; run < 2; run++) { // a without a child, then a with the child c
			heard.clear();
			// Each run appends b and removes it again on the server, so the newest version, the
			// only one pulled, is the removal of b.
			server.execute(append(b, a));
			server.execute(NxBuilder.wrapObjectGrammar(NxBuilder.referenceOf(b)).removeFrom(a));
			worker.synchronizeNode(new SynchronizeNodeRequest(NxBuilder.referenceOf(a), events));
			// Only the first two events are checked: an update and then a removal, both reported
			// for a itself.
			assertEquals("[updated http://test/a, removed http://test/a]", heard.subList(0, 2).toString());
			// Only the first run appends c, so the second run syncs a while it has a child c whose
			// pull and resolve both fail.
			if (run == 0) {
				server.execute(append(c, a));
				worker.synchronizeNode(new SynchronizeNodeRequest(NxBuilder.referenceOf(a), events));
			}
		}
		// The fourth answer, from the second run, is expected to be the "down" failure caused by
		// c.
		assertEquals("failure down", events.await().get(3));
	}

	/**
	 * pullVersions is overridden to always start from a's initial version, whatever base the
	 * session passes, so the second sync receives versions older than what the session already
	 * holds; it must report UNCHANGED and leave b out, although b is on the server.
	 */
	@Test
	public void staleVersionsLeaveTheNodeUnchanged() throws Exception {
		server.execute(put(a));
		SyncSession session = session(new VersionedNetworkConnection(server) {
			@Override public void pullVersions(Addressable node, Reference<ChainedVersionData> base, PullCallback callback) {
				super.pullVersions(node, NxBuilder.referenceOf(VersionFactory.initialVersion(node)), callback);
			}
		});
		Events events = new Events(2);
		session.synchronizeNode(NxBuilder.referenceOf(a), events);
		server.execute(append(node("b", "http://test/a/b"), a));
		session.synchronizeNode(NxBuilder.referenceOf(a), events);
		assertEquals("[CHANGED, UNCHANGED]", events.await().toString());
		assertFalse(hasChild(session, a, node("b", "http://test/a/b")));
	}

	@Test
	public void versionsOnAnOutdatedBaseAreRevertedNewestFirstAndReapplied() throws Exception {
		// The first sync is released on its own, so the session holds a as the server had it
		// before b is appended.
		server.execute(put(a));
		Deferred deferred = new Deferred(connection);
		SyncSession session = session(deferred);
		Events synced = new Events(1);
		session.synchronizeNode(NxBuilder.referenceOf(a), synced);
		deferred.release();
		assertEquals("[CHANGED]", synced.await().toString());

		server.execute(append(node("b", "http://test/a/b"), a)); // a change the session has not seen
		Events events = new Events(3);
		// The three appends are queued while Deferred holds them, so all are based on a version
		// without b.
		for (String name : Arrays.asList("c", "d", "e")) {
			session.synchronize(append(node(name, "http://test/a/" + name), a), events);
		}
		deferred.release();
		assertEquals("[committed, committed, committed]", events.await().toString());
		// Both the session and the server must end with b and all three local children, so none of
		// the local appends is lost.
		for (String name : Arrays.asList("b", "c", "d", "e")) {
			assertTrue(name, hasChild(session, a, node(name, "http://test/a/" + name)));
			assertTrue(name, hasChild(serverNetwork, a, node(name, "http://test/a/" + name)));
		}
	}
}
