/*
 * Checks the managed layer of nx.persistence. StatementUtils turns core network statements into
 * managed ones and refuses a transform over every node. Executing a managed statement yields a
 * StatementPair of the statement and an undo that restores the network. validate returns a message
 * class naming the broken precondition, and describe mentions the nodes involved. Each test starts
 * in setUp from a fresh network where root is put and a is its only child.
 */
package nx.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.cache.factory.VersionFactory;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.decorators.v01.AddressableValue;
import nx.core.domain.NodeTransformation;
import nx.core.statements.v01.RemoveStatement;
import nx.core.statements.v01.ReplaceStatement;
import nx.persistence.statements.v01.ManagedAppendStatement;
import nx.persistence.statements.v01.ManagedInsertStatement;
import nx.persistence.statements.v01.ManagedLeaveUnchangedStatement;
import nx.persistence.statements.v01.ManagedPutStatement;
import nx.persistence.statements.v01.ManagedRemoveConnectionStatement;
import nx.persistence.statements.v01.ManagedRemoveFromNetworkStatement;
import nx.persistence.statements.v01.ManagedReplaceStatement;
import nx.persistence.statements.v01.ManagedRetrievingStatement;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.v01.ConnectionAlreadyDefined;
import nx.persistence.validationmessages.v01.ConnectionNotDefined;
import nx.persistence.validationmessages.v01.IsPossible;
import nx.persistence.validationmessages.v01.NodeAlreadyDefined;
import nx.persistence.validationmessages.v01.NodeNotDefined;
import nx.persistence.validationmessages.v01.NodeToBeAppendedToNotDefined;
import nx.persistence.validationmessages.v01.NodeToBeRemovedHasChildren;
import nx.persistence.validationmessages.v01.NodeToBeReplacedNotDefined;
import nx.persistence.validationmessages.v01.OriginatingNodeNotDefined;
import nx.persistence.validationmessages.v01.TargetNodeNotDefined;

public class ManagedStatementsTest {

	private NetworkExecutor net;
	/**
	 * Rebuilt for each test instance. a and b have URIs under root's, while absent does not and is
	 * only defined when a test puts it.
	 */
	private final AddressableValue<String> root = node("root", "root");
	private final AddressableValue<String> a = node("root/a", "a");
	private final AddressableValue<String> b = node("root/b", "b");
	private final AddressableValue<String> absent = node("absent", "absent");

	/**
	 * Prefixes path with one fixed base URI. The same path twice gives the same URI on two
	 * separate objects, which the replace of a with a2 relies on.
	 */
	private static AddressableValue<String> node(final String path, final String value) {
		return new AddressableValue<String>("http://n.example/" + path, value);
	}

	@Before
	public void setUp() {
		net = NxBuilder.newNetwork();
		net.execute(Grammars.newPortGrammar().put(root));
		net.execute(Grammars.newRootGrammar().append(a).to(root));
	}

	/**
	 * The cast means only AbstractNetworkStatement instances reach toManaged; anything else throws
	 * ClassCastException first.
	 */
	private ModifyingStatement managed(final Object coreStatement) {
		return StatementUtils.toManaged((nx.core.grammars.network.AbstractNetworkStatement<?, ?>) coreStatement, net);
	}

	private List<Object> children(final Object parent) {
		return net.execute(Grammars.newSourceGrammar().node(parent));
	}

	private boolean defined(final Object node) {
		return NxBuilder.newExistsGrammar().node(node).exists().executeOn(net);
	}

