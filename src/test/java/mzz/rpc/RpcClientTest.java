/*
 * Builds an RpcMappingRegistry that maps RPCMessageListData to a single URL and drives it with
 * Answer, a callback that records the outcome and opens a latch. One test sends two resolve
 * messages to an RpcServerStandIn and expects two responses in message order, then checks that the
 * HttpRpcTransport-pool threads that appeared during the call have ended after shutdown. The other
 * points the registry at a port with no listener and expects onFailure.
 */
package mzz.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import mzz.channel.ChannelFactory;
import nx.auth.Tokens;
import nx.core.NxBuilder;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteResponse;
import nx.remote.messages.v01.ResolveMessageData;
import nx.remote.messages.v01.ResolveResponseData;
import nx.rpcclient.messages.v01.RPCMessageListData;
import nx.rpcclienturlconnection.internal.UrlConnectionRpcClient;
import one.async.joiner.ListCallback;
import one.utils.server.ShutdownCallback;
import standin.RpcServerStandIn;

/**
 * The RPC registry against the server stand-in: send and receive, failure, shutdown.
 */
public class RpcClientTest {

	RpcServerStandIn server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Maps the RPCMessageListData class name to the given URL as its only endpoint, on a registry
	 * using the default channel and transport factory.
	 */
	public static RpcMappingRegistry registry(String url) {
		RpcMappingRegistry registry = RpcClients.createMappingRegistry(RpcClients.createEndpoint(),
				ChannelFactory.createDefaultChannel(), RpcClients.createDefaultTransportFactory());
		registry.putRPCMapping(RPCMessageListData.class.getName(), Arrays.asList(url));
		return registry;
	}

	/**
	 * Serves both as call callback and shutdown callback; whichever method fires first opens the
	 * latch, and the CountDownLatch ordering makes the fields written before countDown visible to
	 * the thread returning from await.
	 */
	static class Answer implements ListCallback<RemoteResponse>, ShutdownCallback {
		final CountDownLatch done = new CountDownLatch(1);
		List<RemoteResponse> responses;
		Throwable failure;
		boolean shutDown;

		@Override public void onSuccess(List<RemoteResponse> response) { responses = response; done.countDown(); }
		@Override public void onFailure(Throwable cause) { failure = cause; done.countDown(); }
		@Override public void onShutdownComplete() { shutDown = true; done.countDown(); }

		/**
		 * Fails the test with "no answer" if no callback arrives within 10 seconds; otherwise
		 * returns this for reading the recorded fields.
		 */
		Answer await() throws InterruptedException {
			assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	/**
	 * Matches threads by exact name and returns a snapshot taken at call time; the test compares
	 * snapshots from before and after the call.
	 */
	static Set<Thread> transportThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("HttpRpcTransport-pool")) {
				threads.add(thread);
			}
		}
		return threads;
	}

	@Test
	public void sendsMessagesAndGetsOneResponseEachInOrderThenShutsDown() throws Exception {
		server = new RpcServerStandIn(0);
		Set<Thread> before = transportThreads();
		RpcMappingRegistry registry = registry(server.getUrl());

		List<RemoteMessage> messages = new ArrayList<RemoteMessage>();
		messages.add(new ResolveMessageData(NxBuilder.referenceTo("http://test/a"), Tokens.UNSPECIFIED_TOKEN));
		messages.add(new ResolveMessageData(NxBuilder.referenceTo("http://test/b"), Tokens.UNSPECIFIED_TOKEN));
		Answer answer = new Answer();
		registry.call(messages, answer);

		List<RemoteResponse> responses = answer.await().responses;
		assertEquals(2, responses.size());
		assertEquals("http://test/a", ((ResolveResponseData) responses.get(0)).undefined.getURI());
		assertEquals("http://test/b", ((ResolveResponseData) responses.get(1)).undefined.getURI());

		Set<Thread> started = transportThreads();
		// Removing the earlier snapshot leaves only transport threads that appeared during the
		// call, and at least one is expected.
		started.removeAll(before);
		assertFalse(started.isEmpty());
		Answer shutdown = new Answer();
		((UrlConnectionRpcClient) registry).shutdown(shutdown);
		assertTrue(shutdown.await().shutDown);
		// join waits up to 5 seconds per thread before asserting that it has ended.
		for (Thread thread : started) {
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void failureReachesOnFailureWithNothingListening() throws Exception {
		int port;
		// Opens a loopback socket on a free port and closes it again at once, so the URL below
		// targets a port whose listener is already closed.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		RpcMappingRegistry registry = registry("http://127.0.0.1:" + port + "/rpc");
		Answer answer = new Answer();
		registry.call(Arrays.<RemoteMessage>asList(new ResolveMessageData(NxBuilder.referenceTo("http://test/a"), Tokens.UNSPECIFIED_TOKEN)), answer);
		assertTrue(answer.await().failure != null);
		((UrlConnectionRpcClient) registry).shutdown(new Answer());
	}
}
