package one.async.joiner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple latch which counts the received Callbacks and calls the callback
 * handlers when all are in.
 */
public abstract class CallbackLatch
{
    final int expected;
    final AtomicInteger received = new AtomicInteger();
    final AtomicBoolean failed = new AtomicBoolean();

    public abstract void onCompleted();

    public abstract void onFailed(Throwable cause);

    public void registerSuccess()
    {
        // Only the call that brings the count to exactly expected can complete, and only if no
        // failure came first. Surplus successes do nothing.
        if (received.incrementAndGet() == expected && !failed.get())
        {
            onCompleted();
        }
    }

    public void registerFail(final Throwable t)
    {
        // compareAndSet lets only the first failure through; later ones are dropped.
        if (failed.compareAndSet(false, true))
        {
            onFailed(t);
        }
    }

    public CallbackLatch(final int expected)
    {
        assert expected >= 0;
        this.expected = expected;

        // nothing to wait for: complete immediately
        if (expected == 0)
        {
            onCompleted();
        }
    }

}
