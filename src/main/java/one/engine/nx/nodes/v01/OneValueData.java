/*
 * Serializable class with no fields, only a fixed serialization version.
 */
package one.engine.nx.nodes.v01;

import java.io.Serializable;

public class OneValueData implements Serializable {

    private static final long serialVersionUID = 1L;
}
