/*
 * Exercises a NetworkExecutor from NxBuilder.newNetwork. Nodes are appended, inserted, replaced
 * and removed through Grammars and statements, then read back through children, owner, index, id
 * and existence queries. Plain values get generated ids under their parent's URI, while
 * addressables keep their own URI. The later tests pin the linking rules: a node stays while a
 * parent still links to it, removing a node takes its descendants with it, and a child under a
 * foreign URI survives its parent's removal. Misuse of the helpers must throw with a given
 * exception type and message.
 */
package nx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import nx.core.decorators.v01.AddressableValue;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.domain.Version;
import nx.core.internal.NetworkChildren;
import nx.core.nodes.v01.Reference;
import nx.core.statements.v01.GetChildAtIndexStatement;
import nx.core.statements.v01.GetNodeIndexStatement;
import nx.core.statements.v01.GetOwnerStatement;
import nx.core.statements.v01.ReplaceStatement;
import nx.core.utils.NetworkUtils;

/**
 * The node network jobs, driven by the statements that Grammars and NxBuilder build, then their rules.
 */
public class NetworkTest {

	static final String ROOT = "http://test/root";

	/**
	 * JUnit makes a new instance for each test method, so each test starts from an empty network.
	 */
	final NetworkExecutor network = NxBuilder.newNetwork();
	/**
	 * Only the first test puts root explicitly. The others append to root straight away, and
	 * removingAnOwnedNodeRemovesItsDescendants shows that root is defined after that.
	 */
	final AddressableValue<String> root = NxFactory.wrapValue("root").withUri(ROOT);

	/**
	 * Returns whatever the append statement yields; the first test casts it to a Version.
	 */
	Object append(Object parent, Object child) {
		return network.execute(Grammars.newRootGrammar().append(child).to(parent));
	}

	boolean defined(Object node) {
		return NxBuilder.newExistsGrammar().node(node).exists().executeOn(network);
	}

	boolean hasChild(Object parent, Object child) {
		return NxBuilder.newExistsGrammar().node(parent).contains(child).executeOn(network);
	}

	List<Object> children(Object parent) {
		return network.execute(Grammars.newSourceGrammar().node(parent));
	}

	@Test
	public void appendAndInsertValuesAndAddressables() {
		network.execute(Grammars.newPortGrammar().put(root));
		// new String makes each value a distinct object, so equal strings are never mistaken for
		// one node; the last assertion relies on this.
		String a = new String("a");
		AddressableValue<String> b = NxFactory.wrapValue("b").withUri(ROOT + "/b");
		String c = new String("c");
		Version<?> version = (Version<?>) append(root, a);
		assertTrue(version != null);
		append(root, b);
		// Inserting at index 1 puts c between a and b, giving [a, c, b].
		network.execute(Grammars.newCursorGrammar().insert(c).into(root).atIndex(1));

		assertEquals(Arrays.asList(a, c, b), children(root));
		// The schema of root lists one id per child in child order: generated ids for a and c,
		// then b's own URI.
		List<String> ids = network.execute(NxBuilder.newSchemaGrammar().of(NxBuilder.referenceOf(root)));
		assertEquals(3, ids.size());
		assertEquals(ROOT + "/b", ids.get(2));
		assertTrue(ids.get(0).startsWith(ROOT + "/"));
		assertEquals(ids.get(0), NxBuilder.newUriQuery().ofNode(a).evaluate(network));

		// Owner, index and child-at-index agree on that order: c is at index 1 and b at index 2.
		assertSame(root, network.execute(new GetOwnerStatement(c)));
		assertEquals(Integer.valueOf(1), network.execute(new GetNodeIndexStatement(c)));
		assertSame(b, network.execute(new GetChildAtIndexStatement(root, 2)));
		assertTrue(hasChild(root, c) && hasChild(root, b));
		assertTrue(defined(a) && defined(NxBuilder.referenceTo(ROOT + "/b")));
		// An equal but separate string is not defined, so nodes are matched by identity, not by
		// equals.
		assertFalse(defined(new String("a")) || hasChild(b, a));
	}

	@Test
	public void resolveReferencesAndIds() {
		String a = new String("a");
		append(root, a);
		// The reference built for a carries a's generated id. Resolving it returns the same
		// object, while an unknown URI or an unknown value resolves to null.
		Reference<Object> reference = NxBuilder.referenceGrammarOf((Object) a).executeOn(network);
		assertEquals(NxBuilder.newUriQuery().ofNode(a).evaluate(network), reference.getURI());
		assertSame(a, NxBuilder.resolveReference(reference).executeOn(network));
		assertNull(NxBuilder.resolveReference(NxBuilder.referenceTo(ROOT + "/none")).executeOn(network));
		assertNull(NxBuilder.newResolveGrammar().of(new String("x")).executeOn(network));
	}

