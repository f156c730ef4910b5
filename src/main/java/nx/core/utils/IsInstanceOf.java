package nx.core.utils;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

import java.io.Serializable;

/**
 * A matcher that tests for instances of certain classes
 * 
 * 
 */

public class IsInstanceOf extends BaseMatcher<Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<?> expectedClass;
	private final Class<?> matchableClass;

	public IsInstanceOf(final Class<?> expectedClass) {
		super();
		this.expectedClass = expectedClass;
		// Primitive class objects never pass an isInstance test, so int.class is checked as
		// Integer.class, while describeTo still prints the name as given, e.g. "int".
		this.matchableClass = toBoxedClass(expectedClass);
	}

	/**
	 * Convert primitive types to their corresponding boxed type for use with the
	 * isInstance method. Only primitive types are converted, other types are
	 * passed through unchanged.
	 * 
	 * @param c
	 *            a class
	 * @return a boxed class if c is primitive, c itself otherwise
	 */
	private static Class<?> toBoxedClass(final Class<?> c) {
		if (boolean.class.equals(c))
			return Boolean.class;
		if (byte.class.equals(c))
			return Byte.class;
		if (char.class.equals(c))
			return Character.class;
		if (double.class.equals(c))
			return Double.class;
		if (float.class.equals(c))
			return Float.class;
		if (int.class.equals(c))
			return Integer.class;
		if (long.class.equals(c))
			return Long.class;
		if (short.class.equals(c))
			return Short.class;
		return c;
	}

	@Override
	public boolean matches(final Object o) {

		// A null value never matches, whatever the expected class.
		if (null == o) {
			return false;
		}

		// NodeTypeChecks is used instead of Class.isInstance so that Addressable,
		// TemporaryAddressableDecorator and Reference get their special handling.
		if (NodeTypeChecks.isInstance(matchableClass, o)) {
			return true;
		}

		return false;
	}

	@Override
	public void describeTo(final Description description) {
		description.appendText("an instance of ").appendText(this.expectedClass.getName());

	}

}
