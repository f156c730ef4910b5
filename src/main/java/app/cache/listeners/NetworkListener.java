/*
 * A value supplier whose default get returns the subject, cast unchecked to the type parameter.
 */
package app.cache.listeners;

import nx.core.utils.ValueSupplier;

public interface NetworkListener<GPType> extends ValueSupplier<GPType> {

	public Object getSubject();

	@SuppressWarnings("unchecked")
	@Override
	public default GPType get() {
		return (GPType) getSubject();
	}
}
