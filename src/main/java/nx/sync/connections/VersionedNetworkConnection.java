package nx.sync.connections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;
import mzz.versioning.VersionedTrees;

import nx.core.Addressable;
import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.InitialVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * The server side of a {@link Connection}: answers resolve, commit, pull and clear
 * from the version network it wraps.
 */
public class VersionedNetworkConnection implements SyncConnection {
	private final VersionNetwork network;

	public VersionedNetworkConnection(final VersionNetwork network) {
		this.network = network;
	}

	@Override
	public <GPType extends Addressable> void resolve(final Reference<GPType> ref, final ResolveCallback<Addressable> callback) {
		// A null result means no node has that reference in the network, and the callback then
		// gets onUndefined only.
		final Object node = NxBuilder.resolveReference(ref).executeOn(this.network);
		if (node == null) {
			callback.onUndefined(ref);
			return;
		}
		callback.onResolved(VersionedTrees.buildVersionedTree(NxBuilder.newDefineTreeGrammar().root(node).in(this.network), this.network));
	}

	/**
	 * Commits the version when the base is the server's latest and the statement validates there.
	 * Otherwise the client pulls first (received), or, with earlier commits on the base still
	 * unanswered (a delta), just resends after them (rejected).
	 */
	@Override
	public void commit(final ChainedVersionData version, final RelativeVersionData base, final CommitCallback callback) {
		final Addressable node = version.getNode();
		// More than one entry means the server has versions after the base, so the base is not the
		// latest. Example: latest 5 and base 3 give [5, 4, 3].
		if (newestFirst(node, base.getBaseVersion()).size() > 1) {
			if (base.getDelta() > 0) callback.onRejected(); else callback.onReceived();
			return;
		}
		final ValidationMessage message = version.getStatement().validate(this.network);
		if (ValidationMessageFactory.isViolation(message)) {
			callback.onImpossible(version, message);
			return;
		}
		// Reached only after validation passed, so a violating statement never changes the
		// network.
		final ChainedVersionData committed = (ChainedVersionData) this.network.execute(version.getStatement());
		callback.onCommitted(NxBuilder.referenceOf(committed), committed.getVersionNumber(), committed.getPreviousVersion());
	}

	@Override
	public void pullVersions(final Addressable target, final Reference<ChainedVersionData> base, final PullCallback callback) {
		// Copied because newestFirst may return a subList view, and reversing that in place would
		// write through to the list it came from.
		final List<ChainedVersionData> versions = new ArrayList<ChainedVersionData>(newestFirst(target, base));
		Collections.reverse(versions);
		// Index 0 is now the base itself, which the client already has. Example: [4, 3, 2]
		// reversed to [2, 3, 4] sends [3, 4].
		versions.remove(0);
		if (versions.isEmpty()) {
			callback.onUpToDate();
		} else {
			callback.onVersionsReceived(versions);
		}
	}

	@Override
	public void clearVersions(final Addressable target, final int keepLast, final ClearCallback callback) {
		final List<ChainedVersionData> versions = newestFirst(target, NxBuilder.referenceOf(VersionFactory.initialVersion(target)));
		int cleared = 0;
		// Skips the newest keepLast versions. Math.min keeps the start in range when keepLast
		// exceeds the count, but keepLast must not be negative or subList throws.
		for (final ChainedVersionData version : versions.subList(Math.min(keepLast, versions.size()), versions.size())) {
			if (!(version instanceof InitialVersionData) && this.network.removeVersion(version)) {
				cleared++;
			}
		}
		callback.onSuccess(cleared);
	}

	/**
	 * @return the versions of the node from its latest back to the base (or to its initial version
	 *         when the base is unknown), both included
	 */
	private List<ChainedVersionData> newestFirst(final Addressable node, final Reference<?> base) {
		final List<ChainedVersionData> versions = this.network.getVersions(node, VersionFactory.initialVersion(node), VersionFactory.currentVersion(node));
		for (int index = 0; index < versions.size(); index++) {
			// Compared by URI, so a reference object matches the version it points to.
			if (versions.get(index).getURI().equals(base.getURI())) {
				return versions.subList(0, index + 1);
			}
		}
		return versions;
	}
}
