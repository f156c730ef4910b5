/*
 * Holds commit requests until the worker moves them into the commit queue; drain returns a copy in
 * insertion order and then empties the buffer.
 */
package nx.sync.internal.syncworker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.sync.operations.CommitRequest;

// queue för framtida commits
public final class PendingCommitQueue {
  private final List<CommitRequest> pending = new LinkedList<CommitRequest>();

  public boolean hasPending() {
    return pending.size() > 0;
  }

  public List<CommitRequest> drain() {
    List pending = new ArrayList(this.pending);
    this.pending.clear();
    return pending;
  }

  public void enqueue(CommitRequest commit) {
    pending.add(commit);
  }
}
