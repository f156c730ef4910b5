package nx.rpcclienturlconnection.internal;

import mzz.rpc.RpcEndpoint;

/**
 * The client end of RPC calls over java.net.URLConnection.
 */
public class UrlConnectionEndpoint implements RpcEndpoint {

	public static class Configuration {
	}

	/**
	 * Accepts the configuration but keeps nothing from it.
	 */
	public void configure(Configuration configuration) {
	}
}
