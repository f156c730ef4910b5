/*
 * Answers which undo work is outstanding by reading a VersionQueue. Pending versions are those
 * added but not yet marked removed. Removals waiting for permanent reversion come straight from
 * the queue. Reapplications are released only once every removed version has one. Each needs check
 * asks whether its list is non-empty.
 */
package app.sync.undo;

import java.util.ArrayList;
import java.util.List;

import app.cache.model.CallbackPair;
import app.cache.model.SyncedVersion;
import app.cache.model.VersionedPage;
import mzz.util.CollectionUtils;
import nx.sync.internal.syncworker.ProcessState;

public final class VersionProcessState implements ProcessState {
    private final VersionQueue queue;

    public final List<SyncedVersion> getPendingVersions() {
        final List<SyncedVersion> added = queue.getAdded();
        final List<SyncedVersion> removed = queue.getRemoved();
        final List<SyncedVersion> pending = new ArrayList<SyncedVersion>(added.size());
        pending.addAll(added);
        // Example: added [v1, v2, v3] and removed [v2] leave [v1, v3], in added order.
        pending.removeAll(removed);
        return CollectionUtils.copyOf(pending);
    }

    public final boolean needsRevert() {
        return getPendingVersions().size() > 0;
    }

    public final boolean needsPermanentRevert() {
        return this.getRemovals().size() > 0;
    }

    public final List<CallbackPair> getRemovals() {
        return CollectionUtils.copyOf(queue.getRemovals());
    }

    public final List<VersionedPage> getReapplications() {
        return filterReapplications(queue.getReapplications());
    }

    // Empty unless every removed version has a matching reapplication
    private final List<VersionedPage> filterReapplications(final List<VersionedPage> reapplications) {
        final List<VersionedPage> resolved = new ArrayList<VersionedPage>(reapplications.size());
        for (final SyncedVersion removed : CollectionUtils.copyOf(queue.getRemoved())) {
            boolean found = false;
            for (final VersionedPage reapplication : reapplications) {
                // Pages are matched by identity, not equals; the result follows the order of the
                // removed list and takes the first matching page for each version.
                if (reapplication.getSyncedVersion() == removed) {
                    resolved.add(reapplication);
                    found = true;
                    break;
                }
            }
            // Example: removed [v1, v2] with a page only for v1 returns an empty list, so
            // needsApply is false.
            if (!found) return new ArrayList<VersionedPage>(0);
        }
        return resolved;
    }

    public final boolean needsApply() {
        return this.getReapplications().size() > 0;
    }

    public VersionProcessState(VersionQueue queue) {
        this.queue = queue;
    }
}
