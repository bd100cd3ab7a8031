/*
 * Holds a range of long values bounded by a maximum and a minimum, with membership and value
 * equality that depend on both bounds being set.
 */
package com.jallebex.bean.math;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class LongRange {
	private Long maximum;
	private Long minimum;

	public Long getMaximum() {
		return maximum;
	}
	public void setMaximum(Long maximum) {
		this.maximum = maximum;
	}
	public Long getMinimum() {
		return minimum;
	}
	public void setMinimum(Long minimum) {
		this.minimum = minimum;
	}
	public LongRange() {
		super();
	}
	/**
	 * Takes the maximum first, then the minimum.
	 */
	public LongRange(Long maximum, Long minimum) {
		super();
		this.maximum = maximum;
		this.minimum = minimum;
	}
	/**
	 * The range excludes the minimum and includes the maximum, so with minimum 5 and maximum 10,
	 * contains(5) is false and contains(10) is true; a null bound or argument throws when unboxed.
	 */
	public boolean contains(Long o) {
		if (this.maximum >= o && this.minimum < o) return true; else return false;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (obj instanceof LongRange) {
			LongRange other = (LongRange) obj;
			// A range with any null bound equals no other range.
			if (this.maximum == null || other.maximum == null || this.minimum == null || other.minimum == null)
				return false;
			else {
				if (this.maximum.equals(other.maximum) && this.minimum.equals(other.minimum))
					return true;
				else
					return false;
			}
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Falls back to identity hashing here, matching equals, which treats such ranges as equal
		// only to themselves.
		if (this.maximum == null || this.minimum == null)
			return super.hashCode();
		return new HashCodeBuilder(17, 31).
				append(this.maximum).
				append(this.minimum).
				toHashCode();

	}
}
