/*
 * Static helpers for starting value grammars and for a few fixed values. wrapValue starts a
 * ValueGrammar builder for any value, and voidValue uses it to give the string "void" a fixed URI
 * as an AddressableValue. SUCCESS and VALID are package-visible shared instances created once at
 * class load.
 */
package nx.core;

import nx.core.decorators.v01.AddressableValue;
import nx.core.domain.Tree;
import nx.core.grammars.nx.ValueGrammar;
import nx.core.nodes.v01.Success;
import nx.core.nodes.v01.Valid;
import nx.core.pattern.v01.TypedVariable;

public class NxFactory {
    
    static final Success SUCCESS = new Success();

    static final Valid VALID = new Valid();

    public static <GPType> ValueGrammar.ValueBuilder<GPType> wrapValue(GPType value) {
        return new ValueGrammar().value(value);
    }

    public static ValueGrammar newNxGrammar() {
        return new ValueGrammar();
    }

    public static AddressableValue<String> voidValue() {
        return wrapValue("void").withUri("http://www.linnk.it/nodes/v01/Void");
    }

    public static TypedVariable<Object> internalVariable() {
        // Each call makes a new TypedVariable with the same name and Object as its type.
        return new TypedVariable<Object>("internalVariable_1", Object.class);
    }
    
    
    private static Tree<Success> tree = null;
    
}
