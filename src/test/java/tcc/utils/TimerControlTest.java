/*
 * Checks TimerControl's alarms and state events, and the shared timer in TimerManager. It starts
 * with an alarm at a fixed date and a repeating alarm, cancels the repeating one, and then stops
 * the timer with one alarm still pending.
 */
package tcc.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimerControlTest {

	@Test
	public void alarmsAtDateAndRepeating() throws Exception {
		TimerControl timer = new TimerControl();
		final List<Integer> states = new ArrayList<Integer>();
		timer.addTimerControlListener(new TimerControlListener() {
			public void stateChange(TimerControlEvent evt) {
				states.add(evt.getState());
			}
		});
		try {
			// A timer that has not been started rejects alarms and fires no state event.
			timer.setTimeout(10, null, false);
			fail("a stopped timer takes no alarm");
		} catch (IllegalStateException expected) {
		}
		timer.start();

		final CountDownLatch once = new CountDownLatch(1);
		final TimeoutEvent[] fired = new TimeoutEvent[1];
		// The Date form returns a serial number, which the fired event carries back along with its
		// timer.
		int id = timer.setTimeout(new Date(System.currentTimeMillis() + 50), new TimeoutListener() {
			public void timeout(TimeoutEvent evt) {
				fired[0] = evt;
				once.countDown();
			}
		});
		assertTrue(once.await(5, TimeUnit.SECONDS));
		assertEquals(id, fired[0].getSerialNumber());
		assertFalse(fired[0].isRepeating());
		assertSame(timer, fired[0].getTimerControl());

		final AtomicInteger count = new AtomicInteger();
		final CountDownLatch thrice = new CountDownLatch(3);
		// With true, the alarm repeats every 20 ms until it is removed.
		int repeating = timer.setTimeout(20, new TimeoutListener() {
			public void timeout(TimeoutEvent evt) {
				count.incrementAndGet();
				thrice.countDown();
			}
		}, true);
		assertTrue(thrice.await(5, TimeUnit.SECONDS));
		timer.removeTimeout(repeating);
		// The 100 ms pause lets any firing already under way finish before the count is sampled.
		// The count must then stay the same for 200 ms.
		Thread.sleep(100);
		int afterRemove = count.get();
		Thread.sleep(200);
		assertEquals(afterRemove, count.get());

		final AtomicInteger never = new AtomicInteger();
		timer.setTimeout(60000, new TimeoutListener() {
			public void timeout(TimeoutEvent evt) {
				never.incrementAndGet();
			}
		}, false);
		// Stopping drops the alarm that is still a minute away, so it never fires.
		timer.stop();
		assertFalse(timer.isRunning());
		assertEquals(0, never.get());
		// The listener saw exactly one start and one stop, in that order.
		assertEquals(java.util.Arrays.asList(TimerControl.RUNNING, TimerControl.STOPPED), states);
	}

	@Test
	public void sharedTimerRunsTasks() throws Exception {
		final CountDownLatch ran = new CountDownLatch(1);
		TimerManager.getDefaultTimer().schedule(new TimerTask() {
			public void run() {
				ran.countDown();
			}
		}, 10);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Repeated calls return the same timer object.
		assertSame(TimerManager.getDefaultTimer(), TimerManager.getDefaultTimer());
	}
}
