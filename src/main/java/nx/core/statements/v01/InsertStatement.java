/*
 * Statement that inserts a child under a parent at an index and reports the change as a Version
 * built from itself.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.domain.Version;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

public class InsertStatement extends BaseStatement<Version<?>> implements IsModifiying<Version<?>> {

	private static final long serialVersionUID = 1L;

	public Object parent;
	public Object child;
	public int index;

	public InsertStatement(final Object parent, final Object child, final int index) {
		this.parent = parent;
		this.child = child;
		this.index = index;
	}

	@Deprecated
	public InsertStatement() {
	}

	@Override
	protected Version<?> perform(final Network network) {
		// The network's return value is dropped; the Version comes from wrapModifying applied to
		// this statement.
		network.insert(parent, child, index);
		return NetworkUtils.wrapModifying(this);
	}

	public Object getParent() {
		return parent;
	}

	/**
	 * getParent and getTarget both give parent; getChild, getOperand and getValue give child.
	 * getPosition returns the index as an int, getIndex as a boxed Integer.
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

	public int getPosition() {
		return index;
	}

	public Integer getIndex() {
		return index;
	}
}
