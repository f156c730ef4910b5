/*
 * Connection subtype that declares no methods of its own beyond Connection.
 */
package nx.sync.connections;

public interface ServerConnection extends Connection {
}