	@Test
	public void translatesCoreStatementsIntoManagedOnes() {
		assertTrue(managed(Grammars.newRootGrammar().append(b).to(root)) instanceof ManagedAppendStatement);
		assertTrue(managed(Grammars.newCursorGrammar().insert(b).into(root).at(0)) instanceof ManagedInsertStatement);
		assertTrue(managed(new RemoveStatement(root, NxBuilder.referenceOf(a))) instanceof ManagedRemoveConnectionStatement);
		assertTrue(managed(new ReplaceStatement(a, "a2")) instanceof ManagedReplaceStatement);
		assertTrue(managed(Grammars.newPortGrammar().put(b)) instanceof ManagedPutStatement);
		assertTrue(managed(Grammars.newGatewayGrammar().remove(a).fromNetwork()) instanceof ManagedRemoveFromNetworkStatement);
		assertTrue(managed(Grammars.newLeaveUnchangedStatement()) instanceof ManagedLeaveUnchangedStatement);
		// The retrieving wrapper carries the node it reads, root, and still returns root's
		// children when executed.
		final RetrievingStatement<List<Object>> read = StatementUtils.toRetrieving(Grammars.newSourceGrammar().node(root), net);
		assertTrue(read instanceof ManagedRetrievingStatement);
		assertSame(root, read.getAddressable());
		assertEquals(List.of(a), net.execute(read));
		// A statement that transforms every node has no managed form and must be refused with
		// IllegalArgumentException. The empty catch is the passing path.
		try {
			managed(Grammars.newMarkerGrammar().apply(new NodeTransformation() {
				@Override
				public Object transform(final NetworkExecutor network, final Object node) {
					return node;
				}
			}).to(root));
			fail("TransformEveryNodeStatement must be refused");
		} catch (final IllegalArgumentException e) {
		}
	}

	/** Executes the statement, checks its effect, executes the undo, checks the network is restored. */
	private void assertUndone(final ModifyingStatement statement, final Runnable changed, final Runnable restored) {
		// The pair holds the statement itself and an undo aimed at the same addressable. The undo
		// runs only after the change has been checked.
		final StatementPair pair = net.execute(statement);
		assertSame(statement, pair.getFirst());
		assertSame(statement.getAddressable(), pair.getSecond().getAddressable());
		changed.run();
		net.execute(pair.getSecond());
		restored.run();
	}

	@Test
	public void executingReturnsUndoThatRestoresNetwork() {
		// Each step starts from the network the previous steps left. Its undo must bring back
		// exactly the state before that step.
		final Runnable onlyA = () -> assertEquals(List.of(a), children(root));
		assertUndone(StatementFactory.newAppendFactory().appender(b).appendTo(root),
				() -> assertEquals(List.of(a, b), children(root)), () -> { onlyA.run(); assertFalse(defined(b)); });
		assertUndone(StatementFactory.newInsertFactory().inserter(b).into(root).atIndex(0),
				() -> assertEquals(List.of(b, a), children(root)), onlyA);
		// b is appended for real, so the removal below starts from [a, b]. Its undo must put a
		// back at index 0, before b.
		net.execute(Grammars.newRootGrammar().append(b).to(root));
		assertUndone(StatementFactory.newRemoveFactory().byReference(NxBuilder.referenceOf(a)).from(root),
				() -> assertEquals(List.of(b), children(root)), () -> assertEquals(List.of(a, b), children(root)));
		// The replacement has a's URI. The undo brings back the very same a object, not an equal
		// one.
		assertUndone(StatementFactory.newReplaceFactory().of(a).with(node("root/a", "a2")),
				() -> assertEquals("a2", ((AddressableValue<?>) children(root).get(0)).getDecorated()),
				() -> assertSame(a, children(root).get(0)));
		// Putting absent and undoing it leaves absent undefined. It is then put for real so the
		// node removal has something to remove, and that undo defines it again.
		assertUndone(StatementFactory.newPutFactory().put(absent),
				() -> assertTrue(defined(absent)), () -> assertFalse(defined(absent)));
		net.execute(Grammars.newPortGrammar().put(absent));
		assertUndone(StatementFactory.newRemoveFactory().byNode(absent).build(),
				() -> assertFalse(defined(absent)), () -> assertTrue(defined(absent)));
		// The initial version's statement changes nothing, and executing it returns the statement
		// itself as its undo.
		final ModifyingStatement unchanged = VersionFactory.initialVersion(root).getStatement();
		assertSame(unchanged, net.execute(unchanged).getSecond());
	}

