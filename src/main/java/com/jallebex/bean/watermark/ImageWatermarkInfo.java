/*
 * Mutable settings bean for overlaying an icon: its opacity, its path and its offset, with a
 * getter and a setter for each.
 */
package com.jallebex.bean.watermark;

/**
 * How an icon is laid over an image.
 */
public class ImageWatermarkInfo {

	/**
	 * Opacity from 0 to 1.
	 */
	private float alpha;

	private String iconPath;

	/**
	 * Offsets from the NorthWest corner.
	 */
	private int positionWidth;

	private int positionHeight;

	public float getAlpha() {
		return alpha;
	}

	/**
	 * No range check is made here, so a value outside 0 to 1 is stored as given.
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int getPositionWidth() {
		return positionWidth;
	}

	public void setPositionWidth(int positionWidth) {
		this.positionWidth = positionWidth;
	}

	public int getPositionHeight() {
		return positionHeight;
	}

	public void setPositionHeight(int positionHeight) {
		this.positionHeight = positionHeight;
	}
}
