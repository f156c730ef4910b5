/*
 * Serializable pair of a variable name and a Class token of type GPType.
 */
package nx.core.pattern.v01;

import java.io.Serializable;

public class TypedVariable<GPType> implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public Class<GPType> type;

	public TypedVariable(final String name, final Class<GPType> type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Leaves both name and type null.
	 */
	@Deprecated
	public TypedVariable() {
	}
}
