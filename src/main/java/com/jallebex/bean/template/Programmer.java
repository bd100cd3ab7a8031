/*
 * Contract that receives the rendering registry, a target and input data.
 */
package com.jallebex.bean.template;

public interface Programmer<T> {
	void program(RenderingRegistry registry, T t, Object data);
}
