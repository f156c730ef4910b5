/*
 * Posts request payloads to a service URL over HTTP or HTTPS on a four-thread executor, then hands
 * the response bytes or an error to a callback. The send method only queues the work. Later, post
 * runs on a worker thread: it opens the connection with the configured timeouts, writes the
 * payload, reads the whole response and disconnects. Every failure inside post, including a
 * malformed URL or an exception thrown by onResponse itself, is routed to callback.onError instead
 * of being thrown. The shutdown method stops the executor and reports completion or failure to its
 * callback.
 */
package mzz.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import mzz.rpc.RpcTransport;
import mzz.ssl.HttpsConnections;

import one.utils.concurrent.OneExecutor;
import one.utils.jre.OneUtilsJre;
import one.utils.jre.concurrent.JreConcurrency;
import one.utils.server.ShutdownCallback;

public class HttpRpcTransport implements RpcTransport {
	private final int connectTimeout;
	private final int readTimeout;
	private final OneExecutor executor;

	@Override
	public void send(final String serviceURL, final byte[] requestPayload, final ResponseCallback callback) {
		// Returns at once. The payload array is captured by reference, so changing it after send
		// returns can change what is sent.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				post(serviceURL, requestPayload, callback);
			}
		});
	}

	private final void post(String urlStr, byte[] payload, ResponseCallback callback) {
		URLConnection connection = null;

		try {
			URL url = new URL(urlStr);

			try {
				connection = url.openConnection();
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);

				// HttpsURLConnection is a subclass of HttpURLConnection, so an HTTPS connection
				// takes only this branch. The request method and headers set below therefore apply
				// to plain HTTP connections alone.
				if (connection instanceof HttpsURLConnection) {
					HttpsConnections.configure((HttpsURLConnection) connection);
					connection.setUseCaches(false);
				} else if (connection instanceof HttpURLConnection) {
					HttpURLConnection conn = (HttpURLConnection) connection;
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/javaser");
					// Length in bytes of the raw payload; for example, a 256-byte payload sends
					// "256".
					conn.setRequestProperty("Content-Length", String.valueOf(payload.length));
					conn.setRequestProperty("http.protocol.version", "HTTP/1.1");

					conn.setUseCaches(false);
				}

				// setDoOutput(true) is required before getOutputStream. For HttpURLConnection it
				// also turns the default GET into POST.
				connection.setDoOutput(true);
				connection.setDoInput(true);

				OutputStream out = connection.getOutputStream();
				out.write(payload);
				out.flush();
				out.close();

				// HttpURLConnection throws an IOException here for an HTTP error status, and that
				// exception is reported through the IOException branch.
				InputStream resIn = connection.getInputStream();
				byte[] responseData = OneUtilsJre.toByteArray(resIn);
				resIn.close();

				callback.onResponse(responseData);
			} finally {
				// Runs after a failed write or read too, so the connection is released before the
				// outer catch reports the error.
				if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).disconnect();
				}

				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
			}
		} catch (MalformedURLException e) {
			callback.onError(e);
		} catch (SocketTimeoutException e) {
			callback.onError(new Exception("Timeout while connecting to service.\n" +
					"  Service: [" + urlStr + "]\n" +
					"  Exception message: [" + e.getMessage() + "]", e));
		} catch (IOException e) {
			// The message includes the payload decoded with the platform default charset.
			callback.onError(new Exception("IOException while accessing service.\n" +
					"  Service: [" + urlStr + "]\n" +
					"  Exception: [" + e.getMessage() + "]\n" +
					"  Sending data : [" + new String(payload) + "]", e));
		} catch (Throwable t) {
			callback.onError(t);
		}
	}

	public HttpRpcTransport(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		// Each transport instance creates its own parallel executor sized 4.
		this.executor = new JreConcurrency().newExecutor().newParallelExecutor(4, this);
	}

	@Override
	public void shutdown(final ShutdownCallback callback) {
		executor.shutdown(new OneExecutor.WhenExecutorShutDown() {

			@Override
			public void thenDo() {
				callback.onShutdownComplete();
			}

			@Override
			public void onFailure(Throwable t) {
				callback.onFailure(t);
			}
		});
	}
}
