/*
 * Entry point that creates its own SyncWorker and turns client calls into worker requests. A node
 * sync request becomes a queued pull request, and a version becomes a commit. Both paths end with
 * the worker running operations before the call returns.
 */
package nx.sync.internal.syncworker;

import app.cache.factory.VersionNetwork;
import nx.core.domain.Entity;
import nx.core.nodes.v01.Reference;
import nx.sync.connections.ServerConnection;
import nx.sync.grammars.CommitCallback;
import nx.sync.grammars.NodeSyncCallback;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;
import nx.versions.nodes.ChainedVersion;

public class SyncRequestHandler {
  private final SyncWorker worker;

  public SyncWorker getWorker() {
    return this.worker;
  }

  public void requestNodeSync(Reference<?> reference, NodeSyncCallback callback) {
    enqueueNodeSync(reference, callback);
  }

  private final void enqueueNodeSync(Reference<?> reference, NodeSyncCallback callback) {
    SynchronizeNodeRequest request = new SynchronizeNodeRequest(reference, callback);
    this.worker.synchronizeNode(request);
  }

  public void processVersion(Entity<?> version, CommitCallback callback) {
    // Only ChainedVersion entities are passed on; a null version also takes this branch and then
    // fails on getClass with a NullPointerException.
    if (!(version instanceof ChainedVersion)) {
      throw new IllegalArgumentException(
          "Can process only ChainedVersions and not [" + version.getClass() + "].");
    } else {
      this.worker.commitVersion(version, callback);
    }
  }

  public SyncRequestHandler(ServerConnection connection, VersionNetwork store) {
    this.worker = new SyncWorker(store, connection);
  }
}
