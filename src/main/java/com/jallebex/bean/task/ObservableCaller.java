/*
 * Callable whose progress can also be pushed to registered observers.
 */
package com.jallebex.bean.task;

import java.util.concurrent.Callable;

public interface ObservableCaller<T> extends Callable<T>{
	void addObserver(Observer<T> observer);
}
