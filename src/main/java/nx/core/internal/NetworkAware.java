package nx.core.internal;

import nx.core.domain.Network;

/**
 * Called by the network after the node's id and empty links are registered.
 */
public interface NetworkAware {
  /**
   * Attaches the node instance to the network.
   */
  void attach(Network network);
}
