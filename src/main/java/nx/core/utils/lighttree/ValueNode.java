/*
 * Mutable tree node that keeps a value and an ArrayList of children. getChildren returns that list
 * itself, so changes made through it alter the node.
 */
package nx.core.utils.lighttree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValueNode<GType> implements Serializable, LightNode<GType> {

	private static final long serialVersionUID = 1L;
	private GType node;

	@Override
	public GType getNode() {
		return node;
	}

	private List<LightNode<GType>> children;

	@Override
	public List<LightNode<GType>> getChildren() {
		return children;
	}

	public ValueNode(final GType node) {
		super();
		this.node = node;
		this.children = new ArrayList<LightNode<GType>>();
	}

	@Override
	public void addChild(final LightNode<GType> child) {
		this.children.add(child);
	}

	/**
	 * Leaves node and children null; only the other constructor creates the list.
	 */
	@Deprecated
	protected ValueNode() {

	}

	/**
	 * Each child is followed by ', ', e.g. a with child b gives node(node:a, children:node(node:b,
	 * children:), ).
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		for (final LightNode<?> child : children) {
			result.append(child.toString());
			result.append(", ");
		}
		return "node(node:" + node + ", children:" + result.toString() + ")";
	}

}
