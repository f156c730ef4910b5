/*
 * Builds a ManagedReplaceStatement in two steps: of fixes the addressable target and with supplies
 * the replacement object, both passed straight to the statement constructor with no grammar and no
 * checks.
 */
package app.persistence.factories;

import nx.core.Addressable;
import nx.persistence.statements.v01.ManagedReplaceStatement;

public class ReplaceFactory {

    public ReplaceBuilder of(final Addressable target) {
        return new ReplaceBuilder(target);
    }

    public static class ReplaceBuilder {
        private final Addressable target;

        public ReplaceBuilder(final Addressable target) {
            this.target = target;
        }

        public ManagedReplaceStatement with(final Object replacement) {
            return new ManagedReplaceStatement(target, replacement);
        }
    }
}
