/*
 * Statement that stores a node in the network via update and returns a Version built from itself.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.domain.Version;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

public class PutStatement extends BaseStatement<Version<?>> implements IsModifiying<Version<?>> {

	private static final long serialVersionUID = 1L;

	public Object node;

	public PutStatement(final Object node) {
		this.node = node;
	}

	@Deprecated
	public PutStatement() {
	}

	@Override
	protected Version<?> perform(final Network network) {
		// update receives the node as a whole; how a new node versus an existing one is handled is
		// up to the network.
		network.update(node);
		return NetworkUtils.wrapModifying(this);
	}

	public Object getNode() {
		return node;
	}

	public Object getTarget() {
		return node;
	}
}
