package nx.persistence;

import nx.core.domain.ModificationResult;

public interface StatementPair extends ModificationResult<ModifyingStatement> {

	public ModifyingStatement getFirst();

	public ModifyingStatement getSecond();

}
