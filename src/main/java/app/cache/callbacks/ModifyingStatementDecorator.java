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

public class ModifyingStatementDecorator {

	/**
	 * Collects the statements that add the nodes of the given topology to the network.
	 * An unresolved root node is added, a resolved node gets a resolve statement, and each
	 * child node is appended to its parent unless the parent already contains it.
	 * 
	 * @param oneNode the current node of the topology
	 * @param network the network the nodes are added to
	 * @param nodeList the list that receives the statements
	 * @param parent the value of the parent node, or null for the root
	 */
	private static final void decorateNode(LightNode<? extends ValueSupplier<?>> oneNode, VersionNetwork network, List<ModifyingStatement> nodeList, Object parent) {
		Object object = oneNode.getNode().get();
		//Resolve input object to its element in the network
		Object elementReference = null;
		
		if (object instanceof Addressable) {
			Reference<?> referenceOfObject = NxBuilder.referenceOf((Addressable)object);
			elementReference = NxBuilder.newResolveGrammar().of(referenceOfObject).executeOn(network);
		} else {
			Boolean isElement = NxBuilder.newExistsGrammar().node(object).exists().executeOn(network);
			if (isElement) {
				elementReference = NxBuilder.newResolveGrammar().of(object).executeOn(network);
			}
		}
		
		//Add node statement to the batch if node wasn't resolved from network:
		if (elementReference == null && parent == null) {
			assert NxUtils.isAddressable(object) : "Every incoming node should be decorated as addressable.";
			
			ModifyingStatement graphStatement = StatementFactory.newPutFactory().put(NxUtils.asAddressable(object));
			nodeList.add(graphStatement);
		}
		
		//Add resolve statement if addressable reference was resolved:
		if (elementReference != null) {
			final Reference<?> targetReference = NxBuilder.referenceGrammarOf(elementReference).executeOn(network);
			final ModifyingStatement resolveStatement = StatementFactory.newReplaceFactory().of(targetReference).with(object);
			nodeList.add(resolveStatement);
		}
		//Append the value to the parent node unless the parent already contains it:
		if (parent != null) {
			//Check if node exists in network:
			final boolean nodeExistsInNetwork = NxBuilder.newExistsGrammar().node(parent).exists().executeOn(network);
			final boolean nodeExists = nodeExistsInNetwork && NxBuilder.newExistsGrammar().node(parent).contains(object).executeOn(network);
			if (nodeExistsInNetwork && nodeExists) {
				//Nothing to do...
			} else {
				nodeList.add(StatementFactory.newAppendFactory().appender(object).appendTo(NxUtils.asAddressable(parent)));
			}
		}
		
		//Start recursion with each child of current node:
		for (LightNode child : oneNode.getChildren())
			decorateNode(child, network, nodeList, object);
	}
	
	//Start node recursion, i.e. decorate each node within the given Topology to the network
	public static final List<ModifyingStatement> buildStatements(LightNode<? extends ValueSupplier<?>> topology, VersionNetwork network) {
		List<ModifyingStatement> nodeList = new LinkedList<ModifyingStatement>();
		decorateNode(topology, network, nodeList, null);
		return nodeList; 
	}
	
	public static <ReturnType, NetworkType extends NetworkExecutor> AbstractNetworkStatement<ReturnType, NetworkType> decorateStatement(AbstractNetworkStatement<ReturnType, NetworkType> or) {
		if (or instanceof IsModifiying) {
			return (AbstractNetworkStatement<ReturnType, NetworkType>) (AbstractNetworkStatement) new CommitNoVersionStatement((IsModifiying) or);
		} else if (or instanceof ManagedModifiyingStatement) {
			return ((AbstractNetworkStatement<ReturnType, NetworkType>) decorateStatement(((ManagedModifiyingStatement) or).getDelegate()));
		} else {
			throw new IllegalArgumentException("Cannot decorated statements of type [" + or.getClass() + "]");
		}
	}

	public static List<IsModifiying<DomainNode>> decorateStatements(
			List<ModifyingStatement> statements) {
		List<IsModifiying<DomainNode>> decorated = new LinkedList<IsModifiying<DomainNode>>();
		for (ModifyingStatement modifyingStatement : statements) {
			decorated.add(new CommitNoVersionStatement((IsModifiying) modifyingStatement.getStatement()));
		}
		return decorated;
	}
}
