/*
 * Inverts the colours of an image file with OpenCV and keeps any alpha channel as it is. The
 * native library is loaded when the class initializes.
 */
package com.jallebex.bean.image;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class OpenCvReverseColor implements ReverseColor {

	static {
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
	}

	@Override
	public void apply(String src, String dest) {
		Mat image = Imgcodecs.imread(src, Imgcodecs.IMREAD_UNCHANGED);
		// An unreadable or empty source writes nothing.
		if (!image.empty()) {
			List<Mat> channels = new ArrayList<Mat>(4);
			Core.split(image, channels);// 分割通道
			// At most three channels are inverted. A grey image's single channel is inverted, and
			// a fourth channel is left as it is.
			int maxChannel = Math.min(channels.size(), 3);
			channels.subList(0, maxChannel).forEach(mat -> {
				Core.bitwise_not(mat, mat);
			});// colour channels inverted, alpha kept
			Mat reversed = new Mat();
			Core.merge(channels, reversed);
			Imgcodecs.imwrite(dest, reversed);
		}
	}

	@Override
	public Image effect(Image image) {
		return image.clone();// 色阶不影响尺寸和质量
	}
}
