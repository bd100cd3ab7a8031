/*
 * Mutable serializable bean holding a click count and a traffic amount, both zero by default.
 */
package com.jallebex.bean.common;

import java.io.Serializable;

public final class TrafficInfo implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private int click;

	/**
	 * Traffic is a long and click an int, so their ranges differ.
	 */
	private long traffic;

	public TrafficInfo() {
		this.click = 0;
		this.traffic = 0;
	}

	public TrafficInfo(int click, long traffic) {
		this.click = click;
		this.traffic = traffic;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public long getTraffic() {
		return traffic;
	}

	public void setTraffic(long traffic) {
		this.traffic = traffic;
	}

}
