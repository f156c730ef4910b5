package nx.sync.internal.syncworker;

import mzz.cache.Synchronizer;
import app.cache.factory.VersionNetwork;

public class SyncContext {
  private final Synchronizer listener;

  public Synchronizer getRemote() {
    return this.listener;
  }

  private final VersionNetwork store;

  public VersionNetwork getStore() {
    return this.store;
  }

  public VersionNetwork getNetwork() {
    return this.store;
  }

  public SyncContext(VersionNetwork store, Synchronizer listener) {
    this.store = store;
    this.listener = listener;
  }
}
