/*
 * Declares no methods, so implementers handle exactly what ResolveCallback and AuthCallback
 * declare.
 */
package nx.sync.connections;

public interface NodeCallback<GPType> extends ResolveCallback<GPType> {
}
