package com.jallebex.bean.common;

/**
 * This represents the death of the object of type T.
 *
 * @param <T> type of died object
 */
public class Death<T> extends Change<T> {

	/**
	 * Adds nothing to Change; the subtype alone marks the object as gone.
	 */
	public Death(T object) {
		super(object);
	}
}
