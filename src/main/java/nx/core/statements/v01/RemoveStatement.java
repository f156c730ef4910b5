/*
 * Deletes one parent-to-child link, naming the child by reference, and returns a Version built
 * from the statement.
 */
package nx.core.statements.v01;

import nx.core.NxBuilder;
import nx.core.domain.Network;
import nx.core.domain.Version;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

/**
 * Removes the connection from a parent to a child.
 */
public class RemoveStatement extends BaseStatement<Version<?>> implements IsModifiying<Version<?>> {

	private static final long serialVersionUID = 1L;

	public Object parent;
	public Reference<?> child;

	public RemoveStatement(final Object parent, final Reference<?> child) {
		this.parent = parent;
		this.child = child;
	}

	@Deprecated
	public RemoveStatement() {
	}

	@Override
	protected Version<?> perform(final Network network) {
		// The network's deleteChild takes references on both sides, so parent is first turned into
		// its id and then into a reference; child is already a Reference and is passed as given.
		network.deleteChild(NxBuilder.referenceTo(network.getId(parent)), child);
		return NetworkUtils.wrapModifying(this);
	}

	public Object getParent() {
		return parent;
	}

	/**
	 * getParent and getTarget both return parent; getChild and getOperand both return the child
	 * reference.
	 */
	public Object getTarget() {
		return parent;
	}

	public Reference<?> getChild() {
		return child;
	}

	public Reference<?> getOperand() {
		return child;
	}
}
