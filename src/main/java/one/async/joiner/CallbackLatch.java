package one.async.joiner;

/**
 * Simple latch which counts the received Callbacks and calls the callback
 * handlers when all are in.
 */
public abstract class CallbackLatch
{
    final int expected;
    volatile int received;
    volatile boolean failed;

    public abstract void onCompleted();

    public abstract void onFailed(Throwable cause);

    public void registerSuccess()
    {
        received++;

        if (!failed && received == expected)
        {
            onCompleted();
        }
    }

    public void registerFail(final Throwable t)
    {
        if (!failed)
        {
            failed = true;
            onFailed(t);
        }
        failed = true;
    }

    public CallbackLatch(final int expected)
    {
        assert expected >= 0;
        this.expected = expected;
        failed = false;

        // nothing to wait for: complete immediately
        if (expected == 0)
        {
            onCompleted();
        }
    }

}
