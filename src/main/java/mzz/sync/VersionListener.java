/*
 * Receives change notifications: a batch of modifying statements, a new chained version, and the
 * creation, removal or update of a single node given by reference.
 */
package mzz.sync;

import java.util.List;

import nx.core.domain.Element;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.versions.nodes.v01.ChainedVersionData;

public interface VersionListener {
	void onStatementsModified(List<IsModifiying<Element>> statements);

	void onVersionChanged(ChainedVersionData version);

	void onNodeCreated(Reference<?> node);

	void onNodeRemoved(Reference<?> node);

	void onNodeUpdated(Reference<?> node);
}
