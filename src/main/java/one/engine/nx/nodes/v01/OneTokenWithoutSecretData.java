/*
 * Subclass of TokenWithoutSecretData that declares only a fixed serialVersionUID.
 */
package one.engine.nx.nodes.v01;

import nx.auth.v01.TokenWithoutSecretData;

public class OneTokenWithoutSecretData extends TokenWithoutSecretData {

    private static final long serialVersionUID = 1L;
}
