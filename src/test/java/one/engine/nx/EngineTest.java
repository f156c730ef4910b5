/*
 * Runs the engine's operations end to end, such as append, insert, commit, transactions and
 * version clearing, and checks the outcome each one reports. Each test starts a local RPC server
 * on a free port and a client against it. Events turns every callback into a short string, and the
 * test blocks on it until the expected number of outcomes have arrived. Further clients started
 * against the same URL reload nodes, so the tests can see what actually reached the server. Every
 * client made with start() is recorded in clients, so the teardown shuts each one down before the
 * server stops.
 */
package one.engine.nx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.cache.factory.VersionFactory;
import mzz.client.Client;
import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NxBuilder;
import nx.core.NxFactory;
import nx.core.NxUtils;
import nx.core.decorators.v01.AddressableValue;
import nx.core.grammars.network.AbstractNetworkStatement;
import one.core.OnePlatform;
import one.core.domain.OneClient;
import one.core.dsl.callbacks.When;
import one.core.dsl.callbacks.WhenCommitted;
import one.core.dsl.callbacks.WhenResponseFromServerReceived;
import one.core.dsl.callbacks.WhenTransactionCompleted;
import one.core.dsl.callbacks.WhenTransactionInitiated;
import one.core.dsl.callbacks.WhenVersionsCleared;
import one.core.dsl.callbacks.results.*;
import one.core.dsl.grammars.*;
import one.engine.nx.internal.ClientManager;
import one.engine.nx.internal.ClientWrapper;
import one.engine.nx.internal.operations.*;
import one.engine.nx.nodes.v01.OneValueData;
import one.utils.server.ShutdownCallback;
import standin.RpcServerStandIn;

/**
 * The engine's jobs, each through the operations of a client started against the server stand-in.
 */
public class EngineTest {

	/**
	 * The root URI; an address such as "./x" appended under a resolves against it, giving A +
	 * "/x".
	 */
	static final String A = "http://test/a";

	/**
	 * The root node shared by the tests: putRoot stores it, and append and insert use it as their
	 * parent.
	 */
	final AddressableValue<String> a = node("a", A);
	RpcServerStandIn server;
	ClientWrapper client;
	final List<ClientWrapper> clients = new ArrayList<ClientWrapper>();

	@Before
	public void startServerAndClient() throws Exception {
		// Port 0 lets the server pick a free port; getUrl reports the port chosen, so every later
		// client reaches the same server.
		server = new RpcServerStandIn(0);
		client = start(server.getUrl());
	}

	@After
	public void stopServer() {
		// This covers the clients started inside tests as well as the one from setup, because
		// start() adds each of them to clients.
		for (ClientWrapper started : clients) {
			started.getClientImplementation().shutdown(new ShutdownCallback() { // returns once the transports are down
				@Override public void onShutdownComplete() { }
				@Override public void onFailure(Throwable t) { throw new AssertionError(t); }
			});
		}
		server.stop();
	}

	ClientWrapper start(String url) {
		// The platform passed to the DSL is an anonymous OnePlatform that overrides nothing.
		ClientWrapper started = new ClientWrapper(Client.create(url), OneEngineNx.newEngineNxDsl(new OnePlatform() {
		}));
		clients.add(started);
		return started;
	}

	static AddressableValue<String> node(String value, String uri) {
		// Gives a plain value a fixed URI, so appending it with a null address keeps that URI, as
		// the test expecting A + "/b" among the children shows.
		return NxFactory.wrapValue(value).withUri(uri);
	}

	/** Records the outcomes of operations, in order. */
	static class Events extends WhenResponseFromServerReceived<Object> implements When.Loaded, WhenVersionsCleared,
			WhenCommitted, WhenTransactionInitiated, WhenTransactionCompleted {
		/**
		 * seen is a synchronized list and done a latch so that await can wait safely for outcomes
		 * added from other threads.
		 */
		final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
		final CountDownLatch done;

		Events(int expected) {
			// expected is the number of outcomes await waits for; with 0 the latch is already
			// open, so callers that ignore outcomes pass new Events(0).
			done = new CountDownLatch(expected);
		}

		void add(Object event) {
			seen.add(event);
			done.countDown();
		}

		String await() throws InterruptedException {
			// Fails the test after ten seconds, showing what was seen; otherwise it returns the
			// list string, for example "[done, done]", including any outcomes that arrived beyond
			// the expected count.
			assertTrue("no answer, seen: " + seen, done.await(10, TimeUnit.SECONDS));
			return seen.toString();
		}

		@Override public void thenDo(WithOperationResult<Object> result) { add("done"); }
		@Override public void onImpossible(WithImpossibleContext context) { add("impossible"); }
		@Override public void onUnauthorized(WithUnauthorizedContext context) { add("unauthorized"); }
		@Override public void onFailure(Throwable t) { add("failure " + t); }
		/**
		 * A load outcome is recorded as the client's string plus the node's URI, which the tests
		 * rebuild as "[" + second + " " + A + "]" to compare.
		 */
		@Override public void thenDo(WithLoadResult<Object> result) { add(result.client() + " " + ((Addressable) result.node()).getURI()); }
		@Override public void onUndefined(WithUndefinedContext context) { add("undefined"); }
		@Override public void thenDo(WithVersionsClearedResult result) { add("cleared " + result.noOfClearedVersions()); }
		@Override public void thenDo(WithCommittedResult result) { add("committed"); }
		@Override public void thenDo(WithTransactionInitiatedResult result) { add("began"); }
		@Override public void thenDo(WithTransactionCompletedResult result) { add("ended"); }
	}

