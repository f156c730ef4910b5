/*
 * Callback with no arguments, invoked when a synchronization has completed.
 */
package mzz.sync;

public interface SyncListener {
	void onSynchronizationCompleted();
}
