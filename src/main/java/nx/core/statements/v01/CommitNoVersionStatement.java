package nx.core.statements.v01;

import nx.core.NetworkExecutor;
import nx.core.domain.Network;
import nx.core.statements.IsModifiying;

/**
 * Applies the wrapped statement without creating a version for it.
 */
public class CommitNoVersionStatement<GPResult> implements IsModifiying<GPResult> {

	private static final long serialVersionUID = 1L;

	private final IsModifiying<?> statement;

	public CommitNoVersionStatement(final IsModifiying<?> statement) {
		this.statement = statement;
	}

	public IsModifiying<?> getModification() {
		return statement;
	}

	@SuppressWarnings("unchecked")
	@Override
	public GPResult apply(final NetworkExecutor network) {
		if (network instanceof Network) {
			return (GPResult) statement.apply(network);
		}
		return network.execute(this);
	}
}
