/*
 * Checks the blocking Queue. dequeue waits while the queue is empty, one enqueue of a list hands
 * its items out in order, an interrupt ends the wait, and a single list wakes several waiting
 * consumers. Each test sleeps for 100 ms so that the consumers are already waiting before anything
 * is enqueued.
 */
package tcc.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class QueueTest {

	@Test
	public void blockedConsumerGetsWhatAnotherThreadEnqueues() throws Exception {
		final Queue<String> queue = new Queue<String>();
		final String[] got = new String[2];
		final CountDownLatch done = new CountDownLatch(1);
		Thread consumer = new Thread() {
			public void run() {
				got[0] = queue.dequeue();
				got[1] = queue.dequeue();
				done.countDown();
			}
		};
		consumer.start();
		Thread.sleep(100);
		assertEquals(1, done.getCount());
		// While the consumer is still waiting, no dequeue has returned an item, so the dequeue
		// time is still 0.
		assertEquals(0, queue.getLastDequeueTime());
		queue.enqueue(Arrays.asList("first", "second"));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertArrayEquals(new String[] { "first", "second" }, got);
		assertTrue(queue.isEmpty());
		// The last dequeue happened after the enqueue, so its timestamp cannot be earlier.
		assertTrue(queue.getLastDequeueTime() >= queue.getLastQueueTime());
	}

	@Test
	public void interruptedConsumerStopsWaiting() throws Exception {
		final Queue<String> queue = new Queue<String>();
		final Object[] got = { "none", false };
		Thread consumer = new Thread() {
			public void run() {
				got[0] = queue.dequeue();
				got[1] = isInterrupted();
			}
		};
		consumer.start();
		Thread.sleep(100);
		consumer.interrupt();
		consumer.join(5000);
		assertFalse(consumer.isAlive());
		// The interrupted consumer gets null back, and the thread's interrupt flag is still set
		// afterwards.
		assertArrayEquals(new Object[] { null, true }, got);
	}

	@Test
	public void listWakesEveryBlockedConsumer() throws Exception {
		final Queue<String> queue = new Queue<String>();
		final CountDownLatch done = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			new Thread() {
				public void run() {
					queue.dequeue();
					done.countDown();
				}
			}.start();
		}
		Thread.sleep(100);
		// Three items for three waiting threads: each must be woken, and together they must empty
		// the queue.
		queue.enqueue(Arrays.asList("x", "y", "z"));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(queue.isEmpty());
	}
}
