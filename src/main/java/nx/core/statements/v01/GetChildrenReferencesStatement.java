/*
 * Returns the ids of the children of a referenced node, as Strings.
 */
package nx.core.statements.v01;

import java.util.List;

import nx.core.domain.Network;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsRetrieving;

public class GetChildrenReferencesStatement extends BaseStatement<List<String>> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Reference<?> subject;

	public GetChildrenReferencesStatement(final Reference<?> subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetChildrenReferencesStatement() {
	}

	@Override
	protected List<String> perform(final Network network) {
		// Takes the Reference as it is, without resolving it to a node first.
		return network.getChildIds(subject);
	}

	public Reference<?> getSubject() {
		return subject;
	}
}
