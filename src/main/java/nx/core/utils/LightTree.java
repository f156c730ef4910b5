package nx.core.utils;

import nx.core.utils.lighttree.ValueNode;

/**
 * A light-weight tree of value nodes.
 * 
 * @param <GType>
 *            the type of the node values
 */
public class LightTree<GType> extends ValueNode<GType> {

	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor is private, so LightTree cannot be instantiated from outside.
	 */
	@Deprecated
	private LightTree() {

	}

}
