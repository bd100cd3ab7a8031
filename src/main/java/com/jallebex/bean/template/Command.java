/*
 * Single operation that computes a result from a context object.
 */
package com.jallebex.bean.template;

public interface Command {
	Object execute(Object context);
}
