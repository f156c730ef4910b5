package app.decorators;

/**
 * An object that decorates another one.
 */
public interface Decorator<GPType> {

	/**
	 * Returns the wrapped object itself, not a copy made here.
	 */
	public GPType getDecorated();

}
