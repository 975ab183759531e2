package tcc.utils.concurrent;

/**
 * A lock that is acquired and released.
 */
public interface Sync {
	public void acquire() throws InterruptedException;

	public void release();
}
