/*
 * Holds an image's pixel width and height, given directly or read from a file through ImageUtils.
 */
package com.jallebex.bean.image;

import com.jallebex.util.ImageUtils;

/**
 * The size of an image.
 */
public class Image implements Cloneable {

	private int width;

	private int height;

	public Image(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static Image fromFile(String path) {
		// The array from ImageUtils.getSize is read as width at index 0 and height at index 1.
		int[] size = ImageUtils.getSize(path);
		return new Image(size[0], size[1]);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public Image clone() {
		return new Image(width, height);
	}
}
