/*
 * Wraps a network executor so that writes become recorded versions: execute sorts each statement
 * by type, forwards reads and unversioned commits directly, and hands modifying statements to the
 * wrapped network and then to a VersionResolver. The executor holds the data and the tree holds
 * the version lists; both are fixed at construction. Version queries walk a list backwards through
 * previous-version links.
 */
package app.cache.impl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.cache.factory.VersionFactory;
import app.cache.factory.VersionNetwork;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.domain.Element;
import nx.core.domain.Tree;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.core.statements.TranslatableStatement;
import nx.core.statements.v01.CommitNoVersionStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.RetrievingStatement;
import nx.persistence.StatementUtils;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.CurrentVersionData;
import nx.versions.nodes.v01.InitialVersionData;

/**
 * Intercepts statements and forwards them to the wrapped network.
 * Modifying statements are committed as new versions.
 */
public class VersionNetworkImpl implements VersionNetwork {
	private final NetworkExecutor network;
	private final Tree<? extends Addressable> tree;
	private final VersionResolver resolver;

	public VersionNetworkImpl(NetworkExecutor executor, Tree<? extends Addressable> persistenceTree) {
		this.network 	= executor;
		this.tree		= persistenceTree;
		this.resolver	= new VersionResolver(persistenceTree);
	}
	
	@Override
	public List<ChainedVersionData> getVersions(Addressable forAccessor, Reference<?> fromVersionReference, Reference<?> toVersionReference) {
		// A null result is handled below: a missing from-version falls back to the initial
		// version, a missing to-version only to the current marker.
		ChainedVersionData fromVersion = (ChainedVersionData) tree.getNetwork().execute(Grammars.newRouteGrammar().of(fromVersionReference));
		ChainedVersionData toVersion = (ChainedVersionData) tree.getNetwork().execute(Grammars.newRouteGrammar().of(toVersionReference));

		if (fromVersion == null) {
			fromVersion = (ChainedVersionData) tree.getNetwork().execute(Grammars.newRouteGrammar().of(
											NxBuilder.referenceTo(new InitialVersionData(
																	NxBuilder.referenceOf(forAccessor)).getURI())));
		}
		
		// When the to-reference routes to nothing but has the URI of the accessor's
		// current-version marker, a new marker is used, which the other getVersions swaps for the
		// latest version.
		if (toVersion == null && toVersionReference.getURI().equals(
									(new CurrentVersionData(
										NxBuilder.referenceOf(forAccessor)).getURI()))) {
			toVersion = new CurrentVersionData(NxBuilder.referenceOf(forAccessor));
		}
		
		// Any other unresolved reference fails here, naming the reference.
		mzz.util.Preconditions.check(fromVersion != null, "The fromVersion [%s] must exist in version network.", new Object[]{fromVersionReference});
		mzz.util.Preconditions.check(toVersion != null, "The toVersion [%s] must exist in version network.", new Object[]{toVersionReference});
		
		return this.getVersions(forAccessor, fromVersion, toVersion);
	}
	

	@Override
	public List<ChainedVersionData> getVersions(Addressable forAccessor, ChainedVersionData fromVersion, ChainedVersionData toVersion) {
		resolver.verifyLatest(NxBuilder.referenceOf(forAccessor));
		
		mzz.util.Preconditions.checkNotNull(fromVersion, "The fromVersion must not be null.");
		mzz.util.Preconditions.checkNotNull(toVersion, "The toVersion must not be null.");
		
		ChainedVersionData toVersionResolved = toVersion;
		
		//Resolve CurrentVersionData to "currently" latest version
		if (toVersion instanceof CurrentVersionData) {
			toVersionResolved = resolver.getLatestVersion(forAccessor);
		}
		
		List<ChainedVersionData> outFoundVersions = new LinkedList<ChainedVersionData>();
		// Fills the list from the newest version back through previous links, so it is ordered
		// newest first and includes both ends. Example: versions 1 to 4 with from=2 and to=current
		// give [4, 3, 2].
		resolver.collectVersions(toVersionResolved, fromVersion, outFoundVersions);
		
		return outFoundVersions;
	}

	@Override
	public ChainedVersionData getLatestVersion(Addressable forAccessor) {
		return resolver.getLatestVersion(forAccessor);
	}
	
	/**
	 * Pushes the statement to the network and records the result as a new version.
	 * @param commit The statement that should be committed
	 * @return The version created for the commit.
	 */
	private final ChainedVersionData commitVersion(final ModifyingStatement commit) {
		// The wrapped network returns a StatementPair, which the resolver turns into the next
		// numbered version and appends to the accessor's list.
		return resolver.commit(this.network.execute(commit));
	}
	
