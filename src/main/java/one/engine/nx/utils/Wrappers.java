/*
 * Unwraps a OneClient to its underlying Client; the argument must be a ClientWrapper.
 */
package one.engine.nx.utils;

import mzz.client.Client;

import one.core.domain.OneClient;
import one.engine.nx.internal.ClientWrapper;

public class Wrappers {

    public static Client unwrapClient(OneClient client) {
        return ((ClientWrapper) client).getClientImplementation();
    }
}
