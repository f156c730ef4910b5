/*
 * Throws on failed checks: checkNotNull throws NullPointerException, checkArgument and check throw
 * IllegalArgumentException, and checkState throws IllegalStateException.
 */
package mzz.util;

/**
 * Argument and state checks. Messages are formatted only on failure: each
 * <code>%s</code> is filled with the next argument, arguments left over are
 * appended in square brackets.
 */
public class Preconditions {

	/**
	 * Returns its argument, so a check can wrap an assignment.
	 */
	public static <GPType> GPType checkNotNull(final GPType reference) {
		return checkNotNull(reference, null);
	}

	public static <GPType> GPType checkNotNull(final GPType reference, final String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
		return reference;
	}

	public static void checkArgument(final boolean expression) {
		checkArgument(expression, null);
	}

	public static void checkArgument(final boolean expression, final String message, final Object... args) {
		if (!expression) {
			throw new IllegalArgumentException(format(message, args));
		}
	}

	public static void checkState(final boolean expression) {
		checkState(expression, null);
	}

	public static void checkState(final boolean expression, final String message, final Object... args) {
		if (!expression) {
			throw new IllegalStateException(format(message, args));
		}
	}

	/**
	 * The same as checkArgument, so it throws IllegalArgumentException.
	 */
	public static void check(final boolean expression, final String message, final Object... args) {
		checkArgument(expression, message, args);
	}

	/**
	 * A null template gives a null message. Example: format("a %s b %s", 1) gives "a 1 b %s",
	 * because the loop stops when the arguments run out. format("x=%s", 1, 2) gives "x=1 [2]". A
	 * null argument is appended as the text "null".
	 */
	static String format(final String template, final Object... args) {
		if (template == null) {
			return null;
		}
		final StringBuilder builder = new StringBuilder();
		int start = 0;
		int i = 0;
		for (int pos; i < args.length && (pos = template.indexOf("%s", start)) >= 0; i++) {
			builder.append(template, start, pos).append(args[i]);
			start = pos + 2;
		}
		builder.append(template.substring(start));
		if (i < args.length) {
			builder.append(" [").append(args[i++]);
			while (i < args.length) {
				builder.append(", ").append(args[i++]);
			}
			builder.append(']');
		}
		return builder.toString();
	}

}
