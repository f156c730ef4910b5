package app.cache.callbacks;

import java.util.LinkedList;
import java.util.List;

import app.cache.factory.VersionNetwork;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.domain.DomainNode;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.core.statements.v01.CommitNoVersionStatement;
import nx.core.utils.ValueSupplier;
import nx.core.utils.lighttree.LightNode;
import nx.persistence.ModifyingStatement;
import nx.persistence.StatementFactory;
import nx.persistence.statements.v01.ManagedModifiyingStatement;

/**
 * Turns a topology of nodes into modifying statements for a version network, and wraps statements
 * so they run without recording a version.
 */
public class ModifyingStatementDecorator {

	/**
	 * Collects the statements that add the nodes of the given topology to the network.
	 * An unresolved root node is added, a resolved node gets a resolve statement, and each
	 * child node is appended to its parent unless the parent already contains it.
	 * 
	 * @param oneNode the current node of the topology
	 * @param network the network the nodes are added to
	 * @param statements the list that receives the statements
	 * @param parent the value of the parent node, or null for the root
	 */
	private static final void decorateNode(LightNode<? extends ValueSupplier<?>> oneNode, VersionNetwork network, List<ModifyingStatement> statements, Object parent) {
		Object object = oneNode.getNode().get();
		//Resolve input object to its element in the network
		Object resolvedElement = null;
		
		// Addressable values are looked up through their reference; any other value only resolves
		// if the network already holds it as a node.
		if (object instanceof Addressable) {
			Reference<?> referenceOfObject = NxBuilder.referenceOf((Addressable)object);
			resolvedElement = NxBuilder.newResolveGrammar().of(referenceOfObject).executeOn(network);
		} else {
			Boolean isElement = NxBuilder.newExistsGrammar().node(object).exists().executeOn(network);
			if (isElement) {
				resolvedElement = NxBuilder.newResolveGrammar().of(object).executeOn(network);
			}
		}
		
		//Add node statement to the batch if node wasn't resolved from network:
		if (resolvedElement == null && parent == null) {
			// Only an unresolved root is put; child values reach the network through the append
			// below, attached to their parent.
			assert NxUtils.isAddressable(object) : "Every incoming node should be decorated as addressable.";
			
			ModifyingStatement putStatement = StatementFactory.newPutFactory().put(NxUtils.asAddressable(object));
			statements.add(putStatement);
		}
		
		//Add resolve statement if addressable reference was resolved:
		if (resolvedElement != null) {
			final Reference<?> targetReference = NxBuilder.referenceGrammarOf(resolvedElement).executeOn(network);
			final ModifyingStatement resolveStatement = StatementFactory.newReplaceFactory().of(targetReference).with(object);
			statements.add(resolveStatement);
		}
		//Append the value to the parent node unless the parent already contains it:
		if (parent != null) {
			//Check if node exists in network:
			final boolean parentExistsInNetwork = NxBuilder.newExistsGrammar().node(parent).exists().executeOn(network);
			// The contains query is only run when the parent exists, so a missing parent always
			// leads to an append.
			final boolean parentContainsNode = parentExistsInNetwork && NxBuilder.newExistsGrammar().node(parent).contains(object).executeOn(network);
			if (parentExistsInNetwork && parentContainsNode) {
				//Nothing to do...
			} else {
				statements.add(StatementFactory.newAppendFactory().appender(object).appendTo(NxUtils.asAddressable(parent)));
			}
		}
		
		//Start recursion with each child of current node:
		for (LightNode child : oneNode.getChildren())
			decorateNode(child, network, statements, object);
	}
	
	//Start node recursion, i.e. decorate each node within the given Topology to the network
	public static final List<ModifyingStatement> buildStatements(LightNode<? extends ValueSupplier<?>> topology, VersionNetwork network) {
		// Statements are added before recursing, so the list is in depth-first order: a parent's
		// statements always come before its children's appends.
		List<ModifyingStatement> statements = new LinkedList<ModifyingStatement>();
		decorateNode(topology, network, statements, null);
		return statements; 
	}
	
	/**
	 * Modifying statements are wrapped so the version network runs them without creating a
	 * version. Managed statements are unwrapped to their delegate first, and any other type throws
	 * IllegalArgumentException.
	 */
	public static <ReturnType, NetworkType extends NetworkExecutor> AbstractNetworkStatement<ReturnType, NetworkType> decorateStatement(AbstractNetworkStatement<ReturnType, NetworkType> statement) {
		if (statement instanceof IsModifiying) {
			return (AbstractNetworkStatement<ReturnType, NetworkType>) (AbstractNetworkStatement) new CommitNoVersionStatement((IsModifiying) statement);
		} else if (statement instanceof ManagedModifiyingStatement) {
			return ((AbstractNetworkStatement<ReturnType, NetworkType>) decorateStatement(((ManagedModifiyingStatement) statement).getDelegate()));
		} else {
			throw new IllegalArgumentException("Cannot decorated statements of type [" + statement.getClass() + "]");
		}
	}

	public static List<IsModifiying<DomainNode>> decorateStatements(
			List<ModifyingStatement> statements) {
		List<IsModifiying<DomainNode>> decorated = new LinkedList<IsModifiying<DomainNode>>();
		for (ModifyingStatement modifyingStatement : statements) {
			// The inner statement of each entry is cast to IsModifiying, so an entry of another
			// type throws ClassCastException; order is kept.
			decorated.add(new CommitNoVersionStatement((IsModifiying) modifyingStatement.getStatement()));
		}
		return decorated;
	}
}
