/*
 * Returns subject's index within its parent, as reported by the network's indexOf.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class GetNodeIndexStatement extends BaseStatement<Integer> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public GetNodeIndexStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetNodeIndexStatement() {
	}

	@Override
	protected Integer perform(final Network network) {
		// The int from indexOf is autoboxed into an Integer.
		return network.indexOf(subject);
	}

	public Object getSubject() {
		return subject;
	}
}
