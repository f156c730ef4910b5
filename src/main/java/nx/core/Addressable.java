/*
 * Serializable object that can report the URI it is addressed by.
 */
package nx.core;

import java.io.Serializable;

public interface Addressable extends Serializable {

    public String getURI();
}
