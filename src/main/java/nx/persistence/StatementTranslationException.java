/*
 * Checked exception that keeps its message both in the superclass and in its own field.
 */
package nx.persistence;

public class StatementTranslationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object message;

	public StatementTranslationException(final String message) {
		super(message);
		this.message = message;
	}

}
