/*
 * Static helpers for type checks and casts, temporary decoration, tree serialization and a global
 * enable flag. CLASSES gathers decorator, node and statement classes into one array. serializeTree
 * runs a bridge grammar's serialize statement on the tree's own network, whereas newTree always
 * builds a tree on a new JavaNetwork.
 */
package nx.core;

import org.hamcrest.Matcher;

import mzz.util.Preconditions;
import nx.core.decorators.v01.AddressableValue;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.domain.Tree;
import nx.core.domain.Version;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.grammars.nx.DecoratorGrammar;
import nx.core.internal.JavaNetwork;
import nx.core.nodes.v01.AddressableEncryptedNode;
import nx.core.nodes.v01.AddressableSerializedNode;
import nx.core.nodes.v01.EncryptedNode;
import nx.core.nodes.v01.Match;
import nx.core.nodes.v01.Node;
import nx.core.nodes.v01.NodeHolder;
import nx.core.nodes.v01.Reference;
import nx.core.nodes.v01.ReferenceData;
import nx.core.nodes.v01.SerializedNode;
import nx.core.nodes.v01.Success;
import nx.core.nodes.v01.Valid;
import nx.core.nodes.v01.Warning;
import nx.core.statements.v01.AppendStatement;
import nx.core.statements.v01.InsertStatement;
import nx.core.statements.v01.PutStatement;
import nx.core.statements.v01.RemoveNodeFromNetworkStatement;
import nx.core.statements.v01.RemoveStatement;
import nx.core.statements.v01.ReplaceStatement;
import nx.core.statements.v01.UntranslatedStatementProxy;

public class NxUtils {

	public static final Class<?>[] CLASSES = new Class<?>[] { AddressableValue.class, TemporaryAddressableDecorator.class, AddressableEncryptedNode.class,
			AddressableSerializedNode.class, EncryptedNode.class, nx.core.nodes.v01.Error.class, Node.class, NodeHolder.class,
			SerializedNode.class, Match.class, AddressableEncryptedNode.class, Success.class, Valid.class,
			Warning.class, ReferenceData.class, AppendStatement.class, InsertStatement.class, PutStatement.class,
			RemoveNodeFromNetworkStatement.class, RemoveStatement.class, ReplaceStatement.class };

	/**
	 * Public and mutable. enable sets it to true, and nothing here sets it back.
	 */
	public static boolean enabled = false;

	public static <GPType> DecoratorGrammar<GPType> decorateTemporary(GPType value) {
		// The anonymous subclass supplies decorate, so the grammar wraps the value in a
		// TemporaryAddressableDecorator for whatever URI the grammar passes in.
		return new DecoratorGrammar<GPType>(value) {
			@Override
			protected TemporaryAddressableDecorator<GPType> decorate(String uri, GPType value) {
				return new TemporaryAddressableDecorator<GPType>(uri, value);
			}
		};
	}

	public static boolean isReference(Object object) {
		return object instanceof Reference;
	}

	public static boolean isAddressable(Object object) {
		return object instanceof Addressable;
	}

	/**
	 * A plain cast: a non-Addressable object throws ClassCastException, so check with
	 * isAddressable first.
	 */
	public static Addressable asAddressable(Object object) {
		return (Addressable) object;
	}

	/**
	 * The statement runs on the tree's own network, starting from its root.
	 */
	public static String serializeTree(Tree<?> tree) {
		return tree.getNetwork().execute(Grammars.newBridgeGrammar().serialize(tree.getRoot()));
	}

	public static <GPRootType> Tree<GPRootType> newTree(GPRootType value) {
		return new Tree<GPRootType>(new JavaNetwork(), value);
	}

	/**
	 * Rejects only null, through Preconditions.checkState with the message shown; any non-null
	 * version passes.
	 */
	public static void checkVersion(Version<?> version) {
		Preconditions.checkState(version != null, "Statement unsucessful. Version is [null].");
	}

	/**
	 * Wraps the statement in an UntranslatedStatementProxy that keeps the same result and network
	 * types.
	 */
	public static <GPResult, GPNetwork extends NetworkExecutor> AbstractNetworkStatement<GPResult, GPNetwork> proxyStatement(
			AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		return new UntranslatedStatementProxy<GPResult, GPNetwork>(statement);
	}

	@SuppressWarnings("unchecked")
	public static Matcher<Object> toFilter(Matcher<?> matcher) {
		// The unchecked cast only changes the static type; the same matcher is returned with no
		// wrapping or check.
		return (Matcher<Object>) matcher;
	}

	public static void enable() {
		enabled = true;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
