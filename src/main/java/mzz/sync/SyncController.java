/*
 * Lets callers register SyncListener instances and ask whether synchronization is currently
 * running.
 */
package mzz.sync;

public interface SyncController {
	public void addListener(SyncListener listener);
	public boolean isRunning();
}
