package nx.sync.internal.syncworker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mzz.sync.SyncListener;

public class SyncCompletionNotifier {
  private final CompositeSyncListener compositeListener = new CompositeSyncListener();
  private final List<SyncListener> completionListeners = new LinkedList<SyncListener>();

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
