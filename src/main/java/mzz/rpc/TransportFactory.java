/*
 * Creates a transport for a service URL and delivers it through TransportCallback.onTransportReady
 * instead of returning it.
 */
package mzz.rpc;

public interface TransportFactory {
	void createTransport(String serviceURL, TransportCallback callback);

	public static interface TransportCallback {
		public void onTransportReady(RpcTransport transport);
	}
}
