/*
 * Static helpers that assemble the RPC client. They build an endpoint configured with library
 * defaults, transport factories that create a new HttpRpcTransport on each createTransport call,
 * and a mapping registry. That registry is built from an endpoint, a channel and a transport
 * factory, with a fixed batch size and queue size. The public static port fields are mutable and
 * are not read by any code in this file.
 */
package mzz.rpc;

import mzz.channel.SerializedChannel;
import mzz.http.HttpRpcTransport;

import nx.rpcclienturlconnection.internal.Defaults;
import nx.rpcclienturlconnection.internal.UrlConnectionEndpoint;
import nx.rpcclienturlconnection.internal.UrlConnectionRpcClient;

public class RpcClients {
	public static int primaryPort = 9222;

	public static int secondaryPort = 9889;
	public static int tertiaryPort = 9890;
	public static int quaternaryPort = 9444;

	public static int senderPort = 9488;

	public static int receiverPort = 9489;

	public static RpcEndpoint createEndpoint() {
		UrlConnectionEndpoint rpcClientUrlConnectionEndpoint = new UrlConnectionEndpoint();

		rpcClientUrlConnectionEndpoint.configure(Defaults.CONFIGURATION);

		return rpcClientUrlConnectionEndpoint;
	}

	public static TransportFactory createDefaultTransportFactory() {
		// Values are milliseconds, as HttpRpcTransport passes them to URLConnection. The read
		// timeout is 500 * 1000 = 500000 ms and the connect timeout is 12 * 1000 = 12000 ms.
		return createTransportFactory(new TimeoutSettings() {
			@Override public int getReadTimeout() { return 500 * 1000; }
			@Override public int getConnectTimeout() { return 12 * 1000; } // 12 seconds
		});
	}

	public static TransportFactory createTransportFactory(final TimeoutSettings timeouts) {
		return new TransportFactory() {
			@Override
			public void createTransport(String serviceURL, TransportCallback callback) {
				// A new transport, with its own four-thread executor, is created on every call and
				// handed to the callback synchronously. The serviceURL argument is not used.
				callback.onTransportReady(new HttpRpcTransport(timeouts.getConnectTimeout(), timeouts.getReadTimeout()));
			}
		};
	}

	public static RpcMappingRegistry createMappingRegistry(final RpcEndpoint endpoint, final SerializedChannel channel, final TransportFactory transportFactory) {
		// This config returns the given channel and transport factory as they were passed,
		// including null.
		RpcConfig config = new RpcConfig() {
			@Override
			public TransportFactory getTransportFactory() {
				return transportFactory;
			}

			@Override
			public SerializedChannel getChannel() {
				return channel;
			}

			@Override
			public int getBatchSize() {
				return 100;
			}

			@Override
			public int getQueueSize() {
				return 50;
			}
		};

		// The returned client is built from the endpoint and the config above.
		return new UrlConnectionRpcClient(endpoint, config);
	}
}
