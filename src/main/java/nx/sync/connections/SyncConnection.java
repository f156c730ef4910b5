/*
 * Adds nothing to ServerConnection; VersionedNetworkConnection implements it to answer client
 * requests.
 */
package nx.sync.connections;

public interface SyncConnection extends ServerConnection {
}
