package nx.core.grammars.nx;

import nx.core.NetworkExecutor;
import nx.core.grammars.network.AbstractNetworkStatement;

/**
 * Hands the wrapped statement to the executor, so that the executor sees the statement itself.
 */
public class StatementAdapter<GPResult> implements NxStatement<GPResult> {

	private static final long serialVersionUID = 1L;

	private final AbstractNetworkStatement<GPResult, ? extends NetworkExecutor> statement;

	public StatementAdapter(final AbstractNetworkStatement<GPResult, ? extends NetworkExecutor> statement) {
		this.statement = statement;
	}

	@Override
	public GPResult apply(final NetworkExecutor network) {
		// Hands the wrapped statement to the executor instead of calling its apply, so the
		// executor sees it; executeOn does the same.
		return network.execute(statement);
	}

	@Override
	public GPResult executeOn(final NetworkExecutor network) {
		return network.execute(statement);
	}
}
