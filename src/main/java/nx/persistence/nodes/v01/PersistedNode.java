/*
 * Empty Serializable class; only serialVersionUID 1 is declared.
 */
package nx.persistence.nodes.v01;

import java.io.Serializable;

public class PersistedNode implements Serializable {

	private static final long serialVersionUID = 1L;

}
