/*
 * Starts an RpcServerStandIn created with port argument 0 and reached through getUrl(), then uses
 * one client to put a root node, append two text nodes under it and commit, blocking on a
 * CompletableFuture until the commit callback fires. A second client then reloads the root from
 * the same URL, waits the same way for the load callback, and prints the root URI and each child
 * returned by a get-children query on that second client. start and stop pair registration with
 * ClientManager.SINGLETON against unregistration and shutdown, and main stops the server in a
 * finally block.
 */
package example;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import mzz.client.Client;
import nx.core.Grammars;
import nx.core.NxBuilder;
import nx.core.NxFactory;
import nx.core.decorators.v01.AddressableValue;
import nx.core.grammars.network.AbstractNetworkStatement;
import one.core.OnePlatform;
import one.core.dsl.callbacks.When;
import one.core.dsl.callbacks.WhenCommitted;
import one.core.dsl.callbacks.results.WithCommittedResult;
import one.core.dsl.callbacks.results.WithLoadResult;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;
import one.core.dsl.callbacks.results.WithUndefinedContext;
import one.core.dsl.grammars.AppendOrInsertData;
import one.core.dsl.grammars.CommitGrammarData;
import one.engine.nx.OneEngineNx;
import one.engine.nx.internal.ClientManager;
import one.engine.nx.internal.ClientWrapper;
import one.engine.nx.internal.operations.AppendOrInsertOperation;
import one.engine.nx.internal.operations.CommitOperation;
import one.utils.server.ShutdownCallback;
import standin.RpcServerStandIn;

/**
 * The README's example: one client appends two nodes and commits them to the server stand-in, a second client
 * reloads them and prints what it got.
 */
public class ReadmeExample {

	/**
	 * Pairs a new Client for the URL with a fresh engine DSL built on an empty anonymous
	 * OnePlatform; the Throwable passed at registration is created here, so its stack trace
	 * records where this client was started.
	 */
	static ClientWrapper start(String serverUrl) {
		ClientWrapper client = new ClientWrapper(Client.create(serverUrl), OneEngineNx.newEngineNxDsl(new OnePlatform() {
		}));
		ClientManager.SINGLETON.registerClient(client, new Throwable());
		return client;
	}

	/**
	 * Unregisters first, then asks the client implementation to shut down; completion is ignored
	 * and a failure is only printed, and nothing here waits for onShutdownComplete.
	 */
	static void stop(ClientWrapper client) {
		ClientManager.SINGLETON.unregisterClient(client);
		client.getClientImplementation().shutdown(new ShutdownCallback() {
			@Override
			public void onShutdownComplete() {
			}

			@Override
			public void onFailure(Throwable t) {
				t.printStackTrace();
			}
		});
	}

	public static void main(String[] args) throws Exception {
		// The finally block stops the server even when run throws, for example when one of the
		// 30-second waits times out.
		RpcServerStandIn server = new RpcServerStandIn(0);
		try {
			run(server);
		} finally {
			server.stop();
		}
	}

	static void run(RpcServerStandIn server) throws Exception {
		ClientWrapper first = start(server.getUrl());

		// The root is put into the first client's network before the loop, so the two appends
		// below have a node to attach to.
		AddressableValue<String> root = NxFactory.wrapValue("notes").withUri("http://example/notes");
		first.getClientImplementation().execute((AbstractNetworkStatement) Grammars.newPortGrammar().put(root));
		// Each pass builds a fresh AppendOrInsertData and runs it directly as an
		// AppendOrInsertOperation on the first client, adding the string under root at the
		// relative address ./note.
		for (String text : new String[] { "first note", "second note" }) {
			AppendOrInsertData<Object> append = new AppendOrInsertData<Object>();
			append.node = text;
			append.to = root;
			append.atAddress = "./note";
			append.one = first.one();
			new AppendOrInsertOperation<Object>(append).execute(first);
		}

		// Turns the callback-style commit into something the thread can block on: thenDo completes
		// the future and onFailure completes it exceptionally, so get below rethrows that failure
		// wrapped in an ExecutionException, or throws TimeoutException after 30 seconds.
		final CompletableFuture<Object> committed = new CompletableFuture<Object>();
		CommitGrammarData commit = new CommitGrammarData();
		commit.callback = new WhenCommitted() {
			@Override
			public void thenDo(WithCommittedResult result) {
				committed.complete(result);
			}

			@Override
			public void onFailure(Throwable t) {
				committed.completeExceptionally(t);
			}
		};
		new CommitOperation(commit).execute(first);
		committed.get(30, TimeUnit.SECONDS);

		// Started only after the commit has been confirmed, so its reload runs after the two notes
		// were committed through the first client.
		ClientWrapper second = start(server.getUrl());
		final CompletableFuture<Object> loaded = new CompletableFuture<Object>();
		// Every outcome settles the future: undefined and unauthorized become exceptions, so
		// loaded.get fails at once instead of waiting out the timeout.
		second.one().reload(root).in(second).and(new When.Loaded() {
			@Override
			public void thenDo(WithLoadResult<Object> result) {
				loaded.complete(result);
			}

			@Override
			public void onUndefined(WithUndefinedContext context) {
				loaded.completeExceptionally(new Exception("Node not on the server."));
			}

			@Override
			public void onUnauthorized(WithUnauthorizedContext context) {
				loaded.completeExceptionally(new Exception(context.message()));
			}

			@Override
			public void onFailure(Throwable t) {
				loaded.completeExceptionally(t);
			}
		});
		loaded.get(30, TimeUnit.SECONDS);

		System.out.println("Reloaded by the second client: " + root.getURI());
		// The result is cast to a List and each element to AddressableValue, so a child of any
		// other type throws ClassCastException here.
		for (Object child : (List<?>) second.getClientImplementation().execute(NxBuilder.newGetChildrenGrammar().of(root))) {
			AddressableValue<?> node = (AddressableValue<?>) child;
			System.out.println("  " + node.getURI() + " = " + node.getDecorated());
		}

		stop(first);
		stop(second);
	}
}
