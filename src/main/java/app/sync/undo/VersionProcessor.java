/*
 * Carries out the undo cycle on the worker's versions. revertCommits moves every pending commit
 * into the queue and undoes all pending versions locally. applyCommits replays the reverted
 * changes against the store and requeues them as new commits, or reports them as impossible.
 * revertCommitsPermanently undoes queued removals for good and reports each outcome to its
 * callback. Each method updates the queue before touching the store, and the state object decides
 * which work is ready.
 */
package app.sync.undo;

import java.util.List;

import app.cache.model.CallbackPair;
import app.cache.model.SyncedVersion;
import app.cache.model.VersionedPage;
import app.sync.operations.CommitRequest;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;
import nx.versions.nodes.v01.ChainedVersionData;

public final class VersionProcessor {
    private final VersionContext context;
    private final VersionProcessState state;
    private final VersionQueue queue;

    public final void revertCommits() {
        // Draining empties the worker's pending commits; each one becomes a pending version with a
        // page that can later redo it with the same listener.
        for (final CommitRequest commit : context.getWorker().getPendingCommits().drain()) {
            final ChainedVersionData version = commit.getData();
            final SyncedVersion pending = new SyncedVersion(version, commit.getListener());
            this.queue.addVersion(pending);
            this.queue.addReapplication(new VersionedPage(pending, version));
        }
        final List<SyncedVersion> versions = state.getPendingVersions();
        assert versions.size() > 0;
        for (final SyncedVersion version : versions) {
            this.queue.markRemoved(version);
        }
        // Walks backwards so the last added version is reverted first; for example, [v1, v2, v3]
        // is undone as v3, v2, v1.
        for (int index = versions.size() - 1; index >= 0; index--) {
            removeVersion(versions.get(index).getVersion());
        }
        assert state.getPendingVersions().size() == 0;
    }

    private final void removeVersion(final ChainedVersionData version) {
        final ValidationMessage message = context.getWorker().revertLastVersion(version);
        assert message != null : "Version could not be removed from version store.\n" +
                "  Version: [" + version + "]";
        assert !ValidationMessageFactory.isViolation(message) : "Version could not be undone locally.\n" +
                "  Validation error: [" + message.describe(version.getStatement()) + "]";
    }

    public void revertCommitsPermanently() {
        final List<CallbackPair> removals = state.getRemovals();
        assert removals.size() > 0;
        for (final CallbackPair callbackPair : removals) {
            // Each removal is taken out of the queue before its revert is attempted, so a failed
            // revert is reported to the callback and not retried here.
            this.queue.completeRemoval(callbackPair);
        }
        assert removals.size() > 0;
        for (final CallbackPair removal : removals) {
            final ValidationMessage message = context.getWorker().revertVersion(removal.getVersion());
            // A null message is reported as a failed removal from the store, a violation as a
            // rejected local undo, and anything else as success.
            if (message == null) {
                removal.getCallback().onError(
                        new Exception("Version could not be removed from version store.\n" +
                                "  Version: [" + removal.getVersion() + "]")
                );
            } else {
                if (ValidationMessageFactory.isViolation(message))
                    removal.getCallback().onError(new Exception(
                            "Version could not be undone locally.\n" +
                                    "  Validation error: [" + message.describe(removal.getVersion().getStatement()) + "]")
                    );
                else removal.getCallback().onSuccess();
            }
        }
    }

    public final void applyCommits() {
        final List<VersionedPage> pages = state.getReapplications();
        assert pages.size() > 0;
        for (final VersionedPage page : pages) {
            // Completing a page drops it and its version from the reapplication, added and removed
            // lists at once.
            this.queue.completeReapplication(page);
        }
        assert state.getReapplications().size() == 0;
        assert pages.size() > 0;
        for (final VersionedPage versionedNodePage : pages) {
            final ChainedVersionData version = versionedNodePage.getVersion();
            final ValidationMessage message = version.getChanges().validate(context.getWorker().getSyncContext().getStore());
            // Changes are validated against the current store before they run; a violation goes to
            // the original source listener, and the changes are not replayed.
            if (ValidationMessageFactory.isViolation(message)) {
                versionedNodePage.getSyncedVersion().getSource().onImpossible(version, message);
            } else {
                final ChainedVersionData recreatedVersion = (ChainedVersionData) context.getWorker().getSyncContext().getStore().execute(version.getChanges());
                assert recreatedVersion != null;
                // The recreated version is committed again with the original listener as its
                // source.
                context.getWorker().getPendingCommits().enqueue(new CommitRequest(recreatedVersion, versionedNodePage.getSyncedVersion().getSource()));
            }
        }
    }

    public VersionProcessor(VersionContext context) {
        this.context = context;
        this.state = context.getState();
        this.queue = context.getQueue();
    }
}
