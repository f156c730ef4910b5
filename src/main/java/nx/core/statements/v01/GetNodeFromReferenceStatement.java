/*
 * Resolves a Reference or a plain node to the node stored in the network, cast to GPType.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsRetrieving;

public class GetNodeFromReferenceStatement<GPType> extends BaseStatement<GPType> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public GetNodeFromReferenceStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public GetNodeFromReferenceStatement() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected GPType perform(final Network network) {
		// A Reference is resolved with dereference, with no contains check beforehand.
		if (subject instanceof Reference) {
			return (GPType) network.dereference((Reference<?>) subject);
		}
		// A plain object returns the network's stored node for its id, which may be a different
		// instance than subject. It returns null when the network does not contain it.
		return network.contains(subject) ? (GPType) network.getNode(network.getId(subject)) : null;
	}

	public Object getSubject() {
		return subject;
	}
}
