/*
 * Returns the children of subject, as the network's getChildren gives them.
 */
package nx.core.statements.v01;

import java.util.List;

import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class GetChildrenStatement extends BaseStatement<List<Object>> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public GetChildrenStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetChildrenStatement() {
	}

	@Override
	protected List<Object> perform(final Network network) {
		// Hands back the network's list directly, without copying it.
		return network.getChildren(subject);
	}

	public Object getSubject() {
		return subject;
	}
}
