/*
 * Stores the bookkeeping lists for undoing and redoing versions. A version enters added, is also
 * placed in removed once reverted, and leaves both lists together with its page when the
 * reapplication is completed. Removals wait in a separate list until completed. Getters return
 * unmodifiable views, so readers see later changes.
 */
package app.sync.undo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.cache.model.CallbackPair;
import app.cache.model.SyncedVersion;
import app.cache.model.VersionedPage;

public final class VersionQueue {
    /**
     * A version stays here after being marked removed; pending versions are added minus removed.
     */
    private final List<SyncedVersion> added = new LinkedList<SyncedVersion>();
    private final List<CallbackPair> removals = new LinkedList<CallbackPair>();
    private final List<SyncedVersion> removed = new LinkedList<SyncedVersion>();
    private final List<VersionedPage> reapplications = new LinkedList<VersionedPage>();

    public List<SyncedVersion> getAdded() {
        return Collections.unmodifiableList(this.added);
    }

    public List<CallbackPair> getRemovals() {
        return Collections.unmodifiableList(this.removals);
    }

    public List<SyncedVersion> getRemoved() {
        return Collections.unmodifiableList(this.removed);
    }

    public List<VersionedPage> getReapplications() {
        return Collections.unmodifiableList(this.reapplications);
    }

    public final void addVersion(final SyncedVersion version) {
        assert !this.added.contains(version);
        this.added.add(version);
    }

    public final void addRemoval(final CallbackPair pair) {
        assert !this.removals.contains(pair);
        if (this.added.contains(pair)) this.added.remove(pair);
        if (this.removed.contains(pair)) this.removed.remove(pair);
        this.removals.add(pair);
    }

    public final void addReapplication(final VersionedPage page) {
        assert !this.reapplications.contains(page);
        this.reapplications.add(page);
    }

    public final void markRemoved(final SyncedVersion version) {
        // Only versions already added can be marked, and the version is not taken out of added.
        assert this.added.contains(version);
        this.removed.add(version);
    }

    public final void completeRemoval(final CallbackPair pair) {
        assert this.removals.contains(pair);
        this.removals.remove(pair);
    }

    /**
     * Precondition: the page is queued and its version is both added and removed, which holds
     * after revertCommits has marked it.
     */
    public final void completeReapplication(final VersionedPage page) {
        assert reapplications.contains(page);
        assert added.contains(page.getSyncedVersion());
        assert removed.contains(page.getSyncedVersion());
        reapplications.remove(page);
        added.remove(page.getSyncedVersion());
        removed.remove(page.getSyncedVersion());
        assert !reapplications.contains(page);
        assert !added.contains(page.getSyncedVersion());
        assert !removed.contains(page.getSyncedVersion());
    }
}
