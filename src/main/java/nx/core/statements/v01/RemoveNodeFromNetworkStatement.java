/*
 * Statement that deletes a node from the network and returns a Version built from itself.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.domain.Version;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

public class RemoveNodeFromNetworkStatement extends BaseStatement<Version<?>> implements IsModifiying<Version<?>> {

	private static final long serialVersionUID = 1L;

	public Object node;

	public RemoveNodeFromNetworkStatement(final Object node) {
		this.node = node;
	}

	@Deprecated
	public RemoveNodeFromNetworkStatement() {
	}

	@Override
	protected Version<?> perform(final Network network) {
		// Removes the node itself through network.remove, not just one connection to it.
		network.remove(node);
		return NetworkUtils.wrapModifying(this);
	}

	public Object getNode() {
		return node;
	}

	public Object getTarget() {
		return node;
	}
}