	/**
	 * Requires exactly the expected message class. describe(statement) must mention the string
	 * form of each named node, and it is printed when it does not.
	 */
	private void assertValidation(final Class<?> expected, final ModifyingStatement statement, final Object... named) {
		final ValidationMessage message = statement.validate(net);
		assertEquals(expected, message.getClass());
		for (final Object node : named) {
			assertTrue(message.describe(statement), message.describe(statement).contains(String.valueOf(node)));
		}
	}

	@Test
	public void validationMessages() {
		assertValidation(IsPossible.class, StatementFactory.newAppendFactory().appender(b).appendTo(root));
		// Appending or inserting into an undefined parent names both parent and child. Adding a
		// child that is already linked gives ConnectionAlreadyDefined.
		assertValidation(NodeToBeAppendedToNotDefined.class, StatementFactory.newAppendFactory().appender(b).appendTo(absent), absent, b);
		assertValidation(ConnectionAlreadyDefined.class, StatementFactory.newAppendFactory().appender(a).appendTo(root), root, a);
		assertValidation(NodeToBeAppendedToNotDefined.class, StatementFactory.newInsertFactory().inserter(b).into(absent).atIndex(0), absent, b);
		assertValidation(ConnectionAlreadyDefined.class, StatementFactory.newInsertFactory().inserter(a).into(root).atIndex(0), root, a);
		// Each of these three removals lacks one thing in turn: the parent, the child, then a link
		// between two defined nodes.
		assertValidation(OriginatingNodeNotDefined.class, StatementFactory.newRemoveFactory().byReference(NxBuilder.referenceOf(a)).from(absent), absent, NxBuilder.referenceOf(a));
		assertValidation(TargetNodeNotDefined.class, StatementFactory.newRemoveFactory().byReference(NxBuilder.referenceOf(b)).from(root), root, NxBuilder.referenceOf(b));
		net.execute(Grammars.newPortGrammar().put(b));
		assertValidation(ConnectionNotDefined.class, StatementFactory.newRemoveFactory().byReference(NxBuilder.referenceOf(b)).from(root), root, NxBuilder.referenceOf(b));
		assertValidation(IsPossible.class, StatementFactory.newRemoveFactory().byReference(NxBuilder.referenceOf(a)).from(root));
		// Once a has child c, removing a from root is refused because a has children.
		net.execute(Grammars.newRootGrammar().append(node("root/a/c", "c")).to(a));
		assertValidation(NodeToBeRemovedHasChildren.class, StatementFactory.newRemoveFactory().byReference(NxBuilder.referenceOf(a)).from(root), NxBuilder.referenceOf(a));
		// a now has two parents, and removing it from b is possible even though a still has child
		// c.
		net.execute(Grammars.newRootGrammar().append(a).to(b));
		assertValidation(IsPossible.class, StatementFactory.newRemoveFactory().byReference(NxBuilder.referenceOf(a)).from(b));
		// Put refuses a node that is already defined. Node removal and replace refuse one that is
		// not.
		assertValidation(NodeAlreadyDefined.class, StatementFactory.newPutFactory().put(a), a);
		assertValidation(IsPossible.class, StatementFactory.newPutFactory().put(absent));
		assertValidation(NodeNotDefined.class, StatementFactory.newRemoveFactory().byNode(absent).build(), absent);
		assertValidation(NodeToBeReplacedNotDefined.class, StatementFactory.newReplaceFactory().of(absent).with("x"), absent);
		assertValidation(IsPossible.class, StatementFactory.newReplaceFactory().of(a).with(node("root/a", "a2")));
		// validated against a version network, as the sync does
		assertEquals(ConnectionAlreadyDefined.class, StatementFactory.newAppendFactory().appender(a).appendTo(root)
				.validate(VersionFactory.createNetwork(net)).getClass());
	}
}
