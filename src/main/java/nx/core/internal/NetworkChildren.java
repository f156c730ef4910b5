/*
 * Runs grammar statements over networks. appendChildren walks the source tree depth first, links
 * each child object under the target parent, then repeats with that child as both source and
 * target parent, so descendants keep their shape. isChild and wrap are small helpers over Grammars
 * and StatementAdapter.
 */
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
  public static final void appendChildren(NetworkExecutor sourceNetwork, Object sourceParent, NetworkExecutor targetNetwork, Object targetParent) {
    Preconditions.checkState(NxBuilder.newExistsGrammar().node(sourceParent).inNetwork().apply(sourceNetwork), "Cannot append children from " +
            "node undefined in source network [node: %s].", sourceParent);
    
    List<?> children = sourceNetwork.execute(Grammars.newSourceGrammar().node(sourceParent));
    
    for (Object child : children) {
      // Within one network, a child that is already under targetParent is skipped together with
      // its whole subtree.
      if (sourceNetwork == targetNetwork && isChild(targetNetwork, targetParent, child)) {
        continue;
      }

      // attach only if node does not already exist in new parent
      if (!NxBuilder.newExistsGrammar().node(targetParent).child(child).apply(targetNetwork)) {
        targetNetwork.execute(Grammars.newRootGrammar().node(child).to(targetParent));
      }
      
      // Descendants are attached under the child object itself in the target network, not under
      // targetParent.
      appendChildren(sourceNetwork, child, targetNetwork, child); // copy rest
    }
  }
  
  public static final boolean isChild(NetworkExecutor network, Object parent, Object child) {
    return network.execute(Grammars.newGenericGrammar().node(parent).hasChild(child));
  }
  
  public static <GPResult> StatementAdapter<GPResult> wrap(AbstractNetworkStatement<GPResult, ? extends NetworkExecutor> action) {
    return new StatementAdapter<GPResult>(action);
  }
}
