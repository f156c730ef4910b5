package app.cache.listeners;

import nx.core.utils.ValueSupplier;

public interface NetworkListener extends ValueSupplier {

}
