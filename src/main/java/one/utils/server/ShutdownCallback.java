/*
 * Receives the outcome of a shutdown: completion or the failure that stopped it.
 */
package one.utils.server;

public interface ShutdownCallback {
	void onShutdownComplete();

	void onFailure(Throwable t);
}