	@Override
	public <GPResult, GPNetwork extends NetworkExecutor> GPResult execute(AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		// CommitNoVersionStatement wrappers, as built by ModifyingStatementDecorator, are
		// unwrapped and their modification runs on the wrapped network without recording a
		// version.
		if (statement instanceof CommitNoVersionStatement) {
			return this.network.execute((AbstractNetworkStatement<GPResult, GPNetwork>) ((CommitNoVersionStatement)statement).getModification());
		} else if (statement instanceof IsModifiying<?>) {
			// Branch order matters: a statement matching several types takes the first branch, so
			// a CommitNoVersionStatement is never versioned.
			final ModifyingStatement commitStatement = StatementUtils.toManaged(statement, this.network);  
			return (GPResult) commitVersion(commitStatement);
		} else if (statement instanceof TranslatableStatement && StatementUtils.isTranslatable(statement)) {
			return retrieve(StatementUtils.toRetrieving(statement, this.network));
		} else if (statement instanceof ModifyingStatement) {
			return (GPResult) commitVersion((ModifyingStatement) statement);
		} else if (statement instanceof RetrievingStatement<?>) {
			return retrieve((RetrievingStatement<? extends GPResult>)statement);
		} else {
			return network.execute(statement);
		}
	}
	
	/*
	 * Executes a non-modifying statement on the wrapped network.
	 */
	private <GPResult> GPResult retrieve(final RetrievingStatement<GPResult> retrieval) {
		return this.network.execute(retrieval);
	}
	
	/*
	 * Removes the version from the versions list of its hook and relinks the versions
	 * that pointed to it.
	 */
	@Override
	public boolean removeVersion(final Element<?> version) {
		assert version instanceof ChainedVersion;
		final ChainedVersion myVersion = (ChainedVersion) version;
		//Unwrapping containing versions list, get all references of versions
		final Reference<?> containingVersionList = resolver.getVersionsReference(myVersion.getHook());
		// getVersionsReference creates the list if absent and links the initial version, so these
		// reference strings include it.
		final List<String> allVersionReferences = NxBuilder.newSchemaGrammar().of(containingVersionList).executeOn(tree.getNetwork());
		boolean removed = false;
		final List<String> removedVersionIDs = new ArrayList<String>(5); 
		// Iterates over a copy, and only the first entry that resolves to an object equal to the
		// version is removed.
		for (String versionReference : new ArrayList<String>(allVersionReferences)) {
			final Reference<?> versionReferenceTyped = NxBuilder.referenceTo(versionReference);
			if (NxBuilder.resolveReference(versionReferenceTyped).executeOn(this.tree.getNetwork()).equals(version)) {
				//Remove version
				NxBuilder.wrapObjectGrammar(versionReferenceTyped).removeFrom(containingVersionList).executeOn(this.tree.getNetwork());
				removedVersionIDs.add(versionReference);
				removed = true;
				break;
			}
		}
		if (!removed) {
			return false;
		}
		
		// Relinking starts from the hook's initial version, so a relinked first entry points back
		// to it.
		ChainedVersionData previousVersion = VersionFactory.initialVersion(myVersion.getHook());
		
		//Iterate each remaining version, reset previous version field if previously references removed version
		for (String versionReferenceId : allVersionReferences) {
			Object resolvedVersionObject = NxBuilder.resolveReference(NxBuilder.referenceTo(versionReferenceId)).executeOn(this.tree.getNetwork());
			if (resolvedVersionObject instanceof ChainedVersion) {
				ChainedVersionData currentVersion = (ChainedVersionData) resolvedVersionObject;
				// Only a version whose previous link equals the removed id is relinked, to the
				// last chained version seen before it; the field is assigned on the resolved
				// object without executing a statement on the tree.
				if (currentVersion.getPreviousVersion() != null && removedVersionIDs.contains(currentVersion.getPreviousVersion().getURI())) {
					if (currentVersion.getPreviousVersion().equals(NxBuilder.referenceTo(removedVersionIDs.get(0)))) {
						//Point the previousVersion to the version before it in the list.
						currentVersion.previousVersion = NxBuilder.referenceOf(previousVersion);
					}
				}
				previousVersion = currentVersion;
			}
		}
		
		return true;
	}
	
	/**
	 * Commits the given version for an addressable object that is already part of the network.
	 */
	@Override
	public void addVersion(Addressable accessor, ChainedVersion version) {
		
		// Existence is checked on the wrapped executor, while the resolver commits the version to
		// the version tree.
		mzz.util.Preconditions.check(NxBuilder.referenceGrammarOf(accessor).executeOn(this.network) != null, "Node ["+accessor+"] for version not defined in network. Always add nodes to network first before specifiying verisons.");

		resolver.commit(version);
	}

	@Override
	public boolean hasVersions(final Addressable accessor) {
		return resolver.hasVersions(accessor);
	}
}