	@Test
	public void replaceKeepsIdAndPosition() {
		String a = new String("a");
		String b = new String("b");
		append(root, a);
		append(root, b);
		String id = NxBuilder.newUriQuery().ofNode(a).evaluate(network);
		String z = new String("z");
		// The replacement takes a's place and id: z sits at index 0, keeps a's URI, and a is no
		// longer defined.
		network.execute(new ReplaceStatement(a, z));
		assertEquals(Arrays.asList(z, b), children(root));
		assertEquals(id, NxBuilder.newUriQuery().ofNode(z).evaluate(network));
		assertFalse(defined(a));
	}

	@Test
	public void removeConnectionAndNode() {
		AddressableValue<String> node = NxFactory.wrapValue("n").withUri(ROOT + "/n");
		AddressableValue<String> other = NxFactory.wrapValue("o").withUri("http://other/o");
		String value = new String("v");
		append(root, node);
		append(node, value);
		append(node, other);

		// Removing the connection detaches other from node only. other is then appended again
		// before node is removed from the network.
		network.execute(NxBuilder.wrapObjectGrammar(NxBuilder.referenceOf(other)).removeFrom(node));
		assertEquals(Arrays.asList(value), children(node));
		append(node, other);

		// Removing node from the network also drops its plain value and its link from root.
		network.execute(Grammars.newGatewayGrammar().remove(node).fromNetwork());
		assertFalse(defined(node) || defined(value) || hasChild(root, node));
		assertTrue(children(root).isEmpty());
		// a child under another URI is not owned by the node: it stays
		assertTrue(defined(other));
	}

	@Test
	public void appendChildrenCopiesDescendants() {
		NetworkExecutor source = NxBuilder.newNetwork();
		AddressableValue<String> from = NxFactory.wrapValue("from").withUri("http://test/from");
		String x = new String("x");
		String y = new String("y");
		source.execute(Grammars.newRootGrammar().append(x).to(from));
		source.execute(Grammars.newRootGrammar().append(y).to(x));

		// appendChildren copies from's children out of source into root, with their own children,
		// so y arrives under x.
		NetworkChildren.appendChildren(source, from, network, root);
		assertEquals(Arrays.asList(x), children(root));
		assertEquals(Arrays.asList(y), children(x));
	}

	@Test
	public void addressableHelpers() {
		// The './' prefix is dropped and the name joined with a slash: ROOT and ./child give
		// ROOT/child.
		assertEquals(ROOT + "/child", NetworkUtils.appendRelativeUri(ROOT, "./child"));

		String a = new String("a");
		append(root, a);
		// toAddressable gives a plain value an addressable carrying its network id, and returns an
		// addressable as it is. stripDecorators gets back the wrapped value.
		Addressable addressable = NetworkUtils.toAddressable(a, network);
		assertEquals(NxBuilder.newUriQuery().ofNode(a).evaluate(network), addressable.getURI());
		assertSame(root, NetworkUtils.toAddressable(root, network));
		assertSame(a, NetworkUtils.stripDecorators(addressable));

		// a value decorated with a temporary address is held under that address, undecorated
		String t = new String("t");
		Addressable temporary = NxUtils.decorateTemporary(t).withURI(ROOT + "/t");
		assertTrue(temporary instanceof TemporaryAddressableDecorator);
		append(root, temporary);
		assertSame(t, NxBuilder.resolveReference(NxBuilder.referenceTo(ROOT + "/t")).executeOn(network));
		// decorateTemporary(t).in(network) finds the address t was appended under.
		assertEquals(ROOT + "/t", NxUtils.decorateTemporary(t).in(network).getURI());
		assertEquals(Arrays.asList(a, t), children(root));
	}

	// rules and error paths

	static void fails(Class<? extends Throwable> type, String message, Runnable action) {
		// The action must throw exactly the given type, since assertSame rejects subclasses, and
		// the message must contain the given text. If the action does not throw, the
		// AssertionError from fail() is caught here too and reported as a type mismatch.
		try {
			action.run();
			fail("expected " + type.getSimpleName());
		} catch (Throwable t) {
			assertSame(t.toString(), type, t.getClass());
			assertTrue(t.getMessage(), t.getMessage().contains(message));
		}
	}

	@Test
	public void appendRelativeUriNeedsDotSlashAndAName() {
		// A relative URI must start with './', have at least one character after it, and not be
		// null. Each breach throws IllegalArgumentException.
		fails(IllegalArgumentException.class, "should always start with './'", () -> NetworkUtils.appendRelativeUri(ROOT, "child"));
		fails(IllegalArgumentException.class, "'./' plus one more character but was [./]", () -> NetworkUtils.appendRelativeUri(ROOT, "./"));
		fails(IllegalArgumentException.class, "must not be <null>", () -> NetworkUtils.appendRelativeUri(ROOT, null));
	}

