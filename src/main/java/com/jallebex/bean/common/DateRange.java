/*
 * Start has no setter, so only the constructor sets it; the no-argument constructor leaves both
 * start and end null.
 */
package com.jallebex.bean.common;

import java.io.Serializable;
import java.util.Date;

/**
 * A time span whose end may be filled in later.
 */
public class DateRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date start;

	private Date end;

	public DateRange() {}

	public DateRange(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}
}
