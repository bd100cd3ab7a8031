/*
 * Implements the multi-value operations over a caller-supplied map from key to list, which it
 * keeps and writes through rather than copying. The value-adding methods all go through getValues,
 * which creates and stores an empty LinkedList for a missing key. Plain Map methods, equality and
 * hashing delegate straight to the store, so ordering and null-key handling are those of the
 * store.
 */
package com.jallebex.bean.collection;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract {@code MultiValueMap} backed by a store map, ported from JAX-RS's
 * {@code AbstractMultivaluedMap}. Null values are ignored.
 *
 * @param <K> key type
 * @param <V> value type
 */
public abstract class AbstractMultiValueMap<K, V> implements MultiValueMap<K, V>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The store is shared with the subclass and with the code that passed it in, so changes made
	 * on either side are seen by both.
	 */
	protected final Map<K, List<V>> store;

	public AbstractMultiValueMap(Map<K, List<V>> store) {
		if (store == null) {
			throw new NullPointerException("Underlying store must not be 'null'.");
		}
		this.store = store;
	}

	@Override
	public final void putSingle(K key, V value) {
		// Clearing comes first, so putSingle(k, null) leaves k mapped to an empty list rather than
		// removing it.
		List<V> values = getValues(key);
		values.clear();
		if (value != null) values.add(value);
	}

	@Override
	public final void add(K key, V value) {
		// The else branch still calls getValues, so the key exists afterwards, mapped to an empty
		// list if it had none.
		if (value != null) getValues(key).add(value);
		else getValues(key);
	}

	@Override
	@SafeVarargs
	public final void addAll(K key, V... newValues) {
		if (newValues == null) {
			throw new NullPointerException("Supplied array of values must not be null.");
		}
		// Null elements are skipped one at a time through add, so addAll(k, a, null, b) stores [a,
		// b].
		for (V value : newValues) {
			add(key, value);
		}
	}

	@Override
	public final void addAll(K key, List<V> valueList) {
		if (valueList == null) {
			throw new NullPointerException("Supplied list of values must not be null.");
		}
		for (V value : valueList) {
			add(key, value);
		}
	}

	@Override
	public final V getFirst(K key) {
		List<V> values = store.get(key);
		// Reads the store directly instead of going through getValues, so looking up a missing key
		// creates no entry.
		return values != null && !values.isEmpty() ? values.get(0) : null;
	}

	@Override
	public final void addFirst(K key, V value) {
		// On lists created by getValues, which are LinkedLists, inserting at index 0 is a
		// constant-time insert at the head.
		if (value != null) getValues(key).add(0, value);
		else getValues(key);
	}

	/**
	 * Return the values of the key, creating and storing an empty list when there is none.
	 */
	protected final List<V> getValues(K key) {
		List<V> values = store.get(key);
		if (values == null) {
			values = new LinkedList<>();
			store.put(key, values);
		}
		return values;
	}

	@Override
	public String toString() {
		return store.toString();
	}

	@Override
	public int hashCode() {
		return store.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Delegates to the store, so this map equals any Map with the same key-to-list entries
		// under the store's own equals.
		return store.equals(o);
	}

	@Override
	public Collection<List<V>> values() {
		return store.values();
	}

	@Override
	public int size() {
		return store.size();
	}

	@Override
	public List<V> remove(Object key) {
		return store.remove(key);
	}

	@Override
	public void putAll(Map<? extends K, ? extends List<V>> m) {
		store.putAll(m);
	}

	@Override
	public List<V> put(K key, List<V> value) {
		return store.put(key, value);
	}

	@Override
	public Set<K> keySet() {
		return store.keySet();
	}

	@Override
	public boolean isEmpty() {
		return store.isEmpty();
	}

	@Override
	public Set<Map.Entry<K, List<V>>> entrySet() {
		return store.entrySet();
	}

	@Override
	public boolean containsValue(Object value) {
		return store.containsValue(value);
	}

	@Override
	public boolean containsKey(Object key) {
		return store.containsKey(key);
	}

	@Override
	public List<V> get(Object key) {
		return store.get(key);
	}

	@Override
	public void clear() {
		store.clear();
	}

	@Override
	public boolean equalsIgnoreValueOrder(MultiValueMap<K, V> other) {
		if (this == other) {
			return true;
		}
		// Matching key sets mean other.get finds an entry for every key in the loop below.
		if (!keySet().equals(other.keySet())) {
			return false;
		}
		for (Map.Entry<K, List<V>> e : entrySet()) {
			List<V> otherValues = other.get(e.getKey());
			// Sizes are compared first, then each value must appear in the other list. For
			// example, [a, b] and [b, a] match, while [a] and [a, b] fail here on size.
			if (e.getValue().size() != otherValues.size()) {
				return false;
			}
			for (V v : e.getValue()) {
				if (!otherValues.contains(v)) {
					return false;
				}
			}
		}
		return true;
	}
}
