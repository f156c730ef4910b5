/*
 * Checks that a CallbackLatch expecting two million successes, registered half each by two
 * threads, calls onCompleted exactly once when both threads register at the same time.
 */
package one.async.joiner;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CallbackLatchTest {

	@Test
	public void successesRegisteredFromTwoThreadsAllCount() throws Exception {
		final int each = 1000000;
		final AtomicInteger completed = new AtomicInteger();
		final CallbackLatch latch = new CallbackLatch(2 * each) {
			@Override public void onCompleted() { completed.incrementAndGet(); }
			@Override public void onFailed(Throwable cause) { }
		};
		// The barrier releases both threads together, so their registerSuccess calls overlap
		// instead of running one after the other.
		final CyclicBarrier together = new CyclicBarrier(2);
		Runnable register = () -> {
			try {
				together.await();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			for (int i = 0; i < each; i++) {
				latch.registerSuccess();
			}
		};
		Thread other = new Thread(register);
		other.start();
		register.run();
		other.join();
		assertEquals(1, completed.get());
	}
}
