package one.core.dsl;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.When;

public interface CoreDsl {

    /**
     * Reloads the node from the server: reload(node).in(client).and(new When.Loaded() {...}).
     */
    public Reload reload(Object node);

    /**
     * Wraps the value as a node with an address: newNode(value).at(uri).
     */
    public NewNode newNode(Object value);

    public interface Reload {
        public ReloadIn in(OneClient client);
    }

    public interface ReloadIn {
        public void and(When.Loaded callback);
    }

    public interface NewNode {
        /**
         * In DefaultOneDsl this only wraps the value as an AddressableValue. Nothing is sent to
         * the server or checked.
         */
        public Object at(String uri);
    }
}
