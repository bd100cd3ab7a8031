package com.jallebex.bean.image;

import com.jallebex.bean.geometry.Point;

import java.util.List;

/**
 * All operations are file based: they take paths and write results to a target path rather than
 * returning pixels. Boolean results report success. split returns the paths of the pieces; for the
 * pattern /temp/test.png these are /temp/test-0.png, /temp/test-1.png and so on. Opacity and blur
 * degree use a 0-100 scale.
 */
public interface ImageService {

	/**
	 * 获取图片尺寸
	 *
	 * @return
	 */
	Image getSize(String path);

	/**
	 * 获取图片质量
	 *
	 * @return
	 */
	int getQuality(String path);

	/**
	 * 切割图片。
	 * targetPattern = /temp/test.png 则会将图片拆开为/temp/test-0.png, /temp/test-1.png, 
	 * ...
	 * @param src
	 * @param targetPattern
	 * @return
	 */
	List<String> split(String src, String targetPattern, int width, int height);

	/**
	 * 纵向合并图片成1张大图
	 */
	void verticalMerge(String target, String... srcs);

	/**
	 * 横向合并图片成1张大图
	 */
	void horizontalMerge(String target, String... srcs);

	/**
	 * 获取指定区域像素点的平均色深，按灰度计算。
	 *
	 * @param path 图片路径
	 * @param x1 x1
	 * @param y1 y1
	 * @param x2 x2
	 * @param y2 y2
	 * @return
	 */
	double getColorDepth(String path, int x1, int y1, int x2, int y2);

	/**
	 * 反转色阶
	 * 
	 * @param src
	 * @param target
	 */
	void reverseColor(String src, String target);

	/**
	 * 使用remark作为图片水印覆盖到original
	 *
	 * @param original 原图
	 * @param remark 水印
	 * @param target 输出图片
	 * @param position 位置
	 * @param startX 起始坐标x
	 * @param startY 起始坐标y
	 * @param opacity 透明度,0-100
	 * @return 结果
	 */
	boolean mark(String original, String remark, String target, String position, int startX, int startY,
			int opacity );

	/**
	 * 模糊化图片
	 *
	 * @param src 原图
	 * @param dest 目标图
	 * @param degree 模糊程度 0-100
	 */
	boolean blur(String src, String dest, int degree);

	/**
	 * 旋转图片
	 *
	 * @param src 原图
	 * @param target 目标图
	 * @param angle 旋转角度
	 * @param background 背景色
	 * @return 结果
	 */
	boolean rotate(String src, String target, double angle, String background);

	/**
	 * 从offset处裁剪出size大小的图片
	 * 
	 * @param src
	 * @param target
	 * @param size
	 * @param offset
	 * @return
	 */
	boolean cut(String src, String target, Image size, Point offset);

	/**
	 * 覆盖
	 * 
	 * @param background
	 * @param overlay
	 * @param target
	 * @param offset
	 * @return
	 */
	boolean overlay(String background, String overlay, String target, Point offset);
}
