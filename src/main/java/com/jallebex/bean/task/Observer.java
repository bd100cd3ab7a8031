/*
 * Single-method callback that receives a pushed value of type T.
 */
package com.jallebex.bean.task;

public interface Observer<T> {
	void notify(T t);
}
