package tcc.utils.collections;

import java.util.Hashtable;
import java.util.Map;

/**
 * A Hashtable whose entries can be read and put as KeyValuePairs.
 */
public class UnguardedHashtable extends Hashtable {
	private static final long serialVersionUID = 1L;

	/** A snapshot of the entries, taken while the table is locked. */
	public KeyValuePair[] getKeyValuePairs() {
		Object[] entries = entrySet().toArray();
		KeyValuePair[] pairs = new KeyValuePair[entries.length];
		for (int i = 0; i < entries.length; i++) {
			final Map.Entry entry = (Map.Entry) entries[i];
			final Object key = entry.getKey(), value = entry.getValue();
			pairs[i] = new KeyValuePair() {
				public Object getKey() { return key; }
				public Object getValue() { return value; }
			};
		}
		return pairs;
	}

	public void setKeyValuePairs(KeyValuePair[] kvPairs) {
		for (int i = 0; i < kvPairs.length; i++) {
			put(kvPairs[i].getKey(), kvPairs[i].getValue());
		}
	}
}
