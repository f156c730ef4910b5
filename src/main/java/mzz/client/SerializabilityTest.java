/*
 * A single-method check that answers true or false for a node object.
 */
package mzz.client;

public interface SerializabilityTest {
	boolean test(Object node);
}
