/*
 * Wraps a port-grammar put of an addressable node in a ManagedPutStatement, the same construction
 * StatementTranslator.translatePut performs inline.
 */
package app.persistence.factories;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.persistence.statements.v01.ManagedPutStatement;

public class PutFactory {

    public ManagedPutStatement put(final Addressable addressable) {
        return new ManagedPutStatement(Grammars.newPortGrammar().put(addressable));
    }
}
