/*
 * Produces rendered output of type T from a rendering context.
 */
package com.jallebex.bean.template;

public interface Renderer<T> {
	T render(RenderingContext context);
}
