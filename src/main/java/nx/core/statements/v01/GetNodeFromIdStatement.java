/*
 * Looks up the node that the network holds under a given id string.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class GetNodeFromIdStatement extends BaseStatement<Object> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public String subject;

	public GetNodeFromIdStatement(final String subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetNodeFromIdStatement() {
	}

	@Override
	protected Object perform(final Network network) {
		return network.getNode(subject);
	}

	public String getSubject() {
		return subject;
	}
}
