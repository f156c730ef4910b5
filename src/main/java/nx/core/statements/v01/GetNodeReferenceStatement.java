/*
 * Builds a Reference to subject from its id in the network.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.nodes.v01.Reference;
import nx.core.nodes.v01.ReferenceData;
import nx.core.statements.IsRetrieving;

public class GetNodeReferenceStatement<GPType> extends BaseStatement<Reference<GPType>> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public GPType subject;

	public GetNodeReferenceStatement(final GPType subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetNodeReferenceStatement() {
	}

	@Override
	protected Reference<GPType> perform(final Network network) {
		// A node the network does not contain gives null instead of a reference.
		if (!network.contains(subject)) {
			return null;
		}
		// The reference holds only the id; it does not keep the subject object itself.
		return new ReferenceData<GPType>(network.getId(subject));
	}

	public GPType getSubject() {
		return subject;
	}
}
