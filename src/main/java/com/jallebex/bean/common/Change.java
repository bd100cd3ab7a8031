/*
 * Abstract holder of one object reference, set once at construction; subclasses give the kind of
 * change.
 */
package com.jallebex.bean.common;

/**
 * This represents a change (creation or death) of an object of type T.
 *
 * @param <T> type of changed object
 */
public abstract class Change<T> {

	private final T object;

	public Change(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}
}
