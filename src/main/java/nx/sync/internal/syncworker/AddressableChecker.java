/*
 * Answers whether an addressable is defined by asking the owning worker's version tracker whether
 * it has been resolved.
 */
package nx.sync.internal.syncworker;

import nx.core.Addressable;

public final class AddressableChecker {
  private final SyncWorker worker;

  public final boolean isDefined(Addressable addressable) {
    return this.worker.getVersionTracker().isResolved(addressable);
  }

  public AddressableChecker(SyncWorker worker) {
    this.worker = worker;
  }
}
