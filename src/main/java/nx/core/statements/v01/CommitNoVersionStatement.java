/*
 * Wrapper that applies another modifying statement on a network and passes on its result.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.statements.IsModifiying;

/**
 * Applies the wrapped statement without creating a version for it.
 */
public class CommitNoVersionStatement<GPResult> extends BaseStatement<GPResult> implements IsModifiying<GPResult> {

	private static final long serialVersionUID = 1L;

	/**
	 * The statement that perform applies; getModification returns this statement, not a
	 * Modification constant.
	 */
	private final IsModifiying<?> statement;

	public CommitNoVersionStatement(final IsModifiying<?> statement) {
		this.statement = statement;
	}

	public IsModifiying<?> getModification() {
		return statement;
	}

	/**
	 * The wrapped statement's result is cast unchecked to GPResult, so a mismatch shows up only
	 * where the caller uses it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected GPResult perform(final Network network) {
		return (GPResult) statement.apply(network);
	}
}