	/** Puts the root node a and waits until the server has it. */
	void putRoot() throws Exception {
		client.getClientImplementation().execute((AbstractNetworkStatement) Grammars.newPortGrammar().put(a));
		commit();
	}

	void commit() throws Exception {
		CommitGrammarData data = new CommitGrammarData();
		data.callback = new Events(1);
		new CommitOperation(data).execute(client);
		// Anything but a single committed outcome fails here; while a transaction is open, the
		// tests expect commit() to throw IllegalStateException instead.
		assertEquals("[committed]", ((Events) data.callback).await());
	}

	/**
	 * A null atAddress keeps the node's own URI, while "./x" resolves under a; the returned node
	 * carries the URI actually assigned, which the address test reads.
	 */
	Object append(Object node, String atAddress, Events events) {
		AppendOrInsertData<Object> data = new AppendOrInsertData<Object>();
		data.node = node;
		data.to = a;
		data.atAddress = atAddress;
		data.operationCallback = events;
		data.one = client.one();
		return new AppendOrInsertOperation<Object>(data).execute(client);
	}

	static String reload(Object node, OneClient into) throws InterruptedException {
		Events loaded = new Events(1);
		// Waits for the one outcome: the load line, or "undefined" for a URI the server does not
		// hold.
		into.one().reload(node).in(into).and(loaded);
		return loaded.await();
	}

	static List<String> children(ClientWrapper of, Object node) {
		List<String> uris = new ArrayList<String>();
		// Lists the children's URIs in the order the client returns them; the tests reload a into
		// that client first, so the list reflects what the server holds.
		for (Object child : (List<?>) of.getClientImplementation().execute(NxBuilder.newGetChildrenGrammar().of(node))) {
			uris.add(((AddressableValue<?>) child).getURI());
		}
		return uris;
	}

	@Test
	public void startRegisterAndUnregisterAClient() {
		ClientManager.SINGLETON.registerClient(client, new Throwable());
		// The lookup builds an entry with null as its second argument, so the test expects
		// ClientEntry equality to depend on the client alone.
		assertTrue(ClientManager.SINGLETON.getAllRegisteredClients().contains(new ClientManager.ClientEntry(client, null)));
		ClientManager.SINGLETON.unregisterClient(client);
		assertFalse(ClientManager.SINGLETON.getAllRegisteredClients().contains(new ClientManager.ClientEntry(client, null)));
	}

	@Test
	public void appendedAndInsertedNodesReachTheServerAndReloadInAnotherClient() throws Exception {
		putRoot();
		Events events = new Events(2);
		append(node("b", A + "/b"), null, events);
		AppendOrInsertData<Object> insert = new AppendOrInsertData<Object>();
		insert.node = node("c", A + "/c");
		insert.to = a;
		// isInsert with atPosition 0 puts c ahead of the earlier b, which is why the second client
		// lists A/c before A/b.
		insert.isInsert = true;
		insert.atPosition = 0;
		insert.operationCallback = events;
		new AppendOrInsertOperation<Object>(insert).execute(client);
		assertEquals("[done, done]", events.await());

		ClientWrapper second = start(server.getUrl());
		assertEquals("[" + second + " " + A + "]", reload(a, second));
		assertEquals("[" + A + "/c, " + A + "/b]", children(second, a).toString());
		// A reference to a URI that was never stored reports onUndefined rather than a load.
		assertEquals("[undefined]", reload(NxBuilder.referenceTo("http://test/none"), second));
	}

	@Test
	public void atAddressGivesANumberedSuffixOrWithStrictAddressRefusesATakenOne() throws Exception {
		putRoot();
		Events events = new Events(3);
		assertEquals(A + "/x", ((AddressableValue<?>) append("x", "./x", events)).getURI());
		// The same address a second time gets a numbered suffix: ./x is taken, so the node lands
		// at A/x1.
		assertEquals(A + "/x1", ((AddressableValue<?>) append("x", "./x", events)).getURI());
		AppendOrInsertData<Object> strict = new AppendOrInsertData<Object>();
		strict.node = "x";
		strict.to = a;
		strict.atAddress = "./x";
		strict.strictAddress = true;
		strict.one = client.one();
		// With no operationCallback set, the test expects execute to throw IllegalStateException
		// rather than report the taken address.
		try {
			new AppendOrInsertOperation<Object>(strict).execute(client);
			fail();
		} catch (IllegalStateException expected) {
		}
		strict.operationCallback = events;
		new AppendOrInsertOperation<Object>(strict).execute(client);
		// The test expects the strict refusal first, reported during execute, ahead of the done
		// outcomes of the two earlier appends.
		assertEquals("[impossible, done, done]", events.await());
	}

