package com.jallebex.bean.collection;

import java.util.List;
import java.util.Map;

/**
 * Interface that {@link Map Maps} with multiple values per key shall implement.
 *
 * @param <K> key type
 * @param <V> value type
 */
public interface MultiValueMap<K, V> extends Map<K, List<V>> {

	/**
	 * Set the given single value under the given key.
	 *
	 * @param key   the key
	 * @param value the value
	 */
	void putSingle(K key, V value);

	/**
	 * Set the given value to end of current values under the given key.
	 *
	 * @param key   the key
	 * @param value the value
	 */
	void add(K key, V value);

	/**
	 * Return the first value for the given key.
	 *
	 * @param key the key
	 */
	V getFirst(K key);

	/**
	 * Add all of the values in given collection to the current values for the given key.
	 *
	 * @param key    the key
	 * @param values list of values to be added
	 */
	@SuppressWarnings("unchecked")
	void addAll(K key, V... values);

	/**
	 * Add all of the values in given collection to the current values for the given key.
	 *
	 * @param key    the key
	 * @param values list of values to be added
	 */
	void addAll(K key, List<V> values);

	/**
	 * Set the given value to head of current values (before existing values).
	 *
	 * @param key   the key
	 * @param value the value
	 */
	void addFirst(K key, V value);

	/**
	 * Tests whether this map with multi-values is equal to the target-argument map, without consideration
	 * to the ordering of values in each list per key.
	 *
	 * @param other the target-argument {@code MultiValueMap<K, V>} to check for equality
	 * @return true if the two {@code MultiValueMap<K, V>} maps are equal (according to above) and {@code false} otherwise
	 */
	boolean equalsIgnoreValueOrder(MultiValueMap<K, V> other);
}
