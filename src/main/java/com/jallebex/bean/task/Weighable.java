/*
 * Anything that reports an integer priority weight.
 */
package com.jallebex.bean.task;

public interface Weighable {
	int weight();
}
