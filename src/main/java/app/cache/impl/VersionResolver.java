package app.cache.impl;

import java.util.LinkedList;
import java.util.List;

import app.cache.factory.VersionFactory;

import mzz.util.CollectionUtils;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.decorators.v01.AddressableValue;
import nx.core.domain.Tree;
import nx.core.nodes.v01.Reference;
import nx.persistence.ModifyingStatement;
import nx.persistence.StatementFactory;
import nx.persistence.StatementPair;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.InitialVersionData;

/**
 * Keeps one versions list per accessor in the tree's network. getVersionsReference links the
 * initial version before anything is appended, and every later version points back to the one
 * before it.
 */
public class VersionResolver {
	private final Tree<? extends Addressable> tree;

	public VersionResolver(Tree<? extends Addressable> persistenceTree) {
		this.tree = persistenceTree;
	}

	// Check if the accessor object has a versions list containing at least one version.
	// @param accessor The object that should be checked for versioning setup.
	// @return false if no versions list exists or it holds no version.
	public boolean hasVersions(final Addressable accessor) {
		// Existence is checked first so this query never creates the list, which
		// getVersionsReference would do.
		if (!NxBuilder.newExistsGrammar().node(toVersionListReference(accessor)).exists().executeOn(this.tree.getNetwork())) {
			return false;
		}
		for (Object node : NxBuilder.newGetChildrenGrammar().of(toVersionListReference(accessor)).executeOn(this.tree.getNetwork())) {
			if (node instanceof ChainedVersion) {
				return true;
			}
		}
		return false;
	}
	
	
	// Resolves the list of versions for the given accessor w/ some default initial version setup.
	// @param The element to access versions list for.
	// @return The reference to the version list.
	public Reference<?> getVersionsReference(final Addressable accessor) {
		// Both steps check before creating or linking, so repeated calls leave a single list
		// holding a single initial entry.
		final Reference<?> reference = this.ensureVersionList(accessor);
		//Link the initial version
		linkVersion(reference, new InitialVersionData(NxBuilder.referenceOf(accessor)));
		return reference;
	}
	
	// Commits a change on a non-creating statement. Every commit is directed towards a ChainedVersionData instance.
	final public ChainedVersionData commit(final StatementPair pair) {
		// The new version is built from the latest one before the append: a latest number of 3
		// gives number 4.
		final ChainedVersionData nextVersionData = createVersion(pair);
		//Add the new version to the list of versions 
		final Reference<?> destNode = getVersionsReference(pair.getFirst().getAddressable());
		// Appended at the end; getLatestVersion depends on the last entry being the newest.
		tree.getNetwork().execute(StatementFactory.newAppendFactory().appender(nextVersionData).appendTo(destNode));
		// The chain is checked again after the append when checking is enabled.
		verifyLatest(NxBuilder.referenceOf(pair.getFirst().getAddressable()));
		return nextVersionData;
	}
	
	/*
	 * Asserts that the latest version can be determined and reached from the initial version.
	 * Only runs when NxUtils.isEnabled() is true.
	 */
	final public void verifyLatest(final Reference<?> accessor) {
		// Skipped unless NxUtils.isEnabled(); when enabled, getLatestVersion and collectVersions
		// still run even with assertions off.
		if (NxUtils.isEnabled()) {
			ChainedVersionData version = getLatestVersion(accessor);
			assert version != null : "No latest version can be determined for node ["+accessor+"]";
			final List<ChainedVersionData> versionList = new LinkedList<ChainedVersionData>();
			this.collectVersions(version, VersionFactory.initialVersion(accessor), versionList);
			assert (versionList.size() > 0);
		}
	}


