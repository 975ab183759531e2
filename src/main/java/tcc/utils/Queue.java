package tcc.utils;

import java.util.List;
import java.util.Vector;

/**
 * Simple thread queue.
 *
 * @param <T>
 */
public class Queue<T> extends Vector<T>
{
	private long lastDequeueTime = 0;
	private long lastQueueTime = 0;

	/**
	 * Creates new instance.
	 */
	public Queue()
	{
		super();
	}

	/**
	 * Creates new instance.
	 * 
	 * @param initialCapacity
	 */
	public Queue(int initialCapacity)
	{
		super(initialCapacity);
	}

	/**
	 * Enqueue a new item.
	 * 
	 * @param o
	 */
	public synchronized void enqueue(T o)
	{
		super.addElement(o);
		this.lastQueueTime = System.currentTimeMillis();
		// Wakes one waiter for the one item; the list version wakes them all.
		this.notify();
	}

	/**
	 * Enqueue a list.
	 * 
	 * @param list
	 */
	public synchronized void enqueue(List<T> list)
	{
		super.addAll(list);
		this.lastQueueTime = System.currentTimeMillis();
		this.notifyAll();
	}

	/**
	 * Dequeue
	 * 
	 * @return an element.
	 */
	public synchronized T dequeue()
	{
		// Blocks until an element exists. Each wakeup rechecks emptiness. An interrupted consumer
		// stops waiting and gets null, with its interrupt status set again.
		while (true)
		{
			if (!this.isEmpty())
			{
				T o = this.firstElement();
				this.removeElement(o);
				this.lastDequeueTime = System.currentTimeMillis();
				return o;
			}
			else if (this.isEmpty())
			{
				try
				{
					this.wait();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
	}

	public synchronized void releaseWaiters()
	{
		// Woken consumers find the queue empty and wait again.
		this.notifyAll();
	}

	/**
	 * @return last dequeue time.
	 */
	public long getLastDequeueTime()
	{
		// 0 until the first dequeue.
		return this.lastDequeueTime;
	}

	/**
	 * @return last queue time.
	 */
	public long getLastQueueTime()
	{
		return this.lastQueueTime;
	}
}
