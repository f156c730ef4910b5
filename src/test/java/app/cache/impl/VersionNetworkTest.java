/*
 * Tests a VersionNetwork wrapped around a fresh local network that holds a single root node. Each
 * modifying statement run through the wrapper becomes a ChainedVersionData numbered after the
 * previous one, the first at 2 above initial version 1. The tests cover numbering and chaining,
 * the newest-first ranges from getVersions, relinking on removeVersion, adding a version to a
 * second wrapper, and read-only statements passing through to the local network.
 */
package app.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.decorators.v01.AddressableValue;
import nx.core.statements.v01.GetNodeIndexStatement;
import nx.versions.nodes.v01.ChainedVersionData;

public class VersionNetworkTest {

	private NetworkExecutor local;
	private VersionNetwork versions;
	private final AddressableValue<String> root = new AddressableValue<String>("http://n.example/root", "root");

	@Before
	public void setUp() {
		// A new network for each test, so the first append always yields version 2.
		local = NxBuilder.newNetwork();
		// The root is put straight into local, before wrapping, so this put creates no version.
		local.execute(Grammars.newPortGrammar().put(root));
		versions = VersionFactory.createNetwork(local);
	}

	/**
	 * Appends a named child to root through the versioned wrapper and returns the version that the
	 * statement produced.
	 */
	private ChainedVersionData append(final String name) {
		return (ChainedVersionData) versions.execute(Grammars.newRootGrammar()
				.append(new AddressableValue<String>("http://n.example/root/" + name, name)).to(root));
	}

	/**
	 * Reduces versions to their numbers so that whole orders compare as one list.
	 */
	private static List<Integer> numbers(final List<ChainedVersionData> list) {
		final List<Integer> result = new ArrayList<Integer>();
		for (final ChainedVersionData version : list) {
			result.add(version.getNumber());
		}
		return result;
	}

	@Test
	public void modifyingStatementsBecomeChainedVersions() {
		// Before any statement goes through the wrapper, root has no versions.
		assertFalse(versions.hasVersions(root));
		final ChainedVersionData second = append("a");
		final ChainedVersionData third = append("b");
		assertEquals(2, second.getNumber());
		assertEquals(3, third.getNumber());
		assertEquals(NxBuilder.referenceOf(second), third.getPreviousVersion());
		assertSame(root, second.getHook());
		assertTrue(versions.hasVersions(root));
		assertSame(third, versions.getLatestVersion(root));
		// The appends also reach the wrapped local network, so the source query on root there
		// returns two entries.
		assertEquals(2, local.execute(Grammars.newSourceGrammar().node(root)).size());
	}

	@Test
	public void getVersionsRunsNewestFirstBetweenBothEnds() {
		final ChainedVersionData second = append("a");
		append("b");
		final ChainedVersionData fourth = append("c");
		// Both ends are included and the order is newest first: from second (2) up to fourth (4)
		// gives 4, 3, 2.
		assertEquals(List.of(4, 3, 2), numbers(versions.getVersions(root, second, fourth)));
		// The initial and current version references span the whole chain, down to initial version
		// 1.
		assertEquals(List.of(4, 3, 2, 1), numbers(versions.getVersions(root,
				NxBuilder.referenceOf(VersionFactory.initialVersion(root)),
				NxBuilder.referenceOf(VersionFactory.currentVersion(root)))));
		// An unknown lower end does not fail; the range runs all the way back to the initial
		// version.
		assertEquals(List.of(4, 3, 2, 1), numbers(versions.getVersions(root, NxBuilder.referenceTo("http://unknown/version"),
				NxBuilder.referenceOf(fourth))));
	}

	@Test
	public void removeVersionChainsSuccessorToPredecessor() {
		final ChainedVersionData second = append("a");
		final ChainedVersionData third = append("b");
		final ChainedVersionData fourth = append("c");
		assertTrue(versions.removeVersion(third));
		// Removing version 3 relinks 4 to point at 2, so the chain reads 4, 2, 1.
		assertEquals(NxBuilder.referenceOf(second), fourth.getPreviousVersion());
		assertEquals(List.of(4, 2, 1), numbers(versions.getVersions(root, VersionFactory.initialVersion(root), fourth)));
		// Removing the same version a second time returns false.
		assertFalse(versions.removeVersion(third));
	}

	@Test
	public void addVersionCommitsForNodeInNetwork() {
		final ChainedVersionData second = append("a");
		final VersionNetwork other = VersionFactory.createNetwork(local);
		// addVersion makes the given version the latest in the second wrapper, with the same
		// number 2 and the same statement object.
		other.addVersion(root, second);
		assertEquals(2, other.getLatestVersion(root).getNumber());
		assertSame(second.getStatement(), other.getLatestVersion(root).getStatement());
	}

	@Test
	public void retrievingStatementsPassThrough() {
		append("a");
		// Read statements pass through the wrapper: after one append, root's source gives one
		// entry and hasChild finds the new child.
		assertEquals(1, versions.execute(Grammars.newSourceGrammar().node(root)).size());
		assertTrue(versions.execute(Grammars.newGenericGrammar().node(root).hasChild(
				NxBuilder.referenceTo("http://n.example/root/a"))));
		// a plain value is looked up through the wrapped network (StatementTranslator.resolveReference)
		final String value = new String("v");
		// Appended on local directly, bypassing versioning; the wrapper still answers the index
		// query for the value, expected to be 1.
		local.execute(Grammars.newRootGrammar().append(value).to(root));
		assertEquals(Integer.valueOf(1), versions.execute(new GetNodeIndexStatement(value)));
	}
}
