/*
 * Mutable 2D point with public double coordinates and no accessors.
 */
package com.jallebex.bean.geometry;

public class Point {

	public double x;

	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