	@Test
	public void safeAppendReloadsTheParentAndRetriesWhenTheServerFindsTheAddressTaken() throws Exception {
		putRoot();
		ClientWrapper second = start(server.getUrl());
		// The second client loads a before x exists, so its view of a is out of date when it later
		// appends at ./x.
		reload(a, second);
		Events first = new Events(1);
		append("x", "./x", first);
		assertEquals("[done]", first.await());

		AppendOrInsertData<Object> safe = new AppendOrInsertData<Object>();
		safe.node = "y";
		safe.to = a;
		safe.atAddress = "./x";
		safe.isSafe = true;
		safe.one = second.one();
		safe.operationCallback = new Events(1);
		new AppendOrInsertOperation<Object>(safe).execute(second);
		assertEquals("[done]", ((Events) safe.operationCallback).await());
		// The test expects y to end at A/x1, the next free suffix, once the server finds ./x
		// taken.
		assertEquals("[" + A + "/x, " + A + "/x1]", children(second, a).toString());
		assertEquals("[" + client + " " + A + "]", reload(a, client));
		// After reloading, the first client must list the same children as the second, so both
		// copies agree with the server.
		assertEquals(children(second, a), children(client, a));

		safe.strictAddress = true;
		safe.operationCallback = new Events(1);
		ClientWrapper third = start(server.getUrl());
		// third loads a before the first client appends and commits z, so it still sees ./z as
		// free; with strictAddress the test expects impossible instead of a suffix.
		reload(a, third);
		append("z", "./z", new Events(0));
		commit();
		safe.atAddress = "./z";
		new AppendOrInsertOperation<Object>(safe).execute(third);
		assertEquals("[impossible]", ((Events) safe.operationCallback).await());
	}

	@Test
	public void commitAndTransactions() throws Exception {
		putRoot();
		Events events = new Events(3);
		BeginTransactionGrammarData begin = new BeginTransactionGrammarData();
		begin.callback = events;
		new BeginTransactionOperation(begin).execute(client);
		// commit() inside an open transaction is expected to throw, and it uses its own Events, so
		// the transaction's count of three is untouched.
		try {
			commit();
			fail();
		} catch (IllegalStateException expected) {
		}
		append(node("b", A + "/b"), null, events);
		ClientWrapper second = start(server.getUrl());
		reload(a, second);
		// While the transaction is open, the append has not reached the server, so a fresh reload
		// in the second client shows no children.
		assertTrue(children(second, a).isEmpty());
		CommitTransactionGrammarData end = new CommitTransactionGrammarData();
		end.callback = events;
		new CommitTransactionOperation(end).execute(client);
		// The order is expected to be began, then the append's done, then ended; after that, a
		// reload shows the one child b.
		assertEquals("[began, done, ended]", events.await());
		reload(a, second);
		assertEquals(1, children(second, a).size());
	}

	@Test
	public void clearVersionsKeepsTheLastOnTheServerThenLocally() throws Exception {
		putRoot();
		append(node("b", A + "/b"), null, new Events(0));
		append(node("c", A + "/c"), null, new Events(0));
		commit();
		ClearVersionsGrammarData data = new ClearVersionsGrammarData();
		data.node = a;
		data.noOfVersionToKeepOnServer = 1;
		data.operationCallback = new Events(1);
		new ClearVersionsOperation(data).execute(client);
		// With one version kept on the server, the test expects two versions cleared after the
		// put, the two appends and the commits.
		assertEquals("[cleared 2]", ((Events) data.operationCallback).await());
		assertEquals(2, client.getClientImplementation().getSyncSession() // the latest and the initial version
				.getVersions(a, VersionFactory.initialVersion(a), VersionFactory.currentVersion(a)).size());
	}

	@Test
	public void serializableClassesAreAcceptedAndOthersRefused() {
		// The test is built from the engine's own list of serializable classes: it accepts
		// OneValueData and refuses a plain Object.
		mzz.client.SerializabilityTest test = OneEngineNx.newListSerializabilityTest(OneEngineNx.getSerializableClasses());
		assertTrue(test.test(new OneValueData()));
		assertFalse(test.test(new Object()));
	}

	@Test
	public void userCallbacksRunOnlyWhenSynchronisationIsIdle() throws Exception {
		putRoot();
		Events events = new Events(3);
		BeginTransactionGrammarData begin = new BeginTransactionGrammarData();
		begin.callback = events;
		new BeginTransactionOperation(begin).execute(client);
		append(node("b", A + "/b"), null, events);
		// The guarded callback records whether the sync manager is running when it finally runs;
		// the next assertion shows it has not run yet while the transaction is open.
		Common.guardCallback(client, () -> events.add(client.getClientImplementation().getSyncManager().isRunning()));
		assertEquals("[began]", events.seen.toString());
		CommitTransactionGrammarData end = new CommitTransactionGrammarData();
		end.callback = new Events(1);
		new CommitTransactionOperation(end).execute(client);
		// Expected order: began, then the guarded callback seeing sync idle (false), then the
		// append's done; the commit transaction's own outcome goes to a separate Events.
		assertEquals("[began, false, done]", events.await());
	}
}
