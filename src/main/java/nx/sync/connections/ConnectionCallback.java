/*
 * Marker interface that adds nothing to the resolve callbacks it inherits through NodeCallback.
 */
package nx.sync.connections;

public interface ConnectionCallback<GPType> extends NodeCallback<GPType> {
}
