package nx.core.domain;

import nx.core.statements.IsModifiying;

/**
 * The version of a modifying statement executed directly on a network.
 */
public class ModifyingWrapper<GPType> implements ModificationResult<GPType> {

	private final IsModifiying<GPType> statement;

	public ModifyingWrapper(final IsModifiying<GPType> statement) {
		this.statement = statement;
	}

	@Override
	public Object getFirstValue() {
		// The first value is the wrapped statement itself.
		return statement;
	}
}
