/*
 * Serializable holder of a div id and class as protected string fields.
 */
package nx.html.optionalrenderer.pattern;

import java.io.Serializable;

public class Div implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String divId;

	protected String divClass;

}
