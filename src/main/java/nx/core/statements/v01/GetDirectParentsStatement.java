/*
 * Returns the ids of the nodes that have subject as a direct child.
 */
package nx.core.statements.v01;

import java.util.Set;

import nx.core.NxBuilder;
import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class GetDirectParentsStatement extends BaseStatement<Set<String>> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public GetDirectParentsStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetDirectParentsStatement() {
	}

	@Override
	protected Set<String> perform(final Network network) {
		// getParentIds needs a reference, so subject is first turned into its id and then into a
		// reference to that id.
		return network.getParentIds(NxBuilder.referenceTo(network.getId(subject)));
	}

	public Object getSubject() {
		return subject;
	}
}