	/**
	 * Collects the versions from the given version back through its previous versions
	 * until the destination version is reached.
	 * @param version
	 * @param destinationVersion
	 * @param collectedVersions
	 */
	public final void collectVersions(ChainedVersionData version, ChainedVersionData destinationVersion,
			List<ChainedVersionData> collectedVersions) {
		mzz.util.Preconditions.checkNotNull(version,		"The starting with version should not be <null>.");
		mzz.util.Preconditions.checkNotNull(destinationVersion, "Until version should not be <null>.");
		
		// The starting version is always added, so the list has at least one entry, and the
		// destination is included once it is reached.
		collectedVersions.add(version);
		
		// Stops at a version without a predecessor, so a destination that is not an ancestor
		// yields the whole chain.
		if (version.getPreviousVersion() == null || tree.getNetwork().execute(Grammars.newGenericGrammar().of(version).equalTo(destinationVersion)).booleanValue()) {
			return;
		} else {
			
			ChainedVersionData prev = NxBuilder.resolveReference(version.getPreviousVersion()).executeOn(this.tree.getNetwork());
			// A predecessor missing from the store ends the walk with what was collected so far.
			if (prev == null) {
				//Previous version is missing from the store
				return;
			}
			
			assert(prev != null) : "Previous version [" + version.getPreviousVersion() + "] not defined in version store.\n" +
	  	  	  "Could not select versions from [" + version.getURI() + "] to ["+ destinationVersion.getURI() +"].\n" +
	  	      "Illegal state in versioned network.";
			
			// One recursion level per version walked; a version naming itself as predecessor would
			// never end.
			assert(!prev.getURI().equals(version.getURI())) : "Version has itself as previous version.\n" + "  Version: ["+version+"]\n" +
		      "  Previous version: ["+prev+"]";
			collectVersions(prev, destinationVersion, collectedVersions);
		}
	}

	
	private ChainedVersionData createVersion(StatementPair statementPair) {
		//Make sure that the currently declared version is the latest:
		verifyLatest(NxBuilder.referenceOf(statementPair.getFirst().getAddressable()));
		
	    //Try to assign a successor:
	    final Reference<?> versionsListReference = getVersionsReference(statementPair.getFirst().getAddressable()); 
		// The last version entry of the list; the initial version while nothing has been
		// committed.
		final ChainedVersionData previousVersion  = getLatestVersion(statementPair.getFirst().getAddressable()); 
		assert (previousVersion != null) : "No previous version defined for node ["+statementPair.getFirst().getAddressable()+"] with " + "version list at [" + versionsListReference+"]";

		assert(statementPair != null);
		assert(statementPair.getFirst() != null);
		assert(statementPair.getSecond() != null);
		// Example: a list whose latest entry has number 2 gives number 3, a previous reference to
		// version 2, and CollectionUtils.toPrefix of the list URI followed by "3".
		assert(versionsListReference != null);
		
		//Append successor, basically just append the statement pair being committed:
		return new ChainedVersionData(statementPair.getFirst(), statementPair.getSecond(), 
									  previousVersion.getNumber() + 1, NxBuilder.referenceOf(previousVersion),
									  CollectionUtils.toPrefix(versionsListReference.getURI()) +  String.valueOf(previousVersion.getNumber() + 1));				
	}
	
	/**
	 * Given an accessor object, create a node that models a list of versions
	 * @param accessor
	 * @return the reference to the versions list
	 */
	private final Reference<?> ensureVersionList(final Addressable accessor) {
		final Reference<?> reference 		= this.toVersionListReference(accessor);
		// Rebuilt from the reference URI on each call; the existence check keeps the list node
		// from being created twice.
		final AddressableValue<Object> 	newVersionList 	= new AddressableValue<Object>(reference.getURI(), "versions");
		if (!NxBuilder.newExistsGrammar().node(newVersionList).exists().executeOn(this.tree.getNetwork())) {
			NxBuilder.nodeStatement(newVersionList).executeOn(this.tree.getNetwork());
		}
		return NxBuilder.referenceOf(newVersionList);
	}

	
	/**
	 * Get the most recent version.
	 * @param accessor
	 * @return the latest version, or null if the list holds none
	 */
	public ChainedVersionData getLatestVersion(final Addressable accessor) {
		// The list exists and holds the initial version after this call, so it is never empty
		// below.
		final Reference<?> reference = this.getVersionsReference(accessor);
		final List<String> versions = NxBuilder.newSchemaGrammar().of(NxBuilder.referenceOf(reference)).executeOn(this.tree.getNetwork());
		assert versions.size() > 0 : "Versions node should have at least one child but had node.\n  VersionList: " + reference;
		// The last entry is taken as newest because versions are only ever appended.
		return findVersion(accessor, versions, versions.size() - 1);
	}
	
