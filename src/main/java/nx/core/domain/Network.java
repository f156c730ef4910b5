/*
 * The operations a network executor offers on nodes held in memory. Nodes are addressed by object,
 * by id string or by Reference. Children and parents are answered as ids when asked by Reference
 * and as objects when asked by node. insert and append return the Addressable of the placed child.
 */
package nx.core.domain;

import java.util.List;
import java.util.Set;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.nodes.v01.Reference;

/**
 * A network of nodes held in memory; statements do their work on it.
 */
public interface Network extends NetworkExecutor {

	/**
	 * The index is a boxed Integer, so callers can pass null; what null means is left to each
	 * implementation.
	 */
	public Addressable insert(Object parent, Object insertChild, Integer i);

	public Addressable append(Object parent, Object child);

	public List<String> getChildIds(Reference<?> parent);

	public List<Object> getChildren(Object parent);

	public Set<String> getParentIds(Reference<?> child);

	public Object getOwner(Object node);

	public boolean replace(Object replaceChild, Object replaceWith);

	public String getId(Object obj);

	public Object getNode(String id);

	public <GPType> GPType dereference(Reference<GPType> reference);

	public boolean deleteChild(Reference<?> parent, Reference<?> deleteChild);

	public boolean update(Object node);

	public boolean remove(Object node);

	public boolean contains(Object object);

	public boolean isReference(String id);

	public boolean isSame(Object left, Object right);

	public int indexOf(Object child);

	public Object getChild(Object node, int index);
}
