/*
 * Abstract base for anonymous sync listeners, such as DefaultOneDsl's reload; it implements
 * nothing itself.
 */
package nx.sync.grammars;

public abstract class WhenSynchronized implements NodeSyncListener {
}
