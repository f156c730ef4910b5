/*
 * Commit callback with no additions; Common.executeStatement implements it anonymously to relay
 * outcomes.
 */
package nx.sync.grammars;

public interface CommitListener extends CommitCallback {
}
