/*
 * Sends resolve, commit and version-pull requests through a connection and keeps the worker's
 * version tracker in step with them. A resolve marks the reference as resolving before it is sent,
 * and each ResolveCallback outcome clears that mark before forwarding. A commit raises the node's
 * pending-commit count before it is sent, and each CommitCallback outcome lowers it again.
 * fetchLatest pulls versions after the last known one, and FetchLatestCallback checks the reply
 * against the tracker's cached version.
 */
package mzz.cache;

import java.util.ArrayList;
import java.util.List;

import app.cache.factory.VersionUtils;
import mzz.sync.UnauthorizedCause;

import nx.core.Addressable;
import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.LightNode;
import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.connections.CommitResponseCallback;
import nx.sync.connections.Connection;
import nx.sync.connections.NodeCallback;
import nx.sync.connections.VersionsCallback;
import nx.sync.internal.syncworker.SyncWorker;
import nx.sync.internal.syncworker.VersionSyncCallback;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.InitialVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * Client caches may use this class to get versions from and
 * commit their versions to the connection, keeping the resolving
 * and commit state of the version cache up to date.
 */
public class Synchronizer {
	private final Connection connection;
	private final SyncWorker worker;
	
	public Synchronizer(final Connection connection,
			final SyncWorker worker){
		assert connection != null : "Connection should not be <null>";
		assert worker != null;
		this.connection= connection;
		this.worker = worker;
	}
	
	/**
	 * Asks the connection to resolve a given node and notifies the callback
	 * accordingly.
	 * 
	 * @requires the node is not already being resolved.
	 */
	public <GPType extends Addressable> void resolve(final Reference<GPType> node, 
			                                         final NodeCallback<Addressable> callback){
		assert !this.worker.getVersionTracker().isResolving(node) : "Resolve should not be called if cache has already submitted a resolving message.";
		
		// The mark is set before the request goes out, so a callback that fires during
		// connection.resolve still finds a mark to clear.
		this.worker.getVersionTracker().startResolving(node);
		this.connection.resolve(node, new ResolveCallback<>(node, callback));
	}

	/**
	 * Every outcome (resolved, failure, undefined or unauthorized) first clears the resolving mark
	 * for the stored reference and then forwards, so the caller's callback may issue a new resolve
	 * for the same node.
	 */
	private class ResolveCallback<GType extends Addressable> implements NodeCallback<GType> {

		final Reference<?> reference;
		private final NodeCallback<GType> callback;
		
		@Override
		public void onResolved(final LightNode<VersionedNode> node) {
			assert NxBuilder.referenceOf(node.getNode().getAddressable()).equals(this.reference);
			this.release();
			this.callback.onResolved(node);
		}

		private void release() {
			Synchronizer.this.worker.getVersionTracker().finishResolving(this.reference);
		}

		@Override
		public void onFailure(final Throwable t) {
			this.release();
			this.callback.onFailure(t);
		}

		@Override
		public void onUndefined(final Reference<?> undefinedNode) {
			assert undefinedNode != null : "Communicated undefined node cannot be <null>";
			assert undefinedNode.equals(this.reference);
			this.release();
			this.callback.onUndefined(undefinedNode);
		}
		@Override
		public void onUnauthorized(final UnauthorizedCause cause, final String message) {
			this.release();
			this.callback.onUnauthorized(cause, message);
		}
		
		public ResolveCallback(final Reference<?> node, final NodeCallback<GType> cb) {
			this.reference = node;
			this.callback = cb;
		}
	}
	
	/**
	 * Commits a version through the connection and notifies the callback
	 * of the outcome.
	 */
	public void commit(final ChainedVersionData localVersion, final VersionSyncCallback callback){
		this.commitWithRetries(localVersion, callback, 0);
	}

	private void commitWithRetries(final ChainedVersionData localVersion,
								   final VersionSyncCallback callback,
								   final int retries) {
		final Addressable node = localVersion.getNode();
		final ChainedVersionData lastVersion = this.worker.getVersionTracker().getVersion(localVersion.getNode().getURI());
		// The count is read before this commit is added, so it is the number of earlier commits to
		// this node still unanswered. For example, with two in flight the new commit is sent
		// relative to the last known version with offset 2, and the count then becomes 3.
		final int localCount = this.worker.getVersionTracker().getCommitCounter()
				.getCount(node.getURI());
		
		RelativeVersionData latest;
		// With no cached version, the base is the node's undefined version, so a first commit
		// still names a predecessor.
		if(lastVersion != null) {
			latest = new RelativeVersionData(NxBuilder.referenceOf(lastVersion), localCount);
		}else {
			latest = new RelativeVersionData(NxBuilder.referenceOf(VersionUtils.undefinedVersion(NxBuilder.referenceOf(localVersion.getNode()))), localCount);
		}
		
		// The count is raised before sending, so a decrement from an answer delivered during
		// connection.commit cannot take it below zero.
		this.worker.getVersionTracker().getCommitCounter()
				.increment(node.getURI());
		
		CommitCallback commitCallback = new CommitCallback(localVersion,
				callback, retries);
		
		this.connection.commit(localVersion, latest, commitCallback);
	}

