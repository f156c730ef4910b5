/*
 * Empty Serializable class with no state, only its serialVersionUID of 1.
 */
package nx.core.nodes.v01;

import java.io.Serializable;

public class Success implements Serializable {

	private static final long serialVersionUID = 1L;

}
