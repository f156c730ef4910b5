/*
 * Helpers for working with nodes and networks: argument checks, shared empty lists, uri splitting
 * and joining, node identity tests, and turning plain nodes and whole trees into addressable form.
 * addressableTree recurses over a tree's children and converts each root through toAddressable.
 * toAddressable requires the node to be defined in the given network and then gives it a temporary
 * address via temporaryNode. replaceDecorated and stripDecorators walk the same two decorator
 * kinds, AddressableValue and TemporaryAddressableDecorator, and throw for any other Decorator.
 */
package nx.core.utils;

import org.hamcrest.Matcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.decorators.Decorator;
import app.trees.TreeBuilder;
import mzz.util.CollectionUtils;
import mzz.util.Preconditions;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxFactory;
import nx.core.NxUtils;
import nx.core.decorators.v01.AddressableValue;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.domain.ModificationResult;
import nx.core.domain.ModifyingWrapper;
import nx.core.domain.Tree;
import nx.core.grammars.nx.TemporaryAddressableGrammar;
import nx.core.statements.IsModifiying;

/**
 * A collection of useful utility functions for running NXPs.
 * 
 * 
 */
public class NetworkUtils {

	/**
	 * These shared empty lists are wrapped as unmodifiable, so a caller that tries to add to one
	 * gets UnsupportedOperationException instead of changing state that every other caller sees.
	 */
	private static final List<Object> emptyObjectList = Collections
			.unmodifiableList(new ArrayList<Object>(0));

	private static final List<Addressable> emptyAddressableList = Collections
			.unmodifiableList(new ArrayList<Addressable>(0));

	private static final List<String> emptyStringList = Collections
			.unmodifiableList(new ArrayList<String>(0));

	public static void checkNode(final Object node) {
		Preconditions.check(node != null, "Node should not be <null>.");
	}

	/**
	 * The null test comes first so isEmpty is never called on a null uri.
	 */
	public static void checkUri(final String uri) {
		Preconditions.check(uri != null, "Uri should not be <null>.");
		Preconditions.check(!uri.isEmpty(), "Uri should not be empty [].");
	}

	public static List<Addressable> emptyAddressables() {
		return NetworkUtils.emptyAddressableList;
	}

	public static List<Object> emptyObjects() {
		return NetworkUtils.emptyObjectList;
	}

	/**
	 * Cuts the normalized uri at its last '/', e.g. a normalized a/b/c gives a/b. With no '/',
	 * lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public static String getParentUri(final String uri) {
		final String normalized = CollectionUtils.normalizeUri(uri);
		final String parentUri = normalized.substring(0, normalized
				.lastIndexOf("/"));

		return parentUri;
	}

	/**
	 * Checks if both parameters reference the same object, even if these are
	 * {@link Tree} instances or {@link Addressable} instances.
	 * 
	 * Otherwise, if equalsObject is a {@link Matcher}, it is applied to the
	 * object (or to the root of the object if it is a tree).
	 * 
	 * 
	 * @param object
	 * @param equalsObject
	 * @see {@link Addressable#getURI()}.
	 * @return true if both parameters reference the same node
	 */
	public static boolean isSameNode(final Object object,
			final Object equalsObject) {

		if (object == equalsObject) {
			return true;
		}

		if (object instanceof Tree && equalsObject instanceof Tree) {
			final Tree<?> tree = (Tree<?>) equalsObject;
			final Tree<?> thisTree = (Tree<?>) object;

			// Runs a filter in this tree's own network that selects the other tree, starting from
			// this tree's root; any hit counts as the same node.
			final List<Object> result = thisTree.getNetwork().execute(
					Grammars.newFilterGrammar().select(tree).from(thisTree.getRoot()));

			return result.size() > 0;
		}

		// Addressables compare by uri, so two distinct objects at the same uri match.
		if (object instanceof Addressable && equalsObject instanceof Addressable) {
			return ((Addressable) object).getURI().equals(
					((Addressable) equalsObject).getURI());
		}

		// A matcher given as the second argument is applied to the first; for a tree it sees the
		// root, not the tree object.
		if (equalsObject instanceof Matcher<?>) {
			@SuppressWarnings("unchecked")
			final Matcher<Object> m = (Matcher<Object>) equalsObject;
			if (object instanceof Tree) {
				return m.matches(((Tree<?>) object).getRoot());
			}
			return m.matches(object);
		}
		return false;
	}

	public static ModificationResult<?> wrapModifying(
			final IsModifiying<?> modifyingStatement) {
		return new ModifyingWrapper<>(modifyingStatement);

	}

	/**
	 * The root becomes addressable in the given network, while the new tree lives in a fresh
	 * network from NxBuilder.newNetwork(). Each child is wrapped as a one-root tree in the source
	 * tree's network, converted recursively and appended under the new root.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	/**
	 * Creates a tree in which the nodes are all addressable. Objects that are non-addressable, are made addressable.
	 */
	public static Tree<Addressable> addressableTree(
			final Tree<?> tree, final NetworkExecutor network) {

		final Addressable newRoot = toAddressable(tree
				.getRoot(), network);

		final Tree<Addressable> newTree = NxBuilder.newDefineTreeGrammar()
				.withRoot(newRoot)
				.inNetwork(NxBuilder.newNetwork());

		final List<Object> children = NxBuilder.newGetChildrenGrammar().of(tree);

		for (final Object child : children) {
			final Tree<Object> childTree = NxBuilder.newDefineTreeGrammar()
					.withRoot(child)
					.inNetwork(tree.getNetwork());

			// The recursion passes the same network argument, so every descendant must be defined
			// there or toAddressable fails.
			final Tree<Addressable> addressableChildTree = addressableTree(childTree, network);

			final ModificationResult<?> result = (ModificationResult<?>) NxBuilder.newAppendGrammar()
					.node(addressableChildTree)
					.to(newRoot)
					.inNetwork(newTree.getNetwork());

			// Each append result is checked with NxUtils.checkVersion before the next child is
			// handled.
			NxUtils.checkVersion(result);
		}

		return newTree;

	}

