package tcc.utils.collections;

/**
 * A key-value pair.
 */
public interface KeyValuePair {
	public Object getKey();

	public Object getValue();
}
