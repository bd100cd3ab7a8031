package com.jallebex.bean.common;

/**
 * This represents the creation of object of type T.
 *
 * @param <T> type of created object
 */
public class Birth<T> extends Change<T> {

	/**
	 * Adds nothing to Change; the subtype alone marks the object as created.
	 */
	public Birth(T object) {
		super(object);
	}
}