	@Test
	public void nodeUnderTwoParentsStaysUntilItsOwnerLetsGo() {
		AddressableValue<String> other = NxFactory.wrapValue("other").withUri("http://test/other");
		AddressableValue<String> node = NxFactory.wrapValue("n").withUri(ROOT + "/n");
		append(root, node);
		append(other, node);
		// getParentIds holds the URIs of both parents, so one node is linked from two places.
		assertEquals(new HashSet<>(Arrays.asList(ROOT, "http://test/other")),
				((nx.core.domain.Network) network).getParentIds(NxBuilder.referenceOf(node)));
		assertTrue(hasChild(root, node) && hasChild(other, node));

		// Dropping the link from other leaves node defined under root. Dropping the last link,
		// from root, removes it.
		network.execute(NxBuilder.wrapObjectGrammar(NxBuilder.referenceOf(node)).removeFrom(other));
		assertTrue(defined(node) && hasChild(root, node));
		assertFalse(hasChild(other, node));

		network.execute(NxBuilder.wrapObjectGrammar(NxBuilder.referenceOf(node)).removeFrom(root));
		assertFalse(defined(node));
	}

	@Test
	public void nodeAppendedTwiceToOneParentStaysUntilItsLastLinkGoes() {
		AddressableValue<String> node = NxFactory.wrapValue("n").withUri(ROOT + "/n");
		append(root, node);
		// Appending twice makes two links. Removing one still leaves node listed once under root.
		append(root, node);
		network.execute(NxBuilder.wrapObjectGrammar(NxBuilder.referenceOf(node)).removeFrom(root));
		assertEquals(Arrays.asList(node), children(root));

		// Removing root from the network removes node as well.
		network.execute(Grammars.newGatewayGrammar().remove(root).fromNetwork());
		assertFalse(defined(node) || defined(root));
	}

	@Test
	public void ownerOfANodeUnderTwoParentsIsItsUriParent() {
		AddressableValue<String> garden = NxFactory.wrapValue("garden").withUri("http://test/garden");
		AddressableValue<String> yard = NxFactory.wrapValue("yard").withUri("http://test/yard");
		AddressableValue<String> pine = NxFactory.wrapValue("pine").withUri("http://test/garden/pine");
		String cone = new String("cone");
		// moss, hay and straw shift the positions, so pine is index 1 under garden and index 2
		// under yard. Index 1 shows the index is read in garden.
		append(garden, new String("moss"));
		append(garden, pine);
		append(pine, cone);
		append(yard, new String("hay"));
		append(yard, new String("straw"));
		append(yard, pine);

		// the parents are a HashSet, in which yard comes after garden
		assertSame(garden, network.execute(new GetOwnerStatement(pine)));
		assertEquals(Integer.valueOf(1), network.execute(new GetNodeIndexStatement(pine)));
		// Removing pine from the network unlinks it from garden and removes cone, but the link
		// from yard remains.
		network.execute(Grammars.newGatewayGrammar().remove(pine).fromNetwork());
		assertFalse(hasChild(garden, pine) || defined(cone));
		assertTrue(hasChild(yard, pine));
	}

	@Test
	public void removingAnOwnedNodeRemovesItsDescendants() {
		String a = new String("a");
		String b = new String("b");
		append(root, a);
		append(a, b);
		// The removal goes by a reference built from a's generated id. b goes with a, while root
		// stays.
		network.execute(NxBuilder.wrapObjectGrammar(NxBuilder.referenceGrammarOf((Object) a).executeOn(network)).removeFrom(root));
		assertFalse(defined(a) || defined(b));
		assertTrue(defined(root));
	}

	@Test
	public void indexFallsBackToIdentity() {
		// first and second are equal strings and neverEqual equals nothing, so only an identity
		// match finds them. second gets index 1, not 0, and neverEqual gets index 2.
		String first = new String("v");
		String second = new String("v");
		Object neverEqual = new Object() {
			@Override
			public boolean equals(Object obj) {
				return false;
			}
		};
		append(root, first);
		append(root, second);
		append(root, neverEqual);
		assertEquals(Integer.valueOf(1), network.execute(new GetNodeIndexStatement(second)));
		assertEquals(Integer.valueOf(2), network.execute(new GetNodeIndexStatement(neverEqual)));
		// Index 3 is past the three children at 0 to 2, and an undefined value cannot be made
		// addressable.
		fails(IllegalStateException.class, "has no child at index [3]", () -> network.execute(new GetChildAtIndexStatement(root, 3)));
		fails(IllegalArgumentException.class, "Node is not defined in network", () -> NetworkUtils.toAddressable(new String("x"), network));
	}
}
