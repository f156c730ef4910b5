/*
 * A CommitCallback subtype that adds no methods of its own.
 */
package nx.sync.connections;

public interface CommitResponseCallback extends CommitCallback {
}
