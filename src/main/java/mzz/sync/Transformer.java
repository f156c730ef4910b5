/*
 * Maps one object to another; both input and output are untyped Object values.
 */
package mzz.sync;

public interface Transformer {
	Object transform(Object input);
}
