/*
 * Holds the listeners told about sync progress: a composite for per-node version events, and a
 * list of completion listeners that are called in the order added when the worker finds nothing
 * left to do.
 */
package nx.sync.internal.syncworker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mzz.sync.SyncListener;
import nx.core.nodes.v01.Reference;

public class SyncCompletionNotifier {
  private final CompositeSyncListener compositeListener = new CompositeSyncListener();
  private final List<SyncListener> completionListeners = new LinkedList<SyncListener>();
  private final List<Reference<?>> committedNodes = new LinkedList<Reference<?>>();

  /**
   * Returns the live list itself, so changes made by callers are seen by this notifier.
   */
  public List<Reference<?>> getCommittedNodes() {
    return this.committedNodes;
  }

  public void addCompletionListener(SyncListener listener) {
    this.completionListeners.add(listener);
  }
  //Bekräfta att allt är synkat
  public void notifyCompleted() {
    Iterator<SyncListener> iterator = this.completionListeners.iterator();

    while (iterator.hasNext()) {
      SyncListener listener = iterator.next();
      listener.onSynchronizationCompleted();
    }
  }

  public CompositeSyncListener getCompositeListener() {
    return this.compositeListener;
  }
}
