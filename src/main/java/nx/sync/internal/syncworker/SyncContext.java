/*
 * Pairs the local version network with the remote synchronizer; getStore and getNetwork return the
 * same store.
 */
package nx.sync.internal.syncworker;

import mzz.cache.Synchronizer;
import app.cache.factory.VersionNetwork;

public class SyncContext {
  private final Synchronizer remote;

  public Synchronizer getRemote() {
    return this.remote;
  }

  private final VersionNetwork store;

  public VersionNetwork getStore() {
    return this.store;
  }

  public VersionNetwork getNetwork() {
    return this.store;
  }

  /**
   * SyncWorker builds the synchronizer from the server connection and the worker itself.
   */
  public SyncContext(VersionNetwork store, Synchronizer remote) {
    this.store = store;
    this.remote = remote;
  }
}
