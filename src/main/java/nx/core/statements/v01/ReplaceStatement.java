/*
 * Statement that swaps one node for another in the network and reports the change as a Version
 * built from itself.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.domain.Version;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

public class ReplaceStatement extends BaseStatement<Version<?>> implements IsModifiying<Version<?>> {

	private static final long serialVersionUID = 1L;

	public Object oldNode;
	public Object newNode;

	public ReplaceStatement(final Object oldNode, final Object newNode) {
		this.oldNode = oldNode;
		this.newNode = newNode;
	}

	@Deprecated
	public ReplaceStatement() {
	}

	@Override
	protected Version<?> perform(final Network network) {
		// Which node is old and which is new comes only from constructor order.
		network.replace(oldNode, newNode);
		return NetworkUtils.wrapModifying(this);
	}

	public Object getOldNode() {
		return oldNode;
	}

	/**
	 * getOldNode and getTarget return the old node; getNewNode and getOperand return the new one.
	 */
	public Object getTarget() {
		return oldNode;
	}

	public Object getNewNode() {
		return newNode;
	}

	public Object getOperand() {
		return newNode;
	}
}