	/**
	 * Fetches the latest version available on the connection.
	 */
	public void fetchLatest(final Addressable node, final StaleAwareListener listener) {
		
		final ChainedVersionData lastVersion;
		// If the tracker knows the node, the pull starts from its cached version; otherwise it
		// starts from an initial version of the node.
		if(worker.getVersionTracker().isKnown(node)) {
			lastVersion = this.worker.getVersionTracker().getVersion(node.getURI());
		}else {
			lastVersion = new InitialVersionData(NxBuilder.referenceOf(node)); 
		}
		
		this.connection.pullVersions(node, NxBuilder.referenceOf(lastVersion),
				new FetchLatestCallback(NxBuilder.referenceOf(node), listener));
	}

	/**
	 * Every outcome method calls release once before notifying, so each sent commit is matched by
	 * exactly one decrement.
	 */
	private class CommitCallback implements CommitResponseCallback {
		private final ChainedVersionData localVersion;
		private final VersionSyncCallback callback;
		private final int retries;
		
		@Override //RECEIVED SUCCESSFULLY
		public void onCommitted(Reference<ChainedVersionData> serverRef, int index, Reference<ChainedVersionData> committedRef) {
			this.release();
			this.callback.onVersionCommitted(this.localVersion, serverRef, index, committedRef);
		}			
		
		@Override
		public void onFailure(final Throwable caught) {
			this.release();
			this.callback.onError(caught);			
		}
		
		@Override //IMPOSSIBLE
		public void onImpossible(final ChainedVersionData requiredLocal, final ValidationMessage message){
			// Release comes before any recommit because commitWithRetries increments again. The
			// retry count passed down shrinks by one, and with none left, as commit starts at
			// zero, the impossible result goes to the caller.
			this.release();
			if(this.retries > 0) {
				assert false : "Recommitting should be orchestrated by CommittProcess";
				commitWithRetries(localVersion, this.callback, this.retries - 1);
			}else {				
				this.callback.onVersionImpossible(requiredLocal, message);
			}
		}
		@Override //UNAUTHORIZED
		public void onUnauthorized(final UnauthorizedCause cause, final String message){
			this.release();
			this.callback.onVersionUnauthorized(cause, message);			
		}
		@Override //REJECTED
		public void onRejected() {
			this.release();
			this.callback.onVersionRejected(this.localVersion);
		}
		
		@Override
		public void onReceived() {
			this.release();
			this.callback.onVersionReceived(this.localVersion);
		}
		
		/**
		 * This decrements under the uri of the committed version's node, the same key
		 * commitWithRetries incremented.
		 */
		private final void release() {
			Synchronizer.this.worker.getVersionTracker().getCommitCounter()
					.decrement(this.localVersion.getNode().getURI());
		}
		
		public CommitCallback(final ChainedVersionData localVersion,
							  final VersionSyncCallback callback,
							  final int retries){
			this.localVersion = localVersion;
			this.callback = callback;
			this.retries = retries;
		}
		
	}

	/**
	 * The reply is compared with the tracker's version at reply time, not at request time, so a
	 * version stored in between is taken into account.
	 */
	private class FetchLatestCallback implements VersionsCallback {

		private final Reference<?> reference;
		private final StaleAwareListener listener;

		@Override
		public void onVersionsReceived(List<ChainedVersionData> received) {
			final ChainedVersionData lastVersion = 
					Synchronizer.this.worker.getVersionTracker().getVersion(this.reference.getURI());
			
			// Any received version numbered at or below the cached one makes the whole reply
			// stale. For example, with 5 cached, receiving 5 and 6 gives only onStale.
			for(ChainedVersionData version : received) {
				if(lastVersion != null && version.getVersionNumber() <= lastVersion.getVersionNumber()) {
					this.listener.onStale();
					return;
				}
			}
			
			List<ChainedVersionData> newerVersions;
			newerVersions = new ArrayList<ChainedVersionData>(received.size());
			for(ChainedVersionData version : received) {
				// With no cached version, every received version passes. With 5 cached, receiving
				// 6 and 7 forwards both, and an empty reply gives onUpToDate.
				if(lastVersion == null || lastVersion.getVersionNumber() < version.getVersionNumber()) {
					newerVersions.add(version);
				}
			}
			
			if(newerVersions.size() == 0) {
				this.listener.onUpToDate();
			}else {
				this.listener.onVersionsReceived(newerVersions);
			}
		}

		@Override
		public void onFailure(final Throwable t) {
			this.listener.onFailure(t);
		}

		@Override
		public void onUnauthorized(final UnauthorizedCause cause, final String message) { 
			this.listener.onUnauthorized(cause, message);
		}

		public FetchLatestCallback(final Reference<?> reference,
				final StaleAwareListener listener) {
			this.reference = reference;
			this.listener = listener;
		}

		@Override
		public void onUpToDate() {
			this.listener.onUpToDate();
		}

	}
}
