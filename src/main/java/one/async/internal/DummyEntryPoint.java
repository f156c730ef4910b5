/*
 * Holds no state; its onModuleLoad method does nothing.
 */
package one.async.internal;

public class DummyEntryPoint
{

    public void onModuleLoad()
    {
    }
}
