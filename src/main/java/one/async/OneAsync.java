/*
 * Declares an empty class with no fields or methods.
 */
package one.async;

public class OneAsync
{
}
