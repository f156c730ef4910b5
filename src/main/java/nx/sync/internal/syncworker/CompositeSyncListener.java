/*
 * Passes each VersionListener event on to every registered listener, so that one object can be
 * handed to code that expects a single VersionListener. Listeners are called in the order they
 * were added, and each gets the same argument object. No call is caught, so an exception from one
 * listener stops delivery to the listeners after it.
 */
package nx.sync.internal.syncworker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mzz.sync.VersionListener;
import nx.core.domain.Element;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.versions.nodes.v01.ChainedVersionData;

// Sammansätt resultatet, flera olika callbacks lista
public class CompositeSyncListener implements VersionListener {
  /**
   * Keeps listeners in insertion order and keeps duplicates, so a listener added twice is called
   * twice per event.
   */
  private final List<VersionListener> listeners = (new LinkedList<VersionListener>());

  public void addListener(VersionListener listener) {
    this.listeners.add(listener);
  }

  @Override
  public void onVersionChanged(ChainedVersionData data) {
    // With no listeners the loop does not run and the event is dropped; a listener that adds a
    // listener during delivery makes the LinkedList iterator throw
    // ConcurrentModificationException.
    Iterator<VersionListener> iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      VersionListener l = iterator.next();
      l.onVersionChanged(data);
    }
  }

  @Override
  public void onNodeCreated(Reference<?> node) {
    Iterator<VersionListener> iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      VersionListener l = iterator.next();
      l.onNodeCreated(node);
    }
  }

  @Override
  public void onNodeRemoved(Reference<?> node) {
    Iterator<VersionListener> iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      VersionListener l = iterator.next();
      l.onNodeRemoved(node);
    }
  }

  @Override
  public void onNodeUpdated(Reference<?> node) {
    Iterator<VersionListener> iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      VersionListener l = iterator.next();
      l.onNodeUpdated(node);
    }
  }

  @Override
  public void onStatementsModified(List<IsModifiying<Element>> statements) {
    Iterator<VersionListener> iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      VersionListener l = iterator.next();
      l.onStatementsModified(statements);
    }
  }
}
