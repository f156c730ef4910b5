/*
 * Removes one parent-to-child link as a managed statement. Its undo inserts the same child back at
 * its old index, and validation refuses links that are missing or whose removal would take
 * descendants with it.
 */
package nx.persistence.statements.v01;

import java.util.List;

import mzz.util.CollectionUtils;
import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.domain.Network;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying.Modification;
import nx.core.statements.v01.RemoveStatement;
import nx.core.utils.NetworkUtils;
import nx.persistence.ModifyingStatement;
import nx.persistence.StatementFactory;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;

/**
 * Removes the connection from a parent to a child.
 */
public class ManagedRemoveConnectionStatement extends ManagedModifiyingStatement {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds its own RemoveStatement from parent and child; the parent becomes the hook.
	 */
	public ManagedRemoveConnectionStatement(final Addressable parent, final Reference<?> child) {
		super(new RemoveStatement(parent, child), parent);
	}

	@Deprecated
	public ManagedRemoveConnectionStatement() {
	}

	@Override
	protected ModifyingStatement perform(final Network network) {
		final Reference<?> child = ((RemoveStatement) statement).getChild();
		// The child object and its position are read before the removal, because afterwards
		// neither can be recovered from the network.
		final Object childObject = network.dereference(child);
		// Position of the child's URI among the hook's child ids; if the URI is not listed,
		// indexOf gives -1 and the undo carries that index.
		final int index = network.getChildIds(NxBuilder.referenceOf(node)).indexOf(child.getURI());
		statement.apply(network);
		// The undo reinserts the resolved child object, not its reference, into the hook at the
		// saved index.
		return StatementFactory.newInsertFactory().inserter(childObject).into(node).atIndex(index);
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		final Reference<?> child = ((RemoveStatement) statement).getChild();
		// Checks stop at the first failure, in this order: hook undefined, child undefined, no
		// link between them, then the children rule below.
		if (!isDefined(environment, node)) {
			return ValidationMessageFactory.getOriginatingNodeNotDefined();
		}
		if (!isDefined(environment, child)) {
			return ValidationMessageFactory.getTargetNodeNotDefined();
		}
		if (!isConnected(environment, node, child)) {
			return ValidationMessageFactory.getConnectionNotDefined();
		}
		// removing the connection from its owner removes the child, whose children the undo could not restore
		final List<String> children = environment.execute(NxBuilder.newSchemaGrammar().of(child));
		// The rule applies only when the child has children and the hook is the child's parent as
		// derived from the child's URI. The hook's URI is normalized first so that the two forms
		// compare equal.
		if (!children.isEmpty() && CollectionUtils.normalizeId(node.getURI()).equals(NetworkUtils.getParentUri(child.getURI()))) {
			return ValidationMessageFactory.nodeToBeRemovedHasChildren(children);
		}
		return ValidationMessageFactory.getNoViolations();
	}

	@Override
	public Modification getModification() {
		return Modification.REMOVE;
	}
}
