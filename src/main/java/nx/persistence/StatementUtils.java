/*
 * Helpers around managed persistence statements: pairing modifying statements, handing network
 * statements to StatementTranslator in modifying or retrieving form, and deciding whether a
 * statement may be translated. They also cut out the part of a network that belongs to one
 * addressable node. retrieveTree first tunnels from the node to the boundary of other addressable
 * nodes, then rewrites those boundary nodes into references. The returned tree thus holds the
 * node's own content plus references to its neighbours.
 */
package nx.persistence;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.equalTo;
import static org.hamcrest.CoreMatchers.not;

import app.persistence.translation.StatementTranslator;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.domain.NodeTransformation;
import nx.core.domain.Tree;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.statements.v01.IsDefinedStatement;
import nx.core.statements.v01.UntranslatedStatementProxy;
import nx.persistence.nodes.v01.PersistedNode;
import nx.persistence.statements.v01.ManagedAppendStatement;
import nx.persistence.statements.v01.ManagedInsertStatement;
import nx.persistence.statements.v01.ManagedLeaveUnchangedStatement;
import nx.persistence.statements.v01.ManagedModifiyingStatement;
import nx.persistence.statements.v01.ManagedPutStatement;
import nx.persistence.statements.v01.ManagedRemoveConnectionStatement;
import nx.persistence.statements.v01.ManagedRemoveFromNetworkStatement;
import nx.persistence.statements.v01.ManagedReplaceStatement;
import nx.persistence.statements.v01.ManagedRetrievingStatement;
import nx.persistence.statements.v01.ManagedStatementPair;

public class StatementUtils {

	/**
	 * Lists the persisted node class together with the managed statement and pair classes.
	 */
	public final static Class<?>[] managedStatementClasses = new Class<?>[] {
			PersistedNode.class, ManagedAppendStatement.class,
			ManagedInsertStatement.class,
			ManagedLeaveUnchangedStatement.class, ManagedPutStatement.class,
			ManagedRemoveConnectionStatement.class,
			ManagedRemoveFromNetworkStatement.class,
			ManagedReplaceStatement.class, ManagedModifiyingStatement.class,
			ManagedRetrievingStatement.class, ManagedStatementPair.class };

	public static StatementPair createPair(final ModifyingStatement first,
			final ModifyingStatement second) {
		return new ManagedStatementPair(first, second);
	}

	public static <GPContext extends NetworkExecutor> ModifyingStatement toManaged(
			final AbstractNetworkStatement<?, GPContext> statement,
			final NetworkExecutor context) {
		return StatementTranslator.translateModifying(statement, context);
	}

	/**
	 * Only IsDefinedStatement and UntranslatedStatementProxy are excluded; any other value yields
	 * true, null included, since instanceof is false for null.
	 */
	public static boolean isTranslatable(
			final AbstractNetworkStatement<?, ?> statement) {
		return !(statement instanceof IsDefinedStatement)
				&& !(statement instanceof UntranslatedStatementProxy);
	}

	public final static <GType extends Addressable> Tree<GType> retrieveTree(
			final GType node, final NetworkExecutor network) {

		// The tunnel stops at nodes that are Addressable, not temporary decorators and not equal
		// to the resolved start node, so the start node's own address does not end the walk.
		final Tree<Object> rawTree = network.execute(Grammars.newTunnelGrammar()
				.from(node)
				.stopAt(NxUtils.toFilter(allOf(
						NxBuilder.isInstanceOf(Addressable.class),
						not(NxBuilder.isInstanceOf(TemporaryAddressableDecorator.class)),
						not(equalTo(NxBuilder.newResolveGrammar().forNode(node).inNetwork(network)))))));

		return (Tree<GType>) rawTree.getNetwork().execute(
				Grammars.newMarkerGrammar().apply(new NodeTransformation() {

					// Boundary addressables become references. References, temporary decorators
					// and the start node itself pass through unchanged; the start node is compared
					// by identity rather than by the equalTo used in the stop filter.
					@Override
					public final Object transform(final NetworkExecutor network,
							final Object object) {
						// replace other addressable nodes by references
						if ((object instanceof Addressable)
								&& (!(object instanceof Reference))
								&& (!(object instanceof TemporaryAddressableDecorator))
								&& (object != node)
								) {
							return NxBuilder.referenceOf((Addressable) object);
						}
						return object;
					}

				}).to(rawTree.getRoot()));

	}

	/**
	 * Delegates to StatementTranslator for the retrieving form and keeps the statement's result
	 * type.
	 */
	public static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> toRetrieving(
			final AbstractNetworkStatement<GPResult, GPContext> statement,
			final NetworkExecutor context) {
		return StatementTranslator.translateRetrieving(statement, context);
	}

}