	final private ChainedVersionData findVersion(Addressable accessor, List<String> identifiers, int index) {
		// Null once every entry has been skipped as a non-version.
		if (index < 0) { 			
			return null;
		}
		
		final String versionId = identifiers.get(index);
		
		Object resultVersion;
		
		//The initial version is not resolved from the store.
		if (versionId.equals(VersionFactory.initialVersion(accessor).getURI()))  {
			resultVersion = VersionFactory.initialVersion(accessor);
		} else {
			resultVersion = NxBuilder.resolveReference(NxBuilder.referenceTo(versionId)).executeOn(this.tree.getNetwork());
			assert resultVersion != null : "No version defined for list ["+identifiers+"]";
			assert !(resultVersion instanceof Reference<?>) : "Version could not be resolved.\n  Version: " + versionId + "\n" + "  Resolved Version: " + resultVersion + "\n" + "  VersionList: " + identifiers;
		}
		
		if		(resultVersion instanceof ChainedVersion) {
			return (ChainedVersionData) resultVersion;
		} else {
			assert false : "Non-Version object defined in versions list.\n  Object: " + resultVersion + "\n" + "  Object id: " + versionId + "\n" + "  Node List: " + identifiers;
			// With assertions off, a non-version entry is skipped and the entry before it is tried
			// instead.
			return findVersion(accessor, identifiers, index - 1); // Recover from error, find next latest version
		}
	}
	
	/*
	 * Links the version node to the accessor node, creating the accessor node if it is not
	 * defined yet.
	 */
	@SuppressWarnings("unchecked")
	private final void linkVersion(Addressable accessor, Addressable version) {
		//Create new accessor node of not defined yet
		if (!NxBuilder.newExistsGrammar().node(accessor).exists().executeOn(this.tree.getNetwork())) {
			// The list node must exist before a version can be appended to it.
			NxBuilder.nodeStatement(accessor).executeOn(this.tree.getNetwork());
		}
		
		//If the version isn't linked to the accessor yet, link it
		if (!tree.getNetwork().execute(Grammars.newGenericGrammar().of(accessor).linkedTo(version)).booleanValue()) { 
		    // Appended only when not yet linked, so repeated calls leave a single entry.
		    final ModifyingStatement statement = StatementFactory.newAppendFactory().appender(version).appendTo(accessor);
		    NxUtils.checkVersion(statement.executeOn(this.tree.getNetwork()));
		}
		
		//Make sure we have a dependency from version to accessor
		assert NxBuilder.newExistsGrammar().node(accessor).contains(version).executeOn(this.tree.getNetwork());
		//Ensure we now have any resource for the version   
		assert NxBuilder.newExistsGrammar().node(version).exists().executeOn(this.tree.getNetwork()) : "Destination node [" + version + "] should be defined in "+ "network after operations.";			
	}
	

	/**
	 * Builds the reference of the versions list of the accessor object
	 * @param accessor 
	 * @return the reference of the versions list
	 */
	private final Reference<?> toVersionListReference(final Addressable accessor) {
		final String destinationUriRoot		= accessor.getURI().replaceFirst("://", "_/"); //Replace "http://" with "http_/"
		final String destinationUri			= tree.getRoot().getURI().concat("/"+destinationUriRoot);
		final String destinationUriPath		= CollectionUtils.afterLast(destinationUri, "/");
		return NxBuilder.referenceTo(CollectionUtils.beforeLast(destinationUri, "/") + "_" + destinationUriPath);
	}
}
