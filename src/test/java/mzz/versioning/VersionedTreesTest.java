/*
 * Builds a versioned tree from a server network: root is put directly, then a and b are appended
 * through the server's VersionNetwork. That tree is then replayed as modifying statements onto an
 * empty client network, and version history is checked before and after VersionedTrees.visit.
 */
package mzz.versioning;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import app.cache.callbacks.ModifyingStatementDecorator;
import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.decorators.v01.AddressableValue;
import nx.core.domain.Tree;
import nx.core.utils.lighttree.LightNode;
import nx.persistence.ModifyingStatement;
import nx.sync.nodes.v01.VersionedNode;

public class VersionedTreesTest {

	@Test
	public void versionedTreeRebuildsNodeInAnotherVersionNetwork() {
		final AddressableValue<String> root = new AddressableValue<String>("http://n.example/root", "root");
		final AddressableValue<String> a = new AddressableValue<String>("http://n.example/root/a", "a");
		final AddressableValue<String> b = new AddressableValue<String>("http://n.example/root/b", "b");
		final NetworkExecutor server = NxBuilder.newNetwork();
		server.execute(Grammars.newPortGrammar().put(root));
		final VersionNetwork serverVersions = VersionFactory.createNetwork(server);
		serverVersions.execute(Grammars.newRootGrammar().append(a).to(root));
		serverVersions.execute(Grammars.newRootGrammar().append(b).to(root));

		// buildVersionedTree pairs each node of the Tree over server with its version from
		// serverVersions. Children keep their append order, so b is at index 1.
		final LightNode<VersionedNode> tree = VersionedTrees.buildVersionedTree(new Tree<Object>(server, root), serverVersions);
		assertEquals(root, tree.getNode().getAddressable());
		assertEquals(3, tree.getNode().getVersion().getNumber());
		assertEquals(2, tree.getChildren().size());
		assertEquals(b, tree.getChildren().get(1).getNode().getAddressable());
		assertEquals(1, tree.getChildren().get(1).getNode().getVersion().getNumber());

		final NetworkExecutor client = NxBuilder.newNetwork();
		final VersionNetwork clientVersions = VersionFactory.createNetwork(client);
		// The tree holds three nodes, and three statements are expected for the client's version
		// network.
		final List<ModifyingStatement> statements = ModifyingStatementDecorator.buildStatements(tree, clientVersions);
		assertEquals(3, statements.size());
		// After the decorated statements run, the client network has a and b under root, yet
		// clientVersions has no versions for root.
		VersionedTrees.checkStatements(clientVersions, ModifyingStatementDecorator.decorateStatements(statements));
		assertEquals(List.of(a, b), client.execute(Grammars.newSourceGrammar().node(root)));
		assertEquals(false, clientVersions.hasVersions(root));

		// Only after visit does clientVersions hold versions for root, the latest numbered 2.
		VersionedTrees.visit(tree, clientVersions);
		assertEquals(2, clientVersions.getLatestVersion(root).getNumber());
	}
}
