/*
 * Asynchronous byte-level transport. The send method reports response bytes or a Throwable to
 * ResponseCallback, and shutdown reports through a ShutdownCallback.
 */
package mzz.rpc;

import one.utils.server.ShutdownCallback;

public interface RpcTransport {
	void send(String serviceUrl, byte[] requestPayload, ResponseCallback callback);

	public static interface ResponseCallback {
		void onResponse(byte[] response);
		void onError(Throwable t);
	}

	public void shutdown(ShutdownCallback callback);
}
