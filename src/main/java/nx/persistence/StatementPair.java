/*
 * A modification result made of two modifying statements, first and second.
 */
package nx.persistence;

import nx.core.domain.DomainNode;
import nx.core.domain.ModificationResult;

public interface StatementPair extends ModificationResult<ModifyingStatement>, DomainNode<ModifyingStatement> {

	public ModifyingStatement getFirst();

	public ModifyingStatement getSecond();

}
