/*
 * Implements the image service mostly by handing each call to ImageUtils, with OpenCV used for the
 * grey vertical merge and for colour depth. The OpenCV native library is loaded on first use
 * through a static flag shared by all instances. reverseColor goes through OpenCvReverseColor,
 * which loads the library itself. split runs ImageUtils.split and then collects the pieces from
 * disk.
 */
package com.jallebex.bean.image;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.geometry.Point;
import com.jallebex.util.FileUtils;
import com.jallebex.util.ImageUtils;
import com.jallebex.util.XpComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;

public class StandardImageService implements ImageService {

	/**
	 * Shared by all instances. It is set after the first load so that later calls skip loading.
	 */
	private static boolean OPENCV_INITED = false;

	@Override
	public Image getSize(String path) {
		int[] sizes = ImageUtils.getSize(path.toString());
		return new Image(sizes[0], sizes[1]);
	}

	@Override
	public int getQuality(String path) {
		// The quality from ImageUtils is truncated toward zero, for example 92.7 gives 92.
		return (int) ImageUtils.getQuality(path.toString());
	}

	@Override
	public List<String> split(String src, String targetPattern, int width, int height) {
		// When splitting fails, an empty list is returned instead of null.
		if (ImageUtils.split(src, targetPattern, width, height, 0)) {
			String folder = FileUtils.getFolder(targetPattern);
			String pattern = FileUtils.getName(targetPattern);
			Comparator<String> comparator = new XpComparator();
			// The result is built by listing the target folder, not from ImageUtils.split. Every
			// file named as a piece, the pattern name, "-", a number and an extension, is included,
			// ordered by XpComparator.
			return Stream.of(new File(folder).listFiles())//
					.filter(file -> file.getName().matches(Pattern.quote(pattern) + "-\\d+\\.[^.]+"))//
					.map(file -> file.getPath()).sorted(comparator)//
					.collect(Collectors.toList());
		} else {
			return new ArrayList<>(0);
		}
	}

	@Override
	public void verticalMerge(String target, String... srcs) {
		ImageUtils.merge(target, Direction.SOUTH, srcs);
	}

	public void verticalMergeGray(String target, String... srcs) {
		initOpenCvIfNecessary();
		// Each file is read in parallel as one grey channel. collect keeps the order of srcs, so
		// the images stack from top to bottom as given.
		List<Mat> mats = Stream.of(srcs).//
				parallel().//
				map(src -> Imgcodecs.imread(src, Imgcodecs.IMREAD_GRAYSCALE)).//
				collect(Collectors.toList());
		Mat mat = new Mat();
		// vconcat needs matching widths and types. Reading every file as grey makes the types
		// match.
		Core.vconcat(mats, mat);
		Imgcodecs.imwrite(target, mat);
	}

	@Override
	public void horizontalMerge(String target, String... srcs) {
		ImageUtils.merge(target, Direction.EAST, srcs);
	}

	@Override
	public double getColorDepth(String path, int x1, int y1, int x2, int y2) {
		initOpenCvIfNecessary();
		Mat image = Imgcodecs.imread(path, Imgcodecs.IMREAD_GRAYSCALE);
		// The region runs from x1 up to x2 and from y1 up to y2, excluding x2 and y2. For example,
		// (10,20) to (30,50) gives a 20x30 rectangle.
		Mat rect = new Mat(image, new Rect(x1, y1, x2 - x1, y2 - y1));
		// Gives the mean of the single grey channel, on OpenCV's 0 to 255 scale for 8-bit images.
		return Core.mean(rect).val[0];
	}

	@Override
	public void reverseColor(String src, String target) {
		new OpenCvReverseColor().apply(src, target);
	}

	@Override
	public boolean mark(String original, String remark, String target, String position, int startX, int startY, int opacity) {
		return ImageUtils.mark(original, remark, target, position, startX, startY, opacity);
	}

	@Override
	public boolean blur(String src, String dest, int degree) {
		// Degree 0 copies the file instead of blurring it.
		if (degree == 0) {
			return ImageUtils.copy(src, dest);
		} else {
			// Degree maps linearly to a sigma from 0 to 8, for example 50 gives 4.0.
			double sigma = degree / 100d * 8;
			return ImageUtils.blur(src, dest, 0, sigma);
		}
	}

	@Override
	public boolean rotate(String src, String target, double angle, String background) {
		return ImageUtils.rotate(src, target, angle, background);
	}

	@Override
	public boolean cut(String src, String target, Image size, Point offset) {
		// Offsets are truncated to int before they are passed on.
		return ImageUtils.cut(src, target, size.getWidth(), size.getHeight(), (int) offset.x, (int) offset.y);
	}

	@Override
	public boolean overlay(String background, String overlay, String target, Point offset) {
		return ImageUtils.overlay(background, overlay, target, (int) offset.x, (int) offset.y);
	}

	/**
	 * Loads the OpenCV native library only when the flag has not yet been set.
	 */
	private static void initOpenCvIfNecessary() {
		if (!OPENCV_INITED) {
			System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
			OPENCV_INITED = true;
		}
	}
}
