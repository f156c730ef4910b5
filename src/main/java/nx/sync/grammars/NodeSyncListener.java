/*
 * Listener form of NodeSyncCallback; WhenSynchronized implements it and declares no methods.
 */
package nx.sync.grammars;

public interface NodeSyncListener extends NodeSyncCallback {
}
