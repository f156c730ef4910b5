package mzz.ssl;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnections {
	/**
	 * Prepares an HTTPS connection; the JRE's default trust and host name checks apply.
	 */
	public static void configure(HttpsURLConnection connection) {
	}
}
