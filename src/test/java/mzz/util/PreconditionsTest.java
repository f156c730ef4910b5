/*
 * Checks how Preconditions.checkState builds the message of its IllegalStateException from a %s
 * template. Arguments fill the placeholders in order, and the message is built only when the check
 * fails.
 */
package mzz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PreconditionsTest {

	@Test
	public void messagesFillInTheArguments() {
		assertMessage("Node [a] has no child at index [2]", "Node [%s] has no child at index [%s]", "a", 2);
		assertMessage("No ids defined for node [a] [[x, y]]", "No ids defined for node [%s]", "a", "[x, y]");
		// Placeholders left without an argument stay as %s. Extra arguments, null included, are
		// appended in brackets after the template.
		assertMessage("Node [a] and [%s]", "Node [%s] and [%s]", "a");
		assertMessage("Node <null> [null]", "Node <null>", (Object) null);
	}

	@Test
	public void messagesAreFormattedOnlyOnFailure() {
		// checkState is given a true condition, so it must never call toString on the argument,
		// which would throw.
		Preconditions.checkState(true, "%s", new Object() {
			@Override
			public String toString() {
				throw new AssertionError("formatted although the check passed");
			}
		});
	}

	/**
	 * A false condition must throw, so fail() is reached only when no exception comes. The
	 * AssertionError from fail() is not an IllegalStateException, so it passes through the catch.
	 */
	private static void assertMessage(final String expected, final String template, final Object... args) {
		try {
			Preconditions.checkState(false, template, args);
			fail();
		} catch (final IllegalStateException e) {
			assertEquals(expected, e.getMessage());
		}
	}

}
