package com.jallebex.bean.geometry;

/**
 * Define 4 directions for 2D: north, south, west and east.
 * <p>
 * This is a type safe enum; instances are compared by reference.
 */
public final class Direction {

	/**
	 * NORTH and SOUTH are vertical; WEST and EAST are not.
	 */
	public static final Direction NORTH = new Direction("NORTH", true);

	public static final Direction SOUTH = new Direction("SOUTH", true);

	public static final Direction WEST = new Direction("WEST", false);

	public static final Direction EAST = new Direction("EAST", false);

	private boolean isVertical;

	private String name;

	public boolean isVertical() {
		return this.isVertical;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * The private constructors keep the four constants the only instances, so == comparison, as in
	 * Point2.valueAt, is valid.
	 */
	private Direction() {
	}

	private Direction(String name, boolean isVertical) {
		this.name = name;
		this.isVertical = isVertical;
	}
}
