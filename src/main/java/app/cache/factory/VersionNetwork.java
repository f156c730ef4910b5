package app.cache.factory;

import java.util.List;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.domain.Element;
import nx.core.nodes.v01.Reference;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * A network that keeps a list of versions for its nodes.
 */
public interface VersionNetwork extends NetworkExecutor {
	
	/**
	 * Returns the versions from toVersion back to fromVersion.
	 * 
	 * If the fromVersion is not found, the initial version is used; a toVersion that is the
	 * current version resolves to the latest version.
	 */
	public abstract List<ChainedVersionData> getVersions(Addressable forAccessor, Reference<?> fromVersionReference, Reference<?> toVersionReference);
	/**
	 * Both versions must be non-null. A CurrentVersionData toVersion stands for the latest
	 * version, and the list runs newest first.
	 */
	public abstract List<ChainedVersionData> getVersions(Addressable forAccessor, ChainedVersionData fromVersion, ChainedVersionData toVersion);
	public abstract ChainedVersionData getLatestVersion(Addressable forAccessor);
	public abstract boolean hasVersions(Addressable accessor);
	/**
	 * Returns false when the version is not an entry of its hook's versions list.
	 */
	public abstract boolean removeVersion(Element<?> version);
	
	/**
	 * The accessor must already be defined in the network.
	 */
	void addVersion(Addressable destinationAccessor, ChainedVersion version);
}
