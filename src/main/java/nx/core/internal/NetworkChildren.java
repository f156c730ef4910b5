package nx.core.internal;

import java.util.List;

import mzz.util.Preconditions;

import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.grammars.nx.StatementAdapter;

public class NetworkChildren {
  /**
   * Append all children of A to node B recursively, i.e. B contains all descendants of A
   */
  public static final void appendChildren(NetworkExecutor source1, Object oldParent1, NetworkExecutor source, Object oldParent) {
    Preconditions.checkState(NxBuilder.newExistsGrammar().node(oldParent1).inNetwork().apply(source1), "Cannot append children from " +
            "node undefined in source network [node: %s].", oldParent1);
    
    List<?> children = source1.execute(Grammars.newSourceGrammar().node(oldParent1));
    
    for (Object child : children) {
      if (source1 == source && isChild(source, oldParent, child)) {
        continue;
      }

      // attach only if node does not already exist in new parent
      if (!NxBuilder.newExistsGrammar().node(oldParent).child(child).apply(source)) {
        source.execute(Grammars.newRootGrammar().node(child).to(oldParent));
      }
      
      appendChildren(source1, child, source, child); // copy rest
    }
  }
  
  public static final boolean isChild(NetworkExecutor source, Object oldParent, Object test) {
    return source.execute(Grammars.newGenericGrammar().node(oldParent).hasChild(test));
  }
  
  public static <GPResult> StatementAdapter<GPResult> wrap(AbstractNetworkStatement<GPResult, ? extends NetworkExecutor> action) {
    return new StatementAdapter<GPResult>(action);
  }
}
