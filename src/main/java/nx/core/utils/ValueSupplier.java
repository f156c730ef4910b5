/*
 * Supplies a single value of its type parameter on demand.
 */
package nx.core.utils;

public interface ValueSupplier<GType> {

	public GType get();
}
