/*
 * Pull callback with no additions: it receives later versions or up-to-date.
 */
package nx.sync.connections;

public interface VersionsCallback extends PullCallback {
}
