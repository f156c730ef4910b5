/*
 * Adapts a low-level Client to OneClient by pairing it with the DSL returned by one() and with a
 * CallbackSequencer for that client. Equality and hashing use only the wrapped Client, so two
 * wrappers of the same Client are equal.
 */
package one.engine.nx.internal;

import mzz.client.Client;

import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;

public class ClientWrapper implements OneClient {

    private final Client clientImplementation;
    private final CoreDsl oneDsl;

    private final CallbackSequencer callbackSequencer;

    public Client getClientImplementation() {
        return clientImplementation;
    }

    public CallbackSequencer getCallbackSequencer() {
        return callbackSequencer;
    }

    public ClientWrapper(Client clientImplementation, CoreDsl oneDsl) {
        super();
        this.clientImplementation = clientImplementation;
        this.oneDsl = oneDsl;

        // Must run after clientImplementation is assigned, because the sequencer's constructor
        // reads getClientImplementation() to register its sync listener.
        this.callbackSequencer = new CallbackSequencer(this);
    }

    @Override
    public CoreDsl one() {
        return oneDsl;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result +
                 ((clientImplementation == null) ? 0 : clientImplementation.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ClientWrapper other = (ClientWrapper) obj;
        if (clientImplementation == null) {
            if (other.clientImplementation != null)
                return false;
        }
        else if (!clientImplementation.equals(other.clientImplementation))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ClientWrapper [clientImplementation=" +
               clientImplementation + "]";
    }

}
