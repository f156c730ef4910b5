/*
 * Static helpers for version data: a registry of the version classes, a light copy of a chained
 * version, the default tree that stores version lists, and an undefined-version marker with a test
 * for it.
 */
package app.cache.factory;

import mzz.util.Preconditions;

import nx.core.Addressable;
import nx.core.NxBuilder;
import nx.core.NxFactory;
import nx.core.domain.Tree;
import nx.core.nodes.v01.Reference;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.CurrentVersionData;
import nx.versions.nodes.v01.InitialVersionData;
import nx.versions.nodes.v01.LightVersionData;
import nx.versions.nodes.v01.RelativeVersionData;
import nx.versions.nodes.v01.UndefinedVersionData;

public class VersionUtils {

	@SuppressWarnings("unchecked")
	final public static Class<?> versionTypes[] = new Class[]{ RelativeVersionData.class, CurrentVersionData.class, InitialVersionData.class, ChainedVersionData.class, UndefinedVersionData.class, LightVersionData.class };
	
	
	
	/**
	 * Requires a non-null version with a hook, then keeps only the reference of the changed
	 * addressable, the number, the previous-version reference and the URI in a LightVersionData.
	 */
	public static ChainedVersionData lightCopy(ChainedVersionData original) {
		Preconditions.checkNotNull(original);
		Preconditions.check(original.getHook() != null, "Version must define a hook.");
		return new LightVersionData(NxBuilder.referenceOf(original.getChange().getAddressable()), original.getNumber(), original.getPreviousVersion(), original.getURI());
	}
	
	public static Tree<? extends Addressable> defaultTree() {
		return NxBuilder.newDefineTreeGrammar().of(NxFactory.newNxGrammar().named("Internal Versions").at("http://localhost/internal/versions/")).executeOn(NxBuilder.newNetwork());
	}

	public static UndefinedVersionData newUndefinedVersion() {
		return new UndefinedVersionData(NxBuilder.referenceOf(NxFactory.voidValue()));
	}
	
	public static ChainedVersionData undefinedVersion(Reference<?> node) {
		return new UndefinedVersionData(node);
	}
	
	/**
	 * Builds a new undefined version on the void value on each call and compares its reference
	 * with the given one by equals.
	 */
	public static boolean isUndefined(Reference<?> version) {
		return NxBuilder.referenceOf(newUndefinedVersion()).equals(version);
	}	

}
