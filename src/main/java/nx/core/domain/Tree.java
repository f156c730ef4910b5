package nx.core.domain;

import nx.core.NetworkExecutor;

/**
 * A node viewed as the root of its descendants in a network.
 */
public class Tree<GPType> {

	private final NetworkExecutor network;
	private final GPType root;

	public Tree(final NetworkExecutor network, final GPType root) {
		this.network = network;
		this.root = root;
	}

	public NetworkExecutor getNetwork() {
		return network;
	}

	/**
	 * Returns the same executor as getNetwork.
	 */
	public NetworkExecutor getContext() {
		return network;
	}

	public GPType getRoot() {
		return root;
	}
}
