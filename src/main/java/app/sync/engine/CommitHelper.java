/*
 * Static helpers used by the commit responses and by SyncQueue. Some push records onto the queue
 * of the worker's commit handler: commit records, reverts and reapplications. The others prune
 * operation lists or maps of every entry whose version data is one of the given versions. Matching
 * compares the ChainedVersionData objects by identity, not with equals.
 */
package app.sync.engine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.cache.model.CallbackPair;
import app.cache.model.SyncedVersion;
import app.cache.model.VersionedPage;
import app.sync.operations.CommitOperation;
import app.sync.operations.CommitRequest;
import app.sync.operations.CommitResponse;
import nx.sync.grammars.CommitListener;
import nx.sync.internal.syncworker.SyncWorker;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * A single place for model interaction of {@link app.sync.operations.CommitOperation}.
 */
public class CommitHelper
{
	public static final CommitListener getListener(final CommitResponse response) {
		return response.getRequest().getListener();
	}

	public static final SyncedVersion createCommitRecord(
		final CommitRequest request, final SyncWorker worker
	) {
		// The record is queued on the commit handler and also returned, so callers can later pair
		// it with a version through logCommitEvent.
		final SyncedVersion commit = new SyncedVersion(request.getData(), request.getListener());
		worker.getCommitHandler().getQueue().addVersion(commit);
		return commit;
	}

	public static final void registerRevert(
		final CommitRequest request, final SyncWorker worker, final CallbackPair.Callback callback
	) {
		// Pairs the callback with the request's data. FailureResponse, ImpossibleResponse and
		// UnauthorizedResponse pass callbacks whose onSuccess and onError report to the request's
		// listener.
		final CallbackPair callbackPair = new CallbackPair(request.getData(), callback);
		worker.getCommitHandler().getQueue().addRemoval(callbackPair);
	}

	public static final void logCommitEvent(
		final ChainedVersionData version, final SyncedVersion syncedVersion, final SyncWorker worker
	) {
		worker.getCommitHandler().getQueue().addReapplication(new VersionedPage(syncedVersion, version));
	}

	public static final List<Integer> extractVersionIds(final List<ChainedVersionData> versions) {
		final List<Integer> ids = new ArrayList<>(versions.size());
		for (final ChainedVersionData version : versions) {
			ids.add(version.getId());
		}
		return ids;
	}

	public static final <GCommitOperation extends CommitOperation> void removeOperationsFor(
		final List<GCommitOperation> operations, final List<ChainedVersionData> versions
	) {
		// A ListIterator lets matching entries be removed during the walk without a
		// ConcurrentModificationException. The inner break stops at the first matching version, so
		// each operation is removed at most once.
		final ListIterator<GCommitOperation> iterator = operations.listIterator();
		while (iterator.hasNext()) {
			final CommitOperation operation = iterator.next();
			for (final ChainedVersionData version : versions) {
				if (operation.getData() == version) {
					iterator.remove();
					break;
				}
			}
		}
	}

	public static final <GCommitOperation extends CommitOperation> void removeMapOperationsFor(
		final Map<GCommitOperation, ?> operations, final List<ChainedVersionData> versions
	) {
		// Keys are collected first and removed afterwards, because removing from the map while
		// iterating its entry set would break the iteration. Unlike removeOperationsFor, the inner
		// loop does not break, so every listed version is checked against every key.
		final List<GCommitOperation> operationsToRemove = new LinkedList<>();
		for (final Map.Entry<GCommitOperation, ?> entry : operations.entrySet()) {
			for (final ChainedVersionData version : versions) {
				if (entry.getKey().getData() == version) {
					operationsToRemove.add(entry.getKey());
				}
			}
		}
		for (final GCommitOperation operation : operationsToRemove) {
			assert operations.containsKey(operation);
			operations.remove(operation);
		}
	}
}
