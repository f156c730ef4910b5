/*
 * Returns the id that the network assigns to subject.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class GetNodeIdStatement extends BaseStatement<String> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public GetNodeIdStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetNodeIdStatement() {
	}

	@Override
	protected String perform(final Network network) {
		return network.getId(subject);
	}

	public Object getSubject() {
		return subject;
	}
}
