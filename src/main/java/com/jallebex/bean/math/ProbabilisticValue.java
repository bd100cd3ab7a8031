package com.jallebex.bean.math;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Map;

/**
 * Specifies a guessing result with mostly 3 candidates for client's choice.
 *
 */
public final class ProbabilisticValue implements Serializable {
	private static final long serialVersionUID = Long.MAX_VALUE;

	private String value1;
	private Double possibility1;

	private String value2;
	private Double possibility2;

	private String value3;
	private Double possibility3;

	public ProbabilisticValue() {
	}

	public ProbabilisticValue(String value, Double possibility) {
		this.addValue(value, possibility);
	}

	/**
	 * A slot counts as empty while its value is null. Once all three slots hold values, every
	 * further call overwrites slot 3.
	 */
	public void addValue(String value, Double possibility) {
		if (this.value1 == null) {
			this.value1 = value;
			this.possibility1 = possibility;
		} else if (this.value2 == null) {
			this.value2 = value;
			this.possibility2 = possibility;
		} else {
			this.value3 = value;
			this.possibility3 = possibility;
		}
	}

	/**
	 * This updates the possibility of a value already held. An unknown value replaces slot 1 and
	 * drops its previous value. A null value throws.
	 */
	public void setValue(String value, Double possibility) {
		if (value.equals(this.value1))
			this.possibility1 = possibility;
		else if (value.equals(this.value2))
			this.possibility2 = possibility;
		else if (value.equals(this.value3))
			this.possibility3 = possibility;
		else {
			this.value1 = value;
			this.possibility1 = possibility;
		}
	}

	/**Return the possibility for a value use that it had added through the constructor or addValue method.
	 * @param value is the value you had proposed possibly.
	 * @return 0d if the given value is not included in the internal members by those methods.*/
	public double possibilityOf(String value) {
		// A null argument throws, and so does a matched slot whose possibility is null, because
		// the result is unboxed to double.
		if (value.equals(this.value1))
			return this.possibility1;
		else if (value.equals(this.value2))
			return this.possibility2;
		else if (value.equals(this.value3))
			return this.possibility3;
		else
			return 0;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public Double getPossibility1() {
		return possibility1;
	}

	public void setPossibility1(Double possibility1) {
		this.possibility1 = possibility1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public Double getPossibility2() {
		return possibility2;
	}

	public void setPossibility2(Double possibility2) {
		this.possibility2 = possibility2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public Double getPossibility3() {
		return possibility3;
	}

	public void setPossibility3(Double possibility3) {
		this.possibility3 = possibility3;
	}

	/**
	 * @return an entry of the most possible value and its possibility, or null if none is positive.
	 * */
	public Map.Entry<String, Double> mostLikely() {
		// Starting from 0 means only strictly positive possibilities can win. Ties keep the
		// earlier slot, so 0.4, 0.4, 0.2 picks slot 1.
		Double possibility = 0d;
		String value = null;
		if (this.possibility1 != null) {
			if (this.possibility1.doubleValue() > possibility.doubleValue()) {
				possibility = this.possibility1;
				value = this.value1;
			}
		}
		if (this.possibility2 != null) {
			if (this.possibility2.doubleValue() > possibility.doubleValue()) {
				possibility = this.possibility2;
				value = this.value2;
			}
		}
		if (this.possibility3 != null) {
			if (this.possibility3.doubleValue() > possibility.doubleValue()) {
				possibility = this.possibility3;
				value = this.value3;
			}
		}
		// This returns null when no possibility is above zero.
		return value == null ? null : new AbstractMap.SimpleEntry<String, Double>(value,
				possibility);
	}

}
