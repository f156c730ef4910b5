/*
 * Adds no methods, so implementers handle only what ClearCallback declares.
 */
package nx.sync.connections;

public interface VersionsClearedCallback extends ClearCallback {
}
