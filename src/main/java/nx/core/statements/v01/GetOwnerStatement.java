/*
 * Returns whatever the network's getOwner reports as subject's owner.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class GetOwnerStatement extends BaseStatement<Object> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public GetOwnerStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetOwnerStatement() {
	}

	@Override
	protected Object perform(final Network network) {
		return network.getOwner(subject);
	}

	public Object getSubject() {
		return subject;
	}
}
