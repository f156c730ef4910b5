package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.cache.factory.VersionFactory;
import mzz.serial.ObjectSerializer;
import mzz.sync.SyncFactory;
import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteResponse;
import nx.remote.messages.v01.AuthorizedResponseData;
import nx.remote.messages.v01.ClearVersionsMessageData;
import nx.remote.messages.v01.ClearVersionsResponseData;
import nx.remote.messages.v01.CommitMessageData;
import nx.remote.messages.v01.CommitResponseData;
import nx.remote.messages.v01.PullVersionsMessageData;
import nx.remote.messages.v01.PullVersionsResponseData;
import nx.remote.messages.v01.ResolveMessageData;
import nx.remote.messages.v01.ResolveResponseData;
import nx.rpcclient.messages.v01.RPCMessageListData;
import nx.sync.connections.SyncConnection;

/**
 * STAND-IN for the real sync server, which is not part of this project: a small
 * HTTP endpoint (JDK com.sun.net.httpserver, bound to 127.0.0.1) at /rpc. It reads
 * one serialized RPCMessageListData per POST, hands each message in order to a
 * VersionedNetworkConnection (SyncFactory.createConnection) over its own version
 * network, and answers with one serialized list holding one response per message.
 */
public class RpcServerStandIn {

	private final HttpServer server;
	private final SyncConnection connection = SyncFactory.createConnection(VersionFactory.createNetwork(NxBuilder.newNetwork()));
	private final ObjectSerializer serializer = new ObjectSerializer();

	/**
	 * Starts the stand-in on the given port; 0 picks a free one.
	 */
	public RpcServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rpc", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rpc";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		RPCMessageListData request = (RPCMessageListData) serializer.deserialize(exchange.getRequestBody());

		ArrayList<RemoteResponse> responses = new ArrayList<RemoteResponse>();
		for (RemoteMessage message : request.getMessages()) {
			responses.add(answer(message));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		serializer.serialize(responses, out);
		exchange.sendResponseHeaders(200, out.size());
		exchange.getResponseBody().write(out.toByteArray());
		exchange.close();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private RemoteResponse answer(RemoteMessage message) {
		AuthorizedResponseData response = null;
		try {
			if (message instanceof ResolveMessageData) {
				response = new ResolveResponseData();
				connection.resolve((Reference) ((ResolveMessageData) message).node, (ResolveResponseData) response);
			} else if (message instanceof CommitMessageData) {
				CommitMessageData commit = (CommitMessageData) message;
				response = new CommitResponseData();
				connection.commit(commit.version, commit.base, (CommitResponseData) response);
			} else if (message instanceof PullVersionsMessageData) {
				PullVersionsMessageData pull = (PullVersionsMessageData) message;
				response = new PullVersionsResponseData();
				connection.pullVersions(pull.node, pull.base, (PullVersionsResponseData) response);
			} else if (message instanceof ClearVersionsMessageData) {
				ClearVersionsMessageData clear = (ClearVersionsMessageData) message;
				response = new ClearVersionsResponseData();
				connection.clearVersions(clear.node, clear.keepLast, (ClearVersionsResponseData) response);
			} else {
				throw new IllegalArgumentException("Unknown message [" + message + "]");
			}
		} catch (RuntimeException | AssertionError e) {
			if (response == null) {
				throw e;
			}
			response.onFailure(e);
		}
		return response;
	}

	public static void main(String[] args) throws IOException {
		RpcServerStandIn standIn = new RpcServerStandIn(Integer.parseInt(args[0]));
		System.out.println("Server stand-in listening at " + standIn.getUrl());
	}
}
