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

  public void requestNodeSync(Reference<?> reference, NodeSyncCallback highpriorityCallback) {
    enqueueNodeSync(reference, highpriorityCallback);
  }

  private final void enqueueNodeSync(Reference<?> reference, NodeSyncCallback highpriorityCallback) {
    SynchronizeNodeRequest operation = new SynchronizeNodeRequest(reference, highpriorityCallback);
    this.worker.synchronizeNode(operation);
  }

  public void processVersion(Entity<?> version, CommitCallback VersionCallback) {
    if (!(version instanceof ChainedVersion)) {
      throw new IllegalArgumentException(
          "Can process only ChainedVersions and not [" + version.getClass() + "].");
    } else {
      this.worker.commitVersion(version, VersionCallback);
    }
  }

  public SyncRequestHandler(ServerConnection network, VersionNetwork store) {
    this.worker = new SyncWorker(store, network);
  }
}
