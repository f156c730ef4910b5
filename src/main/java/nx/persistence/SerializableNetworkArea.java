/*
 * Pairs an addressable node with its network. toString renders call-like text whose network part
 * is the serialized tree rooted at the node in that network.
 */
package nx.persistence;

import java.io.Serializable;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxUtils;

public class SerializableNetworkArea implements Serializable {

	private static final long serialVersionUID = 1L;

	private Addressable node;

	private NetworkExecutor network;

	@Override
	public String toString() {
		return "NxPersistence.serializable().node(" + node + ").withNetwork("
				+ NxUtils.serializeTree(NxBuilder.newDefineTreeGrammar()
						.withRoot(node).inNetwork(network)) + ")";
	}

}
