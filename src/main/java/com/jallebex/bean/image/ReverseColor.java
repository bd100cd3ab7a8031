/*
 * Marks image operations that invert colours. It adds nothing to ImageOperation.
 */
package com.jallebex.bean.image;

public interface ReverseColor extends ImageOperation{

}
