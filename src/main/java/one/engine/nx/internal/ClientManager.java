/*
 * Keeps a process-wide list of live clients, each paired with a Throwable that records where it
 * was created. registerClient adds entries and unregisterClient removes them, both while holding
 * the manager's lock. Entries compare by client only, so a lookup can use a ClientEntry whose
 * creation point is null.
 */
package one.engine.nx.internal;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import one.core.domain.OneClient;

public class ClientManager {

    public static ClientManager SINGLETON = new ClientManager();

    private final List<ClientEntry> activeClients;
    /**
     * Default for the one-argument unregisterClient. When true, removing a client that was never
     * registered skips the assertion check.
     */
    public static volatile boolean UNSAFE_UNREGISTER = false;

    /**
     * Pairs a client with its creation point. hashCode and equals ignore creationPoint, so two
     * entries for the same client are equal whatever their stack traces.
     */
    public static final class ClientEntry {
        public final OneClient client;
        public final Throwable creationPoint;

        public ClientEntry(OneClient client, Throwable creationPoint) {
            super();
            this.client = client;
            this.creationPoint = creationPoint;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((client == null) ? 0 : client.hashCode());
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
            ClientEntry other = (ClientEntry) obj;
            if (client == null) {
                if (other.client != null)
                    return false;
            }
            else if (!client.equals(other.client))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "ClientEntry [client=" + client + "]";
        }

    }

    public void registerClient(OneClient client, Throwable creationPoint) {
        synchronized (this) {
            // With assertions enabled, registering the same client twice fails here. Without them,
            // a duplicate entry is added.
            assert !activeClients.contains(new ClientEntry(client, creationPoint));
            activeClients.add(new ClientEntry(client, creationPoint));
            assert activeClients.contains(new ClientEntry(client, null));
        }
    }

    /**
     * When unsafe is false and assertions are enabled, an unknown client fails with a message
     * listing all registered clients. remove deletes only the first matching entry.
     */
    public void unregisterClient(OneClient client, boolean unsafe) {
        synchronized (this) {
            assert unsafe ||
                   activeClients.contains(new ClientEntry(client, null)) : "Client to be shut down is not known to client manager.\n"
                                                                           + "  Client: " +
                                                                           client + "\n" +
                                                                           "  Registered Clients: " +
                                                                           activeClients;
            activeClients.remove(new ClientEntry(client, null));
        }
    }

    public void unregisterClient(OneClient client) {
        unregisterClient(client, UNSAFE_UNREGISTER);
    }

    /**
     * Returns a read-only view of the live list rather than a copy, so later registrations show up
     * in it.
     */
    public List<ClientEntry> getAllRegisteredClients() {
        return Collections.unmodifiableList(activeClients);
    }

    {
        activeClients = new LinkedList<>();
    }
}
