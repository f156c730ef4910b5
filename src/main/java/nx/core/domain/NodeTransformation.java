/*
 * Maps one node to a result, given the executor; MarkerGrammar passes it to
 * TransformEveryNodeStatement.
 */
package nx.core.domain;

import nx.core.NetworkExecutor;

public interface NodeTransformation {

	public Object transform(NetworkExecutor network, Object node);
}
