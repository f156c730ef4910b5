/*
 * Serves as a sync session over a version network: it runs statements on that network and routes
 * their results to a sync request handler built from the same network and a server connection.
 * Reads and version edits go straight to the network. execute and synchronize also hand a
 * resulting domain node to the handler. getController exposes the handler's worker for adding
 * completion listeners and checking for pending work.
 */
package mzz.versioning;

import java.util.List;

import mzz.util.CollectionUtils;
import app.cache.factory.VersionNetwork;
import mzz.sync.SyncController;
import mzz.sync.SyncListener;
import mzz.sync.SyncSession;
import mzz.sync.UnauthorizedCause;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.domain.DomainNode;
import nx.core.domain.Element;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.sync.connections.ServerConnection;
import nx.sync.grammars.CommitListener;
import nx.sync.grammars.NodeSyncListener;
import nx.sync.internal.syncworker.SyncRequestHandler;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;

public class VersionedNetwork implements SyncSession{
	////////////////////////////////////////////////////
	/// MEMBERS
	////////////////////////////////////////////////////
	private final VersionNetwork versions;
	private final SyncRequestHandler requestHandler;
	
	////////////////////////////////////////////////////
	/// CONSTRUCTOR
	////////////////////////////////////////////////////
	public VersionedNetwork(final VersionNetwork versions, final ServerConnection connection) {
		this.versions = versions;
		// The handler is given the same version network object that this session delegates to.
		this.requestHandler = new SyncRequestHandler(connection, versions);
	}
	
	////////////////////////////////////////////////////
	/// METHODS
	////////////////////////////////////////////////////
	@Override
	@SuppressWarnings({"unchecked"})
	public <GPResult, GPNetwork extends NetworkExecutor> GPResult execute(AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		// Only results that are domain nodes are passed on for processing; any other result is
		// returned unchanged through the unchecked cast.
		final Object result = this.versions.execute(statement);
		if(result instanceof DomainNode) {
			
			// This listener ignores success and turns a failure or an authorization error into a
			// RuntimeException. The exception is thrown in whichever thread calls the listener,
			// not returned from execute.
			requestHandler.processVersion((DomainNode) result, new CommitListener() {
						
				@Override
				public void onSuccessfullyCommitted(ChainedVersionData localVersion, Reference<ChainedVersionData> serverVersion) {
					
				}
				
				@Override
				public void onFailure(final Throwable t) {
					throw new RuntimeException(t);
				}
				@Override
				public void onUnauthorized(final UnauthorizedCause cause, final String message) {
					throw new RuntimeException("Background exception while committing [" +
							statement +
							"]. Invalid authorization: [" +
							message +
							"]");
				}
			});
		}
		
		
		return (GPResult) result;
	}
	

	@Override
	public <GPResult extends DomainNode<?>, GPNetwork extends NetworkExecutor> void synchronize(AbstractNetworkStatement<GPResult, GPNetwork> statement, CommitListener callback){
		// Unlike execute, the result type is bound to DomainNode, so every result goes to the
		// handler and the caller's listener receives the outcome.
		requestHandler.processVersion(this.versions.execute(statement), callback);
	}

	@Override
	public List<ChainedVersionData> getVersions(Addressable node, Reference<?> fromVersion, Reference<?> toVersion) {
		return versions.getVersions(node, fromVersion, toVersion);
	}

	@Override
	public List<ChainedVersionData> getVersions(Addressable node, ChainedVersionData fromVersion, ChainedVersionData toVersion) {
		return versions.getVersions(node, fromVersion, toVersion);
	}

	@Override
	public ChainedVersionData getLatestVersion(Addressable node) {
		return versions.getLatestVersion(node);
	}
	
	@Override
	public void addVersion(final Addressable node, final ChainedVersion version) {
		this.versions.addVersion(node, version);
	}
	@Override
	@SuppressWarnings("deprecation")
	public void synchronizeNode(final Reference<?> node, final NodeSyncListener listener) {
		// The uri is normalized and a fresh reference is built from it, so the request uses the
		// normalized form rather than the caller's reference.
		this.requestHandler.requestNodeSync(NxBuilder.referenceTo(CollectionUtils.normalize(node.getURI())), listener);
	}
	@Override
	public SyncController getController() {
		// A new controller is built on each call, and both of its methods read the handler's
		// worker at call time.
		return new SyncController() {
			
			@Override
			public void addListener(final SyncListener listener) {
				requestHandler.getWorker().getCompletion().addCompletionListener(listener);
						
			}
			
			@Override
			public boolean isRunning() {
				return requestHandler.getWorker().hasPendingOperations();
			}
		};
	}
	@Override
	public boolean hasVersions(final Addressable node) {
		return this.versions.hasVersions(node);
	}

	@Override
	public boolean removeVersion(Element<?> toRemove) {
		return this.versions.removeVersion(toRemove);
	}
}
