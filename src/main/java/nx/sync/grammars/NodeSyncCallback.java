/*
 * Adds nothing to SynchronizationCallback: its outcomes are changed node, undefined, or auth
 * failures.
 */
package nx.sync.grammars;

public interface NodeSyncCallback extends SynchronizationCallback {
}
