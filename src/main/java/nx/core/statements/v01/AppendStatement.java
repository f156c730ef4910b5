/*
 * Statement that appends a child to a parent and reports the change as a Version built from
 * itself.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.domain.Version;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

public class AppendStatement extends BaseStatement<Version<?>> implements IsModifiying<Version<?>> {

	private static final long serialVersionUID = 1L;

	public Object parent;
	public Object child;

	public AppendStatement(final Object parent, final Object child) {
		this.parent = parent;
		this.child = child;
	}

	@Deprecated
	public AppendStatement() {
	}

	/**
	 * Calls network.append and ignores its return value; the result comes from
	 * NetworkUtils.wrapModifying applied to this statement.
	 */
	@Override
	protected Version<?> perform(final Network network) {
		network.append(parent, child);
		return NetworkUtils.wrapModifying(this);
	}

	public Object getParent() {
		return parent;
	}

	/**
	 * getParent and getTarget return the same parent; getChild, getOperand and getValue all return
	 * child.
	 */
	public Object getTarget() {
		return parent;
	}

	public Object getChild() {
		return child;
	}

	public Object getOperand() {
		return child;
	}

	public Object getValue() {
		return child;
	}
}
