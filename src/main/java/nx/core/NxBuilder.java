/*
 * Static entry points for building network executors, nx grammars, references and wrapped
 * statements. The reference helpers make ReferenceData from a URI or from an Addressable's URI.
 * resolveReference, referenceGrammarOf and nodeStatement take a network grammar from Grammars,
 * start a statement on it, and pass that statement to NetworkChildren.wrap to get an NxStatement.
 * Several methods are aliases that return a new instance of the same grammar class under another
 * name.
 */
package nx.core;

import mzz.util.Preconditions;
import nx.core.domain.Version;
import nx.core.grammars.nx.DefineTreeGrammar;
import nx.core.grammars.network.RootGrammar;
import nx.core.grammars.network.RouteGrammar;
import nx.core.grammars.network.TargetGrammar;
import nx.core.grammars.nx.GetChildrenGrammar;
import nx.core.grammars.nx.NodeQueryGrammar;
import nx.core.grammars.nx.NxStatement;
import nx.core.grammars.nx.ObjectGrammar;
import nx.core.grammars.nx.QueryGrammar;
import nx.core.grammars.nx.ReferenceGrammar;
import nx.core.grammars.nx.SchemaGrammar;
import nx.core.grammars.nx.SelectGrammar;
import nx.core.grammars.nx.TypedGrammar;
import nx.core.grammars.nx.UpdateGrammar;
import nx.core.grammars.nx.WrapGrammar;
import nx.core.internal.JavaNetwork;
import nx.core.internal.NetworkChildren;
import nx.core.nodes.v01.Reference;
import nx.core.nodes.v01.ReferenceData;
import nx.core.utils.IsInstanceOf;

public class NxBuilder {

	/**
	 * Each call returns a new JavaNetwork instance.
	 */
	public static NetworkExecutor newNetwork() {
		return new JavaNetwork();
	}

	public static GetChildrenGrammar newGetChildrenGrammar(){
            return new GetChildrenGrammar();
	}
	
	public static SchemaGrammar newSchemaGrammar() {
		return new SchemaGrammar();
	}	

	public static SelectGrammar newSelectGrammar() {
		return new SelectGrammar();
	}

	public static IsInstanceOf isInstanceOf(Class<?> clazz) {
		return new IsInstanceOf(clazz);
	}

	/**
	 * The reference is typed to Object; use typedReference when the target type is known.
	 */
	public static Reference<?> referenceTo(String uri) {
		return new ReferenceData<Object>(uri);
	}
	

    /**
     * Starts a resolve on a new route grammar and wraps that network statement as an NxStatement
     * of the referenced type.
     */
    public static <GPType> NxStatement<GPType> resolveReference(Reference<GPType> reference) {
        return NetworkChildren.wrap(Grammars.newRouteGrammar().resolve(reference));
    }


    /**
     * clazz only fixes GPType for the compiler and is not passed on, so apart from its static type
     * the result is built exactly as in referenceTo(uri).
     */
    public static <GPType> Reference<GPType> typedReference(String uri, Class<GPType> clazz) {
        return new ReferenceData<GPType>(uri);
    }
	
	/**
	 * A null value fails Preconditions.checkNotNull with the given message before getURI is
	 * called.
	 */
	public static <GPType extends Addressable> Reference<GPType> referenceOf(GPType value) {
        Preconditions.checkNotNull(value, "Cannot define reference from <null>.");
        return new ReferenceData<GPType>(value.getURI());
    }

	/**
	 * Unlike referenceOf, the reference comes from a relay grammar's createReference statement,
	 * wrapped for nx use, rather than being built here directly.
	 */
	public static <GPType> NxStatement<Reference<GPType>> referenceGrammarOf(GPType value){
		return NetworkChildren.wrap(Grammars.newRelayGrammar().createReference(value));
	}

	public static DefineTreeGrammar newDefineTreeGrammar() {
		return new DefineTreeGrammar();
	}

    /**
     * Puts the node through a new probe grammar; the wrapped statement is typed to yield a
     * Version.
     */
    public static NxStatement<Version<?>> nodeStatement(Object node) {
        return NetworkChildren.wrap(Grammars.newProbeGrammar().put(node));
    }

	public static UpdateGrammar newUpdateGrammar() {
		return new UpdateGrammar();
	}

	public static WrapGrammar newWrapGrammar() {
		return new WrapGrammar();
	}
	
    public static <GPType> WrapGrammar.ValueWrapper<GPType> wrapValueGrammar(GPType value) {
        return new WrapGrammar.ValueWrapper<GPType>(value);
    }
    
    public static ObjectGrammar.ObjectBuilder wrapObjectGrammar(Object value){
    	return new ObjectGrammar.ObjectBuilder(value);
    }
    
	public static TypedGrammar<Object> newTypedGrammar() {
		return new TypedGrammar<Object>();
	}

	public static ReferenceGrammar newReferenceGrammar() {
		return new ReferenceGrammar();
	}
	
    public static ReferenceGrammar.ReferenceBuilder referenceGrammar(Reference<?> reference) {
        return new ReferenceGrammar.ReferenceBuilder(reference);
    }

	public static QueryGrammar newQueryGrammar() {
		return new QueryGrammar();
	}

	/**
	 * Alias: the resolve grammar is the route grammar from Grammars.
	 */
	public static RouteGrammar newResolveGrammar() {
		return Grammars.newRouteGrammar();
	}

	/**
	 * Alias: the append grammar is the root grammar from Grammars.
	 */
	public static RootGrammar newAppendGrammar() {
		return Grammars.newRootGrammar();
	}

	/**
	 * Alias: the get-parent grammar is the target grammar from Grammars.
	 */
	public static TargetGrammar newGetParentGrammar() {
		return Grammars.newTargetGrammar();
	}

	/**
	 * This method and the exists, is-resolved, is-defined and URI query methods below all return a
	 * new, unconfigured NodeQueryGrammar. The method name does not select a kind of query.
	 */
	public static NodeQueryGrammar newExistsGrammar() {
		return new NodeQueryGrammar();
	}

	public static NodeQueryGrammar newExistsQuery() {
		return new NodeQueryGrammar();
	}

	public static NodeQueryGrammar newIsResolvedQuery() {
		return new NodeQueryGrammar();
	}

	public static NodeQueryGrammar newIsDefinedGrammar() {
		return new NodeQueryGrammar();
	}

	public static NodeQueryGrammar newUriQuery() {
		return new NodeQueryGrammar();
	}
}
