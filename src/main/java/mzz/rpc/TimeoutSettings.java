/*
 * Connect and read timeouts for a transport. HttpRpcTransport passes them to URLConnection, so
 * they are in milliseconds.
 */
package mzz.rpc;

public interface TimeoutSettings {
	int getConnectTimeout();
	int getReadTimeout();
}
