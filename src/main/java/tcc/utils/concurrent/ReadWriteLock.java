package tcc.utils.concurrent;

/**
 * A pair of locks controlling read access and write access to a resource.
 */
public interface ReadWriteLock {
	/** Returns the lock used by readers. */
	public Sync readLock();

	/** Returns the lock used by writers. */
	public Sync writeLock();
}
