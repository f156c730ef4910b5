/*
 * Enum with the single constant INSTANCE, so every use refers to one value.
 */
package one.core.dsl.grammars.common;

public enum Completed {
    INSTANCE
}
