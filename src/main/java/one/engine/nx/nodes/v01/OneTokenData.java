/*
 * Subclass of TokenData that declares only a fixed serialVersionUID.
 */
package one.engine.nx.nodes.v01;

import nx.auth.v01.TokenData;

public class OneTokenData extends TokenData {

    private static final long serialVersionUID = 1L;
}
