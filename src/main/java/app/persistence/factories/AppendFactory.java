/*
 * Builds a managed append statement in two steps: appender captures the value to add, and appendTo
 * wraps a root-grammar append of that value onto the given parent in a ManagedAppendStatement.
 */
package app.persistence.factories;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.persistence.ModifyingStatement;
import nx.persistence.statements.v01.ManagedAppendStatement;

public class AppendFactory {

    public AppendBuilder appender(final Object value) {
        return new AppendBuilder(value);
    }

    public static class AppendBuilder {
        private final Object value;

        public AppendBuilder(final Object value) {
            this.value = value;
        }

        public ModifyingStatement appendTo(final Addressable parent) {
            return new ManagedAppendStatement(Grammars.newRootGrammar().append(value).to(parent));
        }
    }
}
