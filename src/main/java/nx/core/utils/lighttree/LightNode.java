/*
 * A tree node that holds a value and a list of child nodes.
 */
package nx.core.utils.lighttree;

import java.util.List;

public interface LightNode<GType> {

	public GType getNode();

	public List<LightNode<GType>> getChildren();

	public void addChild(LightNode<GType> child);
}
