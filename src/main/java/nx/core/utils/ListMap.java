package nx.core.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * A map with lists as values
 * 
 * 
 * @param <GKey>
 * @param <GValue>
 */
public class ListMap<GKey, GValue> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public and mutable; changes made directly on this map skip the removal of empty lists done
	 * below.
	 */
	public Map<GKey, List<GValue>> map = new HashMap<GKey, List<GValue>>();

	/**
	 * Creates an empty list and puts it into the map if no list exists for
	 * this key.
	 * 
	 * @param key
	 */
	private final void ensureKey(final GKey key) {
		final List<GValue> valueList = map.get(key);
		if (valueList == null) {
			map.put(key, new ArrayList<GValue>());
		}
	}

	public Set<GKey> keys() {
		return map.keySet();
	}

	/**
	 * Gets a list of associated values for a key. If the key does not exist, an
	 * empty list is returned.
	 * @param key
	 * @return an unmodifiable list of the values
	 */
	public List<GValue> getValues(final GKey key) {
		// A missing key gets an empty list that is removed again right away, so a lookup never
		// leaves an empty entry behind.
		this.ensureKey(key);
		final List<GValue> list = map.get(key);
		if (list.size() == 0) {
			this.removeKey(key);
		}
		// Read-only view; for a non-empty list, later put and removeValue calls show through it.
		return Collections.unmodifiableList(list);
	}

	/**
	 * Removes the key and all its associated values.
	 * 
	 * @param key
	 */
	public void removeKey(final GKey key) {
		map.remove(key);
	}

	private List<GValue> getOrCreateList(final GKey key) {
		ensureKey(key);
		return map.get(key);
	}
	

	public void put(final GKey key, final GValue value) {
		getOrCreateList(key).add(value);
	}

	/**
	 * Removes a value from the values of the key. The key is removed when no
	 * values remain.
	 * 
	 * @param key
	 * @param value
	 */
	public void removeValue(final GKey key, final GValue value) {

		// A missing key briefly gets an empty list here, which the size check below removes again.
		final List<GValue> values = getOrCreateList(key);
		// List.remove(Object) drops only the first equal element, so duplicates need one call
		// each.
		values.remove(value);

		if (values.size() == 0) {
			map.remove(key);
		}
	}


}
