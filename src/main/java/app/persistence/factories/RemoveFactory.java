/*
 * Offers two removal paths: byReference starts a builder that, once given the parent through from,
 * yields a ManagedRemoveConnectionStatement for that child reference. byNode starts a builder
 * whose build removes the node from the network through a gateway grammar. Neither builder checks
 * its input; arguments pass straight into the statements.
 */
package app.persistence.factories;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.nodes.v01.Reference;
import nx.persistence.ModifyingStatement;
import nx.persistence.statements.v01.ManagedRemoveConnectionStatement;
import nx.persistence.statements.v01.ManagedRemoveFromNetworkStatement;

public class RemoveFactory {

    public RemoveConnectionBuilder byReference(final Reference<?> ref) {
        return new RemoveConnectionBuilder(ref);
    }

    public RemoveFromNetworkBuilder byNode(final Addressable node) {
        return new RemoveFromNetworkBuilder(node);
    }

    public static class RemoveFromNetworkBuilder {
        private final Addressable node;

        public RemoveFromNetworkBuilder(final Addressable node) {
            this.node = node;
        }

        public ModifyingStatement build() {
            return new ManagedRemoveFromNetworkStatement(Grammars.newGatewayGrammar().remove(node).fromNetwork());
        }
    }

    public static class RemoveConnectionBuilder {
        private final Reference<?> reference;

        public RemoveConnectionBuilder(final Reference<?> reference) {
            this.reference = reference;
        }

        /**
         * Unlike the other builders, no grammar is involved; parent and reference go to the
         * statement constructor directly.
         */
        public ModifyingStatement from(final Addressable parent) {
            return new ManagedRemoveConnectionStatement(parent, reference);
        }
    }
}
