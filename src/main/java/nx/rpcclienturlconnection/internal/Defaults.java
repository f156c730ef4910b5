/*
 * Holds one shared default Configuration for the URL connection endpoint.
 */
package nx.rpcclienturlconnection.internal;

public class Defaults {
	public static final UrlConnectionEndpoint.Configuration CONFIGURATION = new UrlConnectionEndpoint.Configuration();
}
