/*
 * Modification that does nothing to the network but still yields a Version built from itself.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.domain.Version;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

public class LeaveUnchangedStatement extends BaseStatement<Version<?>> implements IsModifiying<Version<?>> {

	private static final long serialVersionUID = 1L;

	@Override
	protected Version<?> perform(final Network network) {
		// The network is not touched; only the wrapModifying result is returned.
		return NetworkUtils.wrapModifying(this);
	}
}