	public static Addressable toAddressable(final Object node,
			final NetworkExecutor network) {
		// Already addressable nodes are returned as they are, without the defined check.
		if (NxUtils.isAddressable(node)) {
			return (Addressable) node;
		}

		final Class<?> nodeClass = node.getClass();

		final Boolean isDefined = NxBuilder.newIsDefinedGrammar().forNode(node)
				.build().executeIn(network);

		Preconditions
				.check(
						isDefined,
						"Cannot identify node [%s] of type [%s] in network. Node is not defined in network.",
						node, nodeClass);

		// Wraps the node through temporaryNode's grammar, whose decorate step builds a
		// TemporaryAddressableDecorator.
		return NetworkUtils.temporaryNode(node).makeAddressable(network);

	}

	public static Addressable asAddressable(final Object node, final NetworkExecutor network) {
		return toAddressable(node, network);
	}

	/**
	 * Converts the node to an Addressable if the node is defined in the
	 * network.
	 * @param node
	 * @param network
	 * @return the addressable node or the node itself if it is not defined
	 */
	public static Object toAddressableIfDefined(final Object node,
			final NetworkExecutor network) {
		// The defined query runs here and again inside toAddressable; an undefined node is
		// returned unchanged instead of failing.
		final Boolean isDefined = NxBuilder.newIsDefinedGrammar().forNode(node)
				.build().executeIn(network);

		if (isDefined) {
			return toAddressable(node, network);
		}

		return node;

	}

	/**
	 * Create a node that can be used to create addressability in a network
	 * around the target node.
	 * 
	 * 
	 * @param node
	 * @return a grammar which decorates the node with a temporary address
	 */
	public static <GPType> TemporaryAddressableGrammar<GPType> temporaryNode(
			final GPType node) {

		return new TemporaryAddressableGrammar<GPType>(node) {

			// The parameter named node shadows the outer one, so the decorator wraps whatever node
			// the grammar passes in, together with its network id.
			@Override
			protected TemporaryAddressableDecorator<GPType> decorate(
					final String networkId, final GPType node) {
				return new TemporaryAddressableDecorator<GPType>(networkId, node);
			}

		};

	}

	public final static <GPRootType> Tree<GPRootType> buildTree(
			final List<Tree<GPRootType>> treeElements) {
		return new TreeBuilder<GPRootType>().build(treeElements);
	}



	/**
	 * Rebuilds a decorator chain around a new innermost value: each layer keeps its uri, and the
	 * first non-Decorator reached is swapped for decoratee. E.g. an AddressableValue at u over a
	 * TemporaryAddressableDecorator at t over X, called with Y, yields a value at u over a
	 * temporary decorator at t over Y. A non-Decorator passed in directly just returns decoratee.
	 */
	public static final Object replaceDecorated(final Object decorator,
			final Object decoratee) {
		if (!(decorator instanceof Decorator)) {
			return decoratee;
		}

		if (decorator instanceof AddressableValue) {
			final String uri = ((AddressableValue) decorator).getURI();
			final Object originalObject = ((AddressableValue) decorator)
					.getDecorated();
			return NxFactory.newNxGrammar()
					.value(replaceDecorated(originalObject, decoratee))
					.atUri(uri);
		}

		if (decorator instanceof TemporaryAddressableDecorator) {
			final String uri = ((TemporaryAddressableDecorator) decorator)
					.getURI();
			final Object originalObject = ((TemporaryAddressableDecorator) decorator)
					.getDecorated();
			return NxUtils
					.decorateTemporary(
							replaceDecorated(originalObject,
									decoratee)).atUri(uri);
		}

		throw new IllegalStateException("Decorator of type ["
				+ decorator.getClass() + "] not supported.");

	}

	/**
	 * Unwraps the same two decorator kinds recursively until a non-Decorator remains, which is
	 * returned; other Decorator types throw.
	 */
	public final static Object stripDecorators(final Object object) {
		if (!(object instanceof Decorator)) {
			return object;
		}

		if (object instanceof AddressableValue) {
			final Object originalObject = ((AddressableValue) object)
					.getDecorated();
			return stripDecorators(originalObject);
		}

		if (object instanceof TemporaryAddressableDecorator) {

			final Object originalObject = ((TemporaryAddressableDecorator) object)
					.getDecorated();
			return stripDecorators(originalObject);
		}

		throw new IllegalStateException("Decorator of type ["
				+ object.getClass() + "] not supported.");
	}

	public static String appendRelativeUri(final String parentUri,
			final String relativeUri) {

		Preconditions.check(relativeUri != null, "Uri must not be <null>");
		assert relativeUri != null;
		// A length above two rejects './' on its own; the message also shows the parent uri.
		Preconditions
		.check(
				relativeUri.length() > 2,
				new StringBuilder()
						.append(
								"Uri must at least have the characters './' plus one more character but was [")
						.append(relativeUri).append("].\n")
				.append("  Parent Uri: [").append(parentUri)
				.append("]").toString());
		Preconditions.check(relativeUri
		.startsWith("./"), "Appending relative Uris should always start with './' and not like ["
				+ relativeUri + "]");

		// Drops the leading './' and appends the rest to the parent's base uri, e.g. ./child adds
		// child to that base.
		return CollectionUtils.toBaseUri(parentUri)
				+ relativeUri.substring(2);

	}
	
	

}
