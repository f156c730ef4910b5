package nx.core.statements.v01;

import nx.core.NetworkExecutor;
import nx.core.domain.Network;
import nx.core.grammars.nx.NxStatement;

/**
 * Does the statement's work on a {@link Network}; hands itself to any other executor.
 */
public abstract class BaseStatement<GPResult> implements NxStatement<GPResult> {

	private static final long serialVersionUID = 1L;

	@Override
	public final GPResult apply(final NetworkExecutor network) {
		// Only a Network runs perform. Any other executor is handed the statement itself, so
		// subclasses only ever see a Network.
		if (network instanceof Network) {
			return perform((Network) network);
		}
		return network.execute(this);
	}

	/**
	 * Called only with a Network, never with another executor.
	 */
	protected abstract GPResult perform(Network network);
}
