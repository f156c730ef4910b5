/*
 * Builds a managed insert statement through a three-step chain: inserter captures the value, into
 * pairs it with the target node, and atIndex turns both into a cursor-grammar insert at that
 * position. Each step keeps its inputs in final fields and returns a new object, so a partial
 * chain can be reused for several targets or indexes.
 */
package app.persistence.factories;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.persistence.ModifyingStatement;
import nx.persistence.statements.v01.ManagedInsertStatement;

public class InsertFactory {

    public InsertStart inserter(final Object value) {
        return new InsertStart(value);
    }

    public static class InsertStart {
        private final Object value;

        public InsertStart(final Object value) {
            this.value = value;
        }

        public InsertBuilder into(final Addressable target) {
            return new InsertBuilder(value, target);
        }
    }

    public static class InsertBuilder {
        private final Object value;
        private final Addressable target;

        public InsertBuilder(final Object value, final Addressable target) {
            this.value = value;
            this.target = target;
        }

        /**
         * The boxed index goes straight to the grammar; no null or range check happens here.
         */
        public ModifyingStatement atIndex(final Integer index) {
            return new ManagedInsertStatement(Grammars.newCursorGrammar().insert(value).into(target).at(index));
        }
    }
}
