package nx.core.nodes.v01;

import nx.core.Addressable;

/**
 * Points at the node with the given URI.
 */
public interface Reference<GPType> extends Addressable {

}
