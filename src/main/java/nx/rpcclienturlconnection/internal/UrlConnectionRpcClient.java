/*
 * Sends a list of remote messages as one serialized request and passes the deserialized list of
 * responses to the callback. putRPCMapping records service URLs per message type. call looks up
 * the URLs registered under RPCMessageListData's class name, takes the first, finds or creates a
 * transport for it, posts the bytes and deserializes the reply. shutdown detaches all transports
 * and reports once each has answered. The instance lock guards the mappings and transports, but
 * sending and callbacks run outside it.
 */
package nx.rpcclienturlconnection.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mzz.messages.RemoteMessageLists;
import mzz.rpc.RpcConfig;
import mzz.rpc.RpcEndpoint;
import mzz.rpc.RpcMappingRegistry;
import mzz.rpc.RpcTransport;
import mzz.rpc.TransportFactory;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteResponse;
import nx.rpcclient.messages.v01.RPCMessageListData;
import one.async.joiner.CallbackLatch;
import one.async.joiner.ListCallback;
import one.utils.server.ShutdownCallback;

/**
 * Sends message lists to the service URL mapped for them and reads the
 * responses back: one serialized {@link RPCMessageListData} is posted, one
 * serialized list of responses (one per message, in order) is the answer.
 */
public class UrlConnectionRpcClient implements RpcMappingRegistry {

	private final RpcConfig config;
	/**
	 * Maps a message type's class name to its service URLs; a later put for the same type replaces
	 * the earlier list.
	 */
	private final Map<String, List<String>> mappings = new HashMap<String, List<String>>();
	/**
	 * Holds one transport per URL, filled by transportFor and emptied by shutdown.
	 */
	private final Map<String, RpcTransport> transports = new HashMap<String, RpcTransport>();

	@Override
	public synchronized void putRPCMapping(String remoteMessageType, List<String> mappingURLs) {
		mappings.put(remoteMessageType, mappingURLs);
	}

	@Override
	public void call(List<RemoteMessage> messages, final ListCallback<RemoteResponse> callback) {
		final List<String> urls;
		synchronized (this) {
			// The lookup key is RPCMessageListData's class name, whatever the messages are. With
			// no mapping, urls is null and the next line throws NullPointerException; an empty
			// list throws IndexOutOfBoundsException.
			urls = mappings.get(RPCMessageListData.class.getName());
		}
		final String url = urls.get(0);

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole list is serialized into memory first, so the transport receives one byte
		// array.
		config.getChannel().getSerializer().serialize(RemoteMessageLists.create(messages), out);

		transportFor(url).send(url, out.toByteArray(), new RpcTransport.ResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(byte[] response) {
				// The cast checks only that the reply is a List; an element of another type fails
				// later, where it is read as a RemoteResponse.
				callback.onSuccess((List<RemoteResponse>) config.getChannel().getSerializer().deserialize(new ByteArrayInputStream(response)));
			}

			@Override
			public void onError(Throwable t) {
				callback.onFailure(t);
			}
		});
	}

	private synchronized RpcTransport transportFor(final String url) {
		if (!transports.containsKey(url)) {
			// createTransport is called only while the map has no entry for this URL; the
			// transport is stored when onTransportReady delivers it.
			config.getTransportFactory().createTransport(url, new TransportFactory.TransportCallback() {
				@Override
				public void onTransportReady(RpcTransport transport) {
					transports.put(url, transport);
				}
			});
		}
		return transports.get(url);
	}

	/**
	 * Shuts down the transports of this client; the callback hears once all are down.
	 */
	public void shutdown(final ShutdownCallback callback) {
		final List<RpcTransport> open;
		synchronized (this) {
			// Copied and cleared under the lock, so a call made afterwards starts a new transport
			// instead of reusing one that is shutting down.
			open = new ArrayList<RpcTransport>(transports.values());
			transports.clear();
		}

		// The latch expects one success or failure per transport taken from the map.
		final CallbackLatch latch = new CallbackLatch(open.size()) {
			@Override
			public void onCompleted() {
				callback.onShutdownComplete();
			}

			@Override
			public void onFailed(Throwable cause) {
				callback.onFailure(cause);
			}
		};
		// Each transport's own callback reports to the latch, which then relays the combined
		// result to the caller's callback.
		for (RpcTransport transport : open) {
			transport.shutdown(new ShutdownCallback() {
				@Override
				public void onShutdownComplete() {
					latch.registerSuccess();
				}

				@Override
				public void onFailure(Throwable t) {
					latch.registerFail(t);
				}
			});
		}
	}

	public UrlConnectionRpcClient(RpcEndpoint endpoint, RpcConfig config) {
		this.config = config;
	}
}
