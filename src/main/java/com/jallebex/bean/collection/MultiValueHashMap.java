package com.jallebex.bean.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@code MultiValueMap} designed for speed of access
 * backed by a {@link HashMap}.
 *
 * @param <K> key type
 * @param <V> value type
 */
@SuppressWarnings("serial")
public class MultiValueHashMap<K, V> extends AbstractMultiValueMap<K, V> implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = Long.MIN_VALUE;

	/**
	 * {@code MultiValueHashMap<K, V>} constructor.
	 */
	public MultiValueHashMap() {
		super(new HashMap<K, List<V>>());
	}

	/**
	 * {@code MultiValueHashMap<K, V>} constructor.
	 *
	 * @param initialCapacity the initial capacity
	 */
	public MultiValueHashMap(int initialCapacity) {
		super(new HashMap<K, List<V>>(initialCapacity));
	}

	/**
	 * {@code MultiValueHashMap<K, V>} constructor.
	 *
	 * @param initialCapacity the initial capacity
	 * @param loadFactor      the load factor
	 */
	public MultiValueHashMap(int initialCapacity, float loadFactor) {
		super(new HashMap<K, List<V>>(initialCapacity, loadFactor));
	}

	/**
	 * Copy constructor.
	 *
	 * @param map the map to copy
	 */
	public MultiValueHashMap(MultiValueMap<? extends K, ? extends V> map) {
		// Starts from an empty default-capacity HashMap, then copies the entries in.
		this();
		this.putAll(map);
	}

	/**
	 * Copy elements to the new {@code MultiValueHashMap<K, V>} instance from the given map.
	 *
	 * @param map the map to copy
	 */
	private <T extends K, U extends V> void putAll(MultiValueMap<T, U> map) {
		for (Map.Entry<T, List<U>> e : map.entrySet()) {
			// Each value list is copied into a new ArrayList, so later adds or removals on either
			// map do not show up in the other. The value objects themselves are still shared.
			this.store.put(e.getKey(), new ArrayList<>(e.getValue()));
		}
	}
}
