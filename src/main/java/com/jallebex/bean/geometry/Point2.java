package com.jallebex.bean.geometry;

import java.util.Objects;

import org.springframework.util.NumberUtils;

/**
 * This is basically a rectangle with 4 vertices. The rectangle is not necessarily symmetrical,
 * so it doesn't do width/height here, but do top/right/bottom/left points instead.
 *
 * @param <T> the numeric type of point/rectangle
 */
public class Point2<T extends Number> {

	public T top;

	public T right;

	public T bottom;

	public T left;

	public Point2(T top, T right, T bottom, T left) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}

	/**
	 * Shallow clone.
	 *
	 * @return the fresh new copy
	 */
	@Override
	public Point2<T> clone() {
		// The four Number references are shared with the original.
		return new Point2<T>(this.top, this.right, this.bottom, this.left);
	}

	/**
	 * Scale all vertices by the same factor.
	 *
	 * @param multiplier how much you want to scale it up or down (&lt;1 is shrink)
	 * @return the fresh new rectangle
	 */
	public Point2<T> multiply(Number multiplier) {
		// Each product is computed in double, then converted back to top's type. Integer and Long
		// truncate toward zero, e.g. 5 * 0.5 = 2.5 becomes 2.
		return new Point2<T>(
				convert(this.top.doubleValue() * multiplier.doubleValue()),
				convert(this.right.doubleValue() * multiplier.doubleValue()),
				convert(this.bottom.doubleValue() * multiplier.doubleValue()),
				convert(this.left.doubleValue() * multiplier.doubleValue())
		);
	}

	/**
	 * Parse from string.
	 *
	 * @param raw   the string representing the 4 vertices
	 * @param clazz the number type
	 * @return the fresh new point
	 */
	public static <U extends Number> Point2<U> fromString(String raw, Class<U> clazz) {
		// The comma default matches toString(), so its output parses back.
		return fromString(raw, ",", clazz);
	}

	/**
	 * Parse from string.
	 *
	 * @param raw      the string representing the 4 vertices
	 * @param splitter the separator of vertices
	 * @param clazz    the number type
	 * @return the fresh new point
	 */
	public static <U extends Number> Point2<U> fromString(String raw, String splitter, Class<U> clazz) {
		// String.split treats splitter as a regex, so "|" or "." must be escaped. Fewer than four
		// parts throws ArrayIndexOutOfBoundsException, and parts beyond four are ignored. E.g. "1,
		// 2,3 ,4" trims to 1, 2, 3, 4.
		String[] strings = raw.split(splitter);
		return new Point2<U>(
				NumberUtils.parseNumber(strings[0].trim(), clazz),
				NumberUtils.parseNumber(strings[1].trim(), clazz),
				NumberUtils.parseNumber(strings[2].trim(), clazz),
				NumberUtils.parseNumber(strings[3].trim(), clazz)
		);
	}

	/**
	 * Attempt to preserve the specific type of the source numbers.
	 *
	 * @param number from {@link #multiply}
	 * @return the suitable one
	 */
	@SuppressWarnings("unchecked")
	private T convert(Double number) {
		// The result type is chosen from top alone. Only Integer and Long are kept, and any other
		// type receives the Double as is.
		if (this.top instanceof Integer) {
			return (T) Integer.valueOf(number.intValue());
		} else if (this.top instanceof Long) {
			return (T) Long.valueOf(number.longValue());
		}
		return (T) number;
	}

	/**
	 * The value at a specific direction.
	 *
	 * @param direction which point you want to get the value
	 * @return the value at specified direction
	 */
	public T valueAt(Direction direction) {
		if (Direction.NORTH == direction) {
			return this.top;
		} else if (Direction.EAST == direction) {
			return this.right;
		} else if (Direction.SOUTH == direction) {
			return this.bottom;
		}
		// Any direction other than NORTH, EAST or SOUTH, null included, yields left.
		return this.left;
	}

	/**
	 * String representation.
	 * <p>E.g. 1,2,3,4</p>
	 *
	 * @return the string representing the 4 vertices
	 */
	@Override
	public String toString() {
		return toString(",");
	}

	/**
	 * String representation.
	 *
	 * @param splitter the separator of vertices
	 * @return the string representing the 4 vertices
	 */
	public String toString(String splitter) {
		StringBuilder accum = new StringBuilder();
		accum.append(this.top).append(splitter);
		accum.append(this.right).append(splitter);
		accum.append(this.bottom).append(splitter);
		accum.append(this.left);
		return accum.toString();
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (object instanceof Point2) {
			@SuppressWarnings("unchecked") Point2<T> another = (Point2<T>) object;
			// Uses each component's own equals, so Integer 1 and Long 1 differ. The other
			// instance's fields must be non-null.
			if (!another.top.equals(this.top) || !another.right.equals(this.right)
					|| !another.bottom.equals(this.bottom) || !another.left.equals(this.left)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.top, this.right, this.bottom, this.left);
	}
}
