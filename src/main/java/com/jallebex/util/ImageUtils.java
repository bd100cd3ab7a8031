/*
 * Runs ImageMagick or GraphicsMagick through im4java, plus one Java2D mosaic routine, to convert,
 * crop, resize, composite, watermark, blur and annotate image files named by path strings. Most
 * public methods build an operation from getOperation, add input and output paths, create the
 * output's parent folder and run a fresh command, logging any failure and returning false. getSize
 * and getQuality parse identify's text output and feed the resize and watermark methods. JPEG
 * sources, recognised by extension in hasQuality, are resized into a temporary target.png and then
 * re-encoded with their own quality. The tool settings are read from SystemConfigure at class
 * load.
 */
package com.jallebex.util;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.image.AbstractImageOperation;
import com.jallebex.bean.image.Image;
import com.jallebex.bean.image.ImageOperation;
import com.jallebex.bean.image.RedundanceCrop;
import com.jallebex.bean.watermark.ImageWatermarkInfo;
import com.jallebex.exception.AppException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.im4java.core.CompositeCmd;
import org.im4java.core.ConvertCmd;
import org.im4java.core.IM4JavaException;
import org.im4java.core.IMOperation;
import org.im4java.core.IdentifyCmd;
import org.im4java.process.ArrayListOutputConsumer;
import org.im4java.process.ProcessExecutor;
import org.im4java.process.ProcessTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图像工具类
 */
public final class ImageUtils {

	private static final Logger logger = LoggerFactory.getLogger(ImageUtils.class);
	
	/**
	 * True unless the configured tool name is exactly "image", so a missing setting also gives
	 * true; im4java's command constructors take this flag to run GraphicsMagick instead of
	 * ImageMagick.
	 */
	private static boolean useGm = !"image".equals(SystemConfigure.getValue("magick.tools"));
	/**
	 * Search path handed to every command so the executables are looked up there; like the two
	 * settings below it is read once at class load and not reassigned in this class.
	 */
	private static String magickDir = SystemConfigure.getValue("magick.dir");
	/**
	 * Optional; when blank, getOperation adds no profile option, and a blank colour space likewise
	 * adds no colour space options.
	 */
	private static String profile = SystemConfigure.getValue("magick.profile");
	private static String colorSpace = SystemConfigure.getValue("magick.colorSpace");
	
	/**
	 * 将透明背景变为白色
	 * @param src		原图片
	 * @param target	输出文件
	 * @return
	 */
	public static boolean flattenTransparentBackground(String src, String target) {
		try {
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(src);
            // Removing alpha composites transparent pixels over the background colour, which stays
            // at the tool's default of white because none is set here.
            op.alpha("remove");
            op.addImage(target);
            // The tool does not create missing directories, so the target's parent folders are
            // made before the run; the same step precedes most runs below.
            FileUtils.createParentFolder(Paths.get(target));
            cmd.run(op);
            return true;
        }catch (Exception e){
            // Any failure, including a missing source, is logged and reported as false rather than
            // thrown.
            logger.error("convert error", e);
            return false;
        }
	}
	
	/**
	 * 图片复制
	 * @param original		原图
	 * @param target		目标图
	 * @return
	 */
	public static boolean copy (String original, String target) {
        try{
        	// 从png转换到其他格式需要特殊处理
        	if (original.toLowerCase().endsWith(".png") && !target.toLowerCase().endsWith(".png")) {
        		// Delegates so a transparent PNG written to another format gets a flattened
        		// background, e.g. a.png to a.jpg; the result is that method's return value.
        		return flattenTransparentBackground(original, target);
        	}
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(original);
            if ("png".equals(FileUtils.getExtension(target))) {
            	// png32 forces 8-bit RGBA output so transparency survives.
            	op.define("png:format=png32");
            }
            op.addImage(target);
            FileUtils.createParentFolder(Paths.get(target));
            cmd.run(op);
            return true;
        }catch (Exception e){
            logger.error("convert error", e);
            return false;
        }
    }
	
	/**
	 * 设置背景颜色
	 * @param original
	 * @param target
	 * @param color
	 * @return
	 */
	public static boolean setBackGround (String original, String target, String color) {
		if (color == null) {
			// A null colour falls back to white; any other string is passed to the tool as given.
			color = "white";
		}
        try{
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(original);
            if (target.toLowerCase().endsWith(".png")) {
            	op.define("png:format=png32");
            }
            // The background colour set here is the canvas that flatten merges layers and
            // transparency onto.
            op.background(color);
            // 小于5MB的文件才合并图层
            if (new File(original).length() < 5242880L) {
            	op.flatten();
            }
            op.addImage(target);
            FileUtils.createParentFolder(Paths.get(target));
            cmd.run(op);
            return true;
        }catch (Exception e){
            logger.error("convert error", e);
            return false;
        }
    }
	
	/**
	 * 将透明的png图改为白底jpeg
	 * @param original	原图片文件
	 * @param target	输出文件
	 * @return
	 */
	public static boolean pngToWhiteJpg(String original, String target) {
		// Same command as flattenTransparentBackground; the target's extension alone decides the
		// output format.
		return flattenTransparentBackground(original, target);
	}
	
	/**
	 * 去除图像中的信息
	 * @param original	原图
	 * @param target		输出图
	 * @return
	 */
	public static boolean strip (String original, String target) {
		try{
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(original);
            // Strip drops embedded profiles and comments, such as EXIF data, from the written
            // file.
            op.strip();
            op.addImage(target);
            FileUtils.createParentFolder(Paths.get(target));
            cmd.run(op);
            return true;
        }catch (Exception e){
            logger.error("strip error", e);
            return false;
        }
	}
	
	/**
	 * 图像变灰
	 * @param original	原图
	 * @param target		输出
	 * @return
	 */
	public static boolean gray (String original, String target) {
		try{
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(original);
            // The Gray colour space keeps only luminance, so colour information is lost in the
            // output.
            op.colorspace("Gray");
            op.addImage(target);
            FileUtils.createParentFolder(Paths.get(target));
            cmd.run(op);
            return true;
        }catch (Exception e){
            logger.error("gray error", e);
            return false;
        }
	}
	
	/**
	 * 剪裁图片的一部分
	 * @param original	原图片文件
	 * @param target		输出文件
	 * @param orientation 剪切的方位
	 * @param width 剪切的区域宽度
	 * @param height 剪切的区域高度
	 * @return
	 */
	public static boolean chop(String original, String target, String orientation, int width, int height) {
		try {
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(original);
            // png图片先重置虚拟画布
            if ("png".equalsIgnoreCase(FileUtils.getExtension(original))) {
            	// Clears any stored page offset so the chop is measured from the visible image
            	// edges rather than a virtual canvas.
            	op.p_repage();
            }
            // Gravity picks the edge the strip is cut from, e.g. South with width 0 and height 20
            // turns a 640x480 image into 640x460 by removing the bottom rows.
            op.gravity(orientation);
            op.chop(width, height);
			op.addImage(target);
            FileUtils.createParentFolder(Paths.get(target));
            cmd.run(op);
			return true;
		} catch (Exception e) {
			logger.error("chop error", e);
			return false;
		}
	}
	
	/**
	 * 旋转图片
	 * @param src			原图
	 * @param target			输出图
	 * @param angle			旋转角度
	 * @param background 背景颜色.若角度不为90度整数倍，旋转会导致图像四周出现缺口，用指定背景颜色补齐。
	 * @return
	 */
	public static boolean rotate(String src, String target, double angle, String background) {
		ConvertCmd cmd = getConvertCmd();
		IMOperation op = getOperation();
		// Rotate and background are added ahead of the input file; with a null background the
		// tool's default fill is used for exposed corners.
		op.rotate(angle);
		if (background != null) {
			op.background(background);
		}
		op.addImage(src);
		op.addImage(target);
		try {
            FileUtils.createParentFolder(Paths.get(target));
			cmd.run(op);
			return true;
		} catch (IOException | InterruptedException | IM4JavaException e) {
			logger.error("ImageUtils.rotate", e);
			return false;
		}
	}
	
	/**
	 * 对图像进行剪切
	 * @param src	输入图
	 * @param target 输出图
	 * @param width	剪切宽度
	 * @param height	剪切高度
	 * @param leftX X偏移
	 * @param leftY Y偏移
	 * @return
	 */
	public static boolean cut(String src, String target, int width, int height, int leftX, int leftY) {
		ConvertCmd cmd = getConvertCmd();
		IMOperation op = getOperation();
		// An empty addImage adds a placeholder that run fills in order with src and target, so the
		// paths are not stored in the operation.
		op.addImage();
		// Keeps a width x height region whose top-left corner is leftX,leftY, e.g. 100,50,10,20
		// keeps x 10 to 109 and y 20 to 69.
		op.crop(width, height, leftX, leftY);
		// GIF output keeps the crop offset as a page setting, so it is reset here; other formats
		// skip this step.
		if ("gif".equalsIgnoreCase(FileUtils.getExtension(src))) {
			op.p_repage();
		}
		op.addImage();
		try {
            FileUtils.createParentFolder(Paths.get(target));
			cmd.run(op, src, target);
			return true;
		} catch (IOException | InterruptedException | IM4JavaException e) {
			logger.error("ImageUtils.cut", e);
			return false;
		}
	}
	
	/**
	 * 覆盖图像
	 * @param background 背景图
	 * @param overlay 覆盖图
	 * @param target	 输出图
	 * @param offsetX 偏移
	 * @param offsetY 偏移
	 * @return
	 */
	public static boolean overlay(String background, String overlay, String target, int offsetX, int offsetY) {
		ConvertCmd cmd = getConvertCmd();
		IMOperation op = getOperation();
		// Order matters: the first image is the background and the second the overlay laid on it.
		op.addImage(background);
		op.addImage(overlay);
		// The offset becomes a geometry of +x+y, placing the overlay relative to the background's
		// top-left corner before composite merges the two.
		op.geometry(null, null, offsetX, offsetY);
		op.composite();
		op.addImage(target);
		try {
            FileUtils.createParentFolder(Paths.get(target));
			cmd.run(op);
			return true;
		} catch (IOException | InterruptedException | IM4JavaException e) {
			logger.error("ImageUtils.overlay", e);
			return false;
		}
	}
	
	/**
	 * 切割图片
	 * @param src		输入图
	 * @param targetPattern	输出图模式(example:/user/123/input-%d.png，%d为自动编号)
	 * @param width		每个切割块的宽度
	 * @param height		每个切割块的高度
	 * @param startNum	输出编号的起始点
	 * @return
	 */
	public static boolean split(String src, String targetPattern, int width, int height, Integer startNum) {
		ConvertCmd cmd = getConvertCmd();
		IMOperation op = getOperation();
		if (startNum != null) {
			// Sets the first number substituted for %d; without it numbering starts at the tool's
			// default of 0.
			op.scene(startNum);
		}
		// A crop size with no offset cuts the image into tiles, left to right then top to bottom;
		// edge tiles come out smaller when the size does not divide evenly, e.g. 250 wide in
		// 100-wide tiles gives 100, 100 and 50.
		op.crop(width, height);
		op.addImage();
		op.addImage();
		try {
            FileUtils.createParentFolder(Paths.get(targetPattern));
			cmd.run(op, src, targetPattern);
			return true;
		} catch (Exception e) {
			logger.error("ImageUtils.split", e);
			return false;
		}
	}
	
	/**
	 * 合并图片
	 * @param target	输出图
	 * @param direction		图片方向
	 * @param srcs	输入图列表
	 * @return
	 */
	public static boolean merge(String target, Direction direction, String... srcs) {
		ConvertCmd cmd = getConvertCmd();
		IMOperation op = getOperation();
		// sRGB is set before the inputs so sources in different colour spaces are appended in one.
		op.colorspace("sRGB");
		// Vertical stacks inputs top to bottom, otherwise left to right, in srcs order.
		if (direction.isVertical()) {
			op.appendVertically();
		} else {
			op.appendHorizontally();
		}
		// Output quality is the highest among inputs; non-JPEG files count as 100, so one PNG in
		// the list gives 100. An empty srcs throws here, since this lies outside the try.
		double quality = getQuality(srcs[0]);
		for (String src : srcs) {
			quality = Math.max(quality, getQuality(src));
			// One placeholder per source, filled with srcs in order when run is called.
			op.addImage();
		}
		op.quality(quality);
		op.addImage();
		try {
			// Placeholders are filled by position, so the target is appended after the sources to
			// match the final output placeholder.
			List<String> srcParams = new ArrayList<>(Arrays.asList(srcs));
			srcParams.add(target);
			cmd.run(op, srcParams.toArray());
			return true;
		} catch (Exception e) {
			logger.error("ImageUtils.merge", e);
			return false;
		}
	}
	
	/**
	 * 图片同比缩放
	 * @param original	原图
	 * @param target		输出图
	 * @param scaleWidth	目标宽度
	 * @param scaleHeight	目标高度
	 * @return
	 */
	public static boolean resizeByWidthAndHeight (String original, String target, int scaleWidth, int scaleHeight) {
		try {
			Image image = Image.fromFile(original);
			// A source at least as large as the box on both sides is scaled to one pixel wider
			// than asked; a smaller one to two pixels wider with the ratio-based height, before
			// RedundanceCrop is applied with the requested width and height.
			if(image.getWidth() >= scaleWidth && image.getHeight() >= scaleHeight){
				resizeByWidth(original, target, scaleWidth+1, false);
			}else{
				resizeByWidth(original, target, scaleWidth+2, true);
			}
			RedundanceCrop redundanceCrop = new RedundanceCrop(null, scaleWidth, scaleHeight);
			// The operation reads and writes the same target file in place.
			AbstractImageOperation.apply(target, target, Arrays.asList(new ImageOperation[]{redundanceCrop}));
            return true;
        }catch (Exception e){
            logger.error("resize error", e);
            return false;
        }
	}
	
	/**
	 * 图片根据宽度的缩放
	 * @param original	原图
	 * @param target		输出图
	 * @param scaleWidth	目标宽度
	 * @param keepWhRatio 是否保持长宽比，当高度精确比例非整数目时有效
	 * @return
	 */
	public static boolean resizeByWidth (String original, String target, int scaleWidth, boolean keepWhRatio) {
		// getQuality reports 0 to 100 while the overload expects 0 to 10 and multiplies back, e.g.
		// a JPEG at 85 passes 8.5 and is written at 85; non-JPEGs pass 10.
		return resizeByWidth(original, target, scaleWidth, keepWhRatio, getQuality(original) / 10);
	}
	
	/**
	 * 强制改变图片大小
	 * @param src		原始图片
	 * @param target		输出文件
	 * @param scaleWidth		宽度
	 * @param scaleHeight	高度
	 * @return
	 */
	public static boolean resize (String src, String target, int scaleWidth, int scaleHeight) {
        try{
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(src);
            // JPEG sources are resized into target.png first and encoded once to target with the
            // source quality; the temporary file is deleted only after the second run succeeds.
            if (hasQuality(src)) {
            	String tmp = target + ".png";
            	// The "!" flag forces exactly scaleWidth x scaleHeight and ignores the aspect
            	// ratio, so 800x600 to 300x300 distorts.
            	op.resize(scaleWidth, scaleHeight, "!");
            	op.addImage(tmp);
                FileUtils.createParentFolder(Paths.get(tmp));
            	cmd.run(op);

            	cmd = getConvertCmd();
                op = getOperation();
            	op.addImage(tmp);
            	keepQuality(src, op);
            	op.addImage(target);
                FileUtils.createParentFolder(Paths.get(target));
                cmd.run(op);
                FileUtils.deleteQuietly(Paths.get(tmp));
            } else {
            	// Non-JPEG sources take a single run; keepQuality adds nothing for them.
            	keepQuality(src, op);
            	op.resize(scaleWidth, scaleHeight, "!");
            	op.addImage(target);
                FileUtils.createParentFolder(Paths.get(target));
                cmd.run(op);
            }
            return true;
        }catch (Exception e){
            logger.error("resize error", e);
            return false;
        }
    }
	
	/**
	 * 图片根据宽度的缩放
	 * @param original 原图
	 * @param target 目标图
	 * @param scaleWidth	目标宽度
	 * @param keepWhRatio 是否保持长宽比，当高度精确比例非整数目时有效
	 * @param quality 指定输出图像的质量。0到10，10 对应100%
	 * @return
	 */
	public static boolean resizeByWidth (String original, String target, int scaleWidth, boolean keepWhRatio, double quality) {
        try{
        	// getSize throws AppException for an unreadable source, which the catch below turns
        	// into false.
        	int[] size = getSize(original);
        	int width = size[0];
        	int height = size[1];
            // Height scaled by the same ratio and rounded up, e.g. 1000x750 at width 401 gives
            // 750*401/1000 = 300.75, so 301; it is used only when keepWhRatio is true.
            int scaleHeight = (int) Math.ceil((double) (height * scaleWidth) / width);
            ConvertCmd cmd = getConvertCmd();
            IMOperation op = getOperation();
            op.addImage(original);
            FileUtils.createParentFolder(Paths.get(target));
            if (hasQuality(original)) {
            	// 先缩放到临时png文件，再转换为目标文件
            	String tmp = target + ".png";
            	// With keepWhRatio both sides form a bounding box; otherwise only the width is
            	// given and the tool derives the height with its own rounding.
            	if (keepWhRatio) {
            		op.resize(scaleWidth, scaleHeight);
            	} else {
            		op.resize(scaleWidth);
            	}
            	op.addImage(tmp);
            	cmd.run(op);

            	cmd = getConvertCmd();
            	op = getOperation();
            	op.addImage(tmp);
            	// The quality argument is on a 0 to 10 scale, so 8.5 becomes 85 for the tool.
            	op.quality(quality * 10);
            	op.addImage(target);
            	cmd.run(op);
            	FileUtils.deleteQuietly(Paths.get(tmp));
            } else {
            	op.quality(quality * 10);
            	if (keepWhRatio) {
            		op.resize(scaleWidth, scaleHeight);
            	} else {
            		op.resize(scaleWidth);
            	}
            	op.addImage(target);
            	cmd.run(op);
            }
            return true;
        }catch (Exception e){
            logger.error("resize error", e);
            return false;
        }
    }
	
	/**
	 * 使用压缩比例输出图片
	 * @param original 原图
	 * @param target 目标图
	 * @param quality 0-10
	 * @return
	 */
	public static boolean resizeByQuality (String original, String target, double quality) {
		try{
			ConvertCmd cmd = getConvertCmd();
			IMOperation op = getOperation();
			op.addImage(original);
			FileUtils.createParentFolder(Paths.get(target));
			// Same 0 to 10 scale as resizeByWidth; the image is re-encoded at that quality without
			// resizing.
			op.quality(quality * 10);
			op.addImage(target);
			cmd.run(op);
			return true;
		}catch (Exception e){
			logger.error("resize error", e);
			return false;
		}
	}
	
	/**
	 * 根据文件大小,调整图片质量
	 * @param srcPath 源文件路径
	 * @param destPath 目标文件路径
	 * @param fileSizeLimit_k 期望的文件大小,单位为K
	 * @param threshold 期望的文件大小与实际的文件大小允许的误差值,单位为K
	 * @return
	 */
	public static boolean resizeByFileSizeLimit(String srcPath, String destPath, double fileSizeLimit_k, double threshold) {
		File srcFile = new File(srcPath);
		double fileSize = srcFile.length() / 1024.0;
		// Sizes are in kilobytes (bytes divided by 1024); an original already at or under the
		// limit returns true without writing destPath.
		if (fileSizeLimit_k >= fileSize) {
			return true;
		}
		IdentifyCmd identifyCmd = getIdentifyCmd();
		// Built with a plain IMOperation, so the configured profile and colour space are not added
		// to this identify run.
		IMOperation op = new IMOperation();
		// 查看图片信息命令：identify -verbose 文件名称
		op.verbose();
		// 取源图片第一帧
		op.addImage(1);
		ArrayListOutputConsumer output = new ArrayListOutputConsumer();
		identifyCmd.setOutputConsumer(output);
		try {
			identifyCmd.run(op, srcPath);
		} catch (IOException | InterruptedException | IM4JavaException e) {
			logger.error("计算原图片质量时出错", e);
			return false;
		}
		// 获取源文件的quality大小，没取到则赋值为100
		double quality = output.getOutput().stream().filter((string) -> {
			string = string.trim().toLowerCase();
			if (string.startsWith("quality:") || string.startsWith("jpeg-quality:")) {
				return true;
			}
			return false;
		}).findFirst().map((string) -> Double.valueOf(string.split(":")[1].trim())).orElse(100.0);
		/*
		 * 根据已知的质量与文件大小的上下限按比例估算质量，逐步逼近目标文件大小。
		 * 压缩范围为0到原始品质。
		 * */
		/*
		 * result记录目前压缩是否成功。默认失败
		 * minFileSize记录一次压缩中，历次压缩小于期望尺度的最大值
		 * maxFileSize记录一次压缩中，历次压缩大于期望尺度的最小值
		 * minQuality、maxQuality表示已知压缩品质范围值。minQuality表示小于限制大小的最大质量，maxQuality表示大于限制大小的最小质量
		 * resultFileSize表示小于限制大小的最近一次输出文件大小，resultQuality表示该次的压缩品质
		 * count为计算量
		 * */
		boolean result = false;
		double minFileSize = 0;
		double maxFileSize = fileSize;
		double minQuality = 0;
		double maxQuality = quality;
		double resultFileSize = Double.MAX_VALUE;
		double resultQuality = Double.MAX_VALUE;
		int count = 0;
		// Repeats until the output lies between limit minus threshold and the limit, or the two
		// size bounds meet.
		while ((fileSize > fileSizeLimit_k || fileSizeLimit_k - threshold > fileSize) && maxFileSize != minFileSize) {
			count++;
			// 根据预计的比例算出大概的质量
			quality = (maxQuality - minQuality) * (fileSizeLimit_k - minFileSize) / (maxFileSize - minFileSize) + minQuality;
			/*
			 * 极端情况：质量上限和下限近似重合或迭代次数过多时无法继续逼近
			 * 此时将目标文件值改为已取得的结果值，停止该次压缩。
			 * */
			if (maxQuality <= minQuality + 1e-12 || count >= 500) {
				// This pass's quality was already computed from the old bounds; the reset sets the
				// limit and all bounds to the most recent under-limit size and quality, which are
				// still Double.MAX_VALUE if no pass has gone under yet.
				logger.info("minQuality、maxQuality间距过小(分别为" + minQuality + "和" + maxQuality + ")，" + "无法取得理想的文件大小值。将目标值重设为" + resultFileSize + "原来为（" + fileSizeLimit_k + "）");
				maxQuality = resultQuality;
				minQuality = resultQuality;
				fileSizeLimit_k = resultFileSize;
				maxFileSize = resultFileSize;
				minFileSize = resultFileSize;
			}
			// Every pass re-encodes the original rather than the last output, so losses do not
			// compound; destPath is overwritten each time and holds the last pass's file when the
			// loop ends.
			op = new IMOperation();
			op.addImage(srcPath);
			op.quality(quality);
			op.addImage(destPath);
			ConvertCmd convertCmd = getConvertCmd();
			try {
				convertCmd.run(op);
			} catch (IOException | InterruptedException | IM4JavaException e) {
				logger.error("进行图片压缩时出错。参数：" + "srcPath=" + srcPath + ",quality=" + quality + ",destPath=" + destPath);
				return false;
			}
			File destFile = new File(destPath);
			fileSize = destFile.length() / 1024.0;
			// result becomes true once any pass lands under the limit and stays true for later
			// passes.
			if (fileSize < fileSizeLimit_k) {
				resultFileSize = fileSize;
				resultQuality = quality;
				result = true;
			}
			// 如果当前文件大小大于预期大小，则更新最大值参数
			if (fileSize > fileSizeLimit_k) {
				// The new point replaces the bound on its side of the limit, narrowing the quality
				// range; an exact hit collapses both bounds so the loop's second condition ends
				// it.
				maxFileSize = fileSize;
				maxQuality = quality;
			} else if (fileSize < fileSizeLimit_k) {
				// 如果当前文件大小小于预期大小，则更新最小值参数
				minFileSize = fileSize;
				minQuality = quality;
			} else {
				// 如果当前文件大小等于预期大小，则跳出循环
				maxFileSize = fileSize;
				minFileSize = fileSize;
				maxQuality = quality;
				minQuality = quality;
			}
		}
		logger.info("经过" + count + "次迭代操作，获得文件大小为" + fileSize + "（限制为" + fileSizeLimit_k + "以内，允许有" + threshold + "的差距）");
		return result;
	}
	
	/**
	 * 多文件根据宽度的缩放
	 * @param originals	原图列表
	 * @param targets		输出图列表
	 * @param scaleWidth 与原图对应的scaleWidth列表
	 * @return
	 */
	public static boolean batchResizeByWidth (List<String> originals, List<String> targets, List<Integer> scaleWidth) {
        try{
        	// im4java's ProcessExecutor is a thread pool; each image's work is submitted as soon
        	// as it is built, so different images convert in parallel.
        	ProcessExecutor exec = new ProcessExecutor();
        	// The three lists are read by the same index, so targets and scaleWidth need at least
        	// as many entries as originals.
        	int len = originals.size();
        	ProcessTask pt = null;
        	List<ProcessTask> tasks = new ArrayList<>();
        	for(int i=0; i<len; i++) {
        		String src = originals.get(i);
        		String target = targets.get(i);

        		// A missing or unreadable original fails the batch.
        		getSize(originals.get(i));

                ConvertCmd cmd = getConvertCmd();
                IMOperation op = getOperation();
                op.addImage(src);
                if (hasQuality(src)) {
                	String tmp = target + ".png";
                	// Width only, so the tool derives the height from the source's aspect ratio.
                	op.resize(scaleWidth.get(i));
                	op.addImage(tmp);
                	// The PNG step and the JPEG step run one after the other in one task.
                	ProcessTask png = cmd.getProcessTask(op);

                	cmd = getConvertCmd();
                    op = getOperation();
                	op.addImage(tmp);
                	keepQuality(src, op);
                	op.addImage(target);
                	ProcessTask jpg = cmd.getProcessTask(op);
                	// Both steps are recorded so throwFailedStep can see a failure of either.
                	tasks.addAll(Arrays.asList(png, jpg));
                	// The JPEG step reads the PNG the first step wrote, so both run in this order
                	// on one thread; each run keeps its own exception in its task, and the
                	// temporary file is then deleted.
                	exec.execute(() -> { png.run(); jpg.run(); FileUtils.deleteQuietly(Paths.get(tmp)); });
                } else {
                	keepQuality(src, op);
                	op.resize(scaleWidth.get(i));
                	op.addImage(target);
                	pt = cmd.getProcessTask(op);
                	tasks.add(pt);
                	exec.execute(pt);
                }
        	}
        	// Shutdown lets queued work finish; the loop then waits in two-second slices until
        	// every task has ended, with no overall limit.
        	exec.shutdown();
        	while (!exec.awaitTermination(2, TimeUnit.SECONDS));
        	// Any step's exception is rethrown here and logged by the catch, so the whole batch
        	// returns false even though other images were written.
        	throwFailedStep(tasks);
            return true;
        }catch (Exception e){
            logger.error("resize error", e);
            return false;
        }
    }
	
	/**
	 * 多文件根据宽度或高度的缩放(可能长或宽超过预计)
	 * @param originals	原图列表
	 * @param targets		输出图列表
	 * @param scaleWidthOrHeight 与原图对应的较长边目标尺寸列表
	 * @return
	 */
	public static boolean batchResizeByWidthOrHeight (List<String> originals, List<String> targets, List<Integer> scaleWidthOrHeight) {
        try{
        	ProcessExecutor exec = new ProcessExecutor();
        	int len = originals.size();
        	ProcessTask pt = null;
        	List<ProcessTask> tasks = new ArrayList<>();
        	for(int i=0; i<len; i++) {
        		String src = originals.get(i);
        		String target = targets.get(i);

        		// The longer side gets the requested size: landscape or square images are bounded
        		// by width, portrait ones by height, e.g. 1200x800 with 600 gives 600x400 and
        		// 800x1200 gives 400x600.
        		int[] size = getSize(originals.get(i));
            	int width = size[0];
            	int height = size[1];
            	Integer scaleWidth = null;
                Integer scaleHeight = null;
                if (width >= height) {
                    scaleWidth = scaleWidthOrHeight.get(i);
                } else {
                    scaleHeight = scaleWidthOrHeight.get(i);
                }

                ConvertCmd cmd = getConvertCmd();
                IMOperation op = getOperation();
                op.addImage(src);
                if (hasQuality(src)) {
                	String tmp = target + ".png";
                	// The side left null is left out of the geometry, so the tool keeps the aspect
                	// ratio.
                	op.resize(scaleWidth, scaleHeight);
                	op.addImage(tmp);
                	ProcessTask png = cmd.getProcessTask(op);
                	
                	cmd = getConvertCmd();
                    op = getOperation();
                	op.addImage(tmp);
                	keepQuality(src, op);
                	op.addImage(target);
                	ProcessTask jpg = cmd.getProcessTask(op);
                	tasks.addAll(Arrays.asList(png, jpg));
                	// Same ordered two-step task as in batchResizeByWidth, for the same reason.
                	exec.execute(() -> { png.run(); jpg.run(); FileUtils.deleteQuietly(Paths.get(tmp)); });
                } else {
                	keepQuality(src, op);
                	op.resize(scaleWidth, scaleHeight);
                	op.addImage(target);
                	pt = cmd.getProcessTask(op);
                	tasks.add(pt);
                	exec.execute(pt);
                }
        	}
        	exec.shutdown();
        	while (!exec.awaitTermination(2, TimeUnit.SECONDS));
        	throwFailedStep(tasks);
            return true;
        }catch (Exception e){
            logger.error("resize error", e);
            return false;
        }
    }

	/**
	 * A failed step fails the batch: its exception is thrown once every step has ended.
	 */
	private static void throwFailedStep(List<ProcessTask> tasks) throws Exception {
		// get() blocks until that task ends; tasks are checked in submission order, so the first
		// failure in the list is thrown and later ones are not reported.
		for (ProcessTask task : tasks) {
			if (task.get().getException() != null) {
				throw task.get().getException();
			}
		}
	}
	
	/**
	 * 水印处理（ps：添加后的水印建议大于30*30）
	 * @param original	原图
	 * @param remark		水印
	 * @param target		输出图
	 * @param orientation 定位坐标
	 * @param offsetX 偏移
	 * @param offsetY 偏移
	 * @param transparency 透明度(0-100)
	 * @return
	 */
	public static boolean mark (String original, String remark, String target, String orientation, int offsetX, int offsetY, int transparency) {
		try {
        	// The watermark's own pixel size goes into the geometry so it is composited unscaled,
        	// shifted by the offsets from the gravity corner.
        	int[] size = getSize(remark);

			CompositeCmd cmd = getCompositeCmd();
			IMOperation op = getOperation();
			op.gravity(orientation);
			// Dissolve blends the watermark in at the given percent, so 100 shows it fully and
			// lower values let more of the base show through.
			op.dissolve(transparency);
			// For a JPEG original the output keeps that file's quality.
			keepQuality(original, op);
			op.geometry(size[0], size[1], offsetX, offsetY);
			// Composite takes the overlay first, then the base image, then the output, so these
			// three lines must stay in this order.
			op.addImage(remark);
			op.addImage(original);
			op.addImage(target);
            FileUtils.createParentFolder(Paths.get(target));
			cmd.run(op);
			return true;
		} catch (Exception e) {
			logger.error("error", e);
			return false;
		}
	}
	
	/**
	 * 获得图片宽度与高度
	 * @param path 图片路径
	 * @return [0] 宽度, [1] 高度
	 * @throws AppException
	 */
	public static int[] getSize(String path) throws AppException {
		try {
			IMOperation op = new IMOperation();
			// 输出图片信息命令：identify -format "%w,%h," 文件名称
			op.format("%w,%h,");
			// 取源图片第一帧
	        op.addImage(1);
			IdentifyCmd identifyCmd = getIdentifyCmd();
			ArrayListOutputConsumer output = new ArrayListOutputConsumer();
			identifyCmd.setOutputConsumer(output);
			identifyCmd.run(op, path);
			// The trailing comma in the format keeps the fields separable, e.g. "640,480," splits
			// into 640 and 480.
			String[] sizes = output.getOutput().get(0).split(",");
			return new int[] {Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1])};
		} catch (Exception e) {
			logger.error("无法取得图片信息" + path);
			logger.error("error", e);
		}
		// Every failure, including unparsable output, is logged and replaced by an AppException
		// with the ACCESS_ERROR code, so callers never receive a partial array.
		throw new AppException("无法获取图片尺寸:" + path, "ACCESS_ERROR");
	}
	
	/**
	 * 获得图片品质
	 * @param path 图片路径
	 * @return 100代表原图
	 * @throws AppException
	 */
	public static double getQuality(String path) throws AppException {
		// 不存在品质的文件默认返回100
		if (!hasQuality(path)) {
			// A non-JPEG path returns 100 without running identify, so even a missing PNG yields
			// 100.
			return 100;
		}
		try {
			IdentifyCmd cmd = getIdentifyCmd();
			IMOperation op = new IMOperation();
			// 查看图片信息命令：identify -verbose 文件名称
			op.verbose();
			// 取源图片第一帧
	        op.addImage(1);
			ArrayListOutputConsumer output = new ArrayListOutputConsumer();
			cmd.setOutputConsumer(output);
			cmd.run(op, path);
			// Same parsing as in resizeByFileSizeLimit, but a JPEG with no quality line yields 90.
			return output.getOutput().stream().filter((string) -> {
				string = string.trim().toLowerCase();
				if (string.startsWith("quality:") || string.startsWith("jpeg-quality:")) {
					return true;
				}
				return false;
			}).findFirst().map((string) -> Double.valueOf(string.split(":")[1].trim())).orElse(90.0);
		} catch (Exception e) {
			logger.error("无法取得图片质量" + path);
			logger.error("error", e);
		}
		// Reached only when identify or parsing failed; the exception carries the path.
		throw new AppException("无法获取图片质量:" + path);
	}
	
	/**
	 * Each call builds a new command bound to magickDir and the configured tool, so no command
	 * object is shared between calls.
	 */
	private static ConvertCmd getConvertCmd() {
		ConvertCmd cmd = new ConvertCmd(useGm);
		cmd.setSearchPath(magickDir);
		return cmd;
	}
	
	private static CompositeCmd getCompositeCmd() {
		CompositeCmd cmd = new CompositeCmd(useGm);
		cmd.setSearchPath(magickDir);
		return cmd;
	}
	
	private static IdentifyCmd getIdentifyCmd() {
		IdentifyCmd cmd = new IdentifyCmd(useGm);
		cmd.setSearchPath(magickDir);
		return cmd;
	}
	
	/**
	 * Operations from here start with the configured profile and colour space, so those options
	 * precede the first input; the colour space is given both as a conversion and through set.
	 * Operations built directly with new IMOperation skip both.
	 */
	private static IMOperation getOperation() {
		IMOperation op = new IMOperation();
		if (org.apache.commons.lang3.StringUtils.isNotBlank(profile)) {
			op.profile(profile);
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(colorSpace)) {
			op.colorspace(colorSpace);
			op.set("colorspace", colorSpace);
		}
		return op;
	}

	/**
	 * 自定义水印位置
	 * @param srcImgPath
	 * @param targetPath
	 */
	public static void markImageByIcon(String srcImgPath, String targetPath, ImageWatermarkInfo imageWatermarkInfo) {
		// NorthWest gravity makes the position values offsets from the top-left corner; the 0 to 1
		// alpha is scaled to a percent and truncated, e.g. 0.5 gives 50.
		if (!mark(srcImgPath, imageWatermarkInfo.getIconPath(), targetPath, "NorthWest",
				imageWatermarkInfo.getPositionWidth(), imageWatermarkInfo.getPositionHeight(), (int) (imageWatermarkInfo.getAlpha() * 100))) {
			// AppException needs no throws clause here, so a failed mark surfaces as an unchecked
			// exception rather than a false result.
			throw new AppException("method markImageByIcon in the ImageUtils occured exception");
		}
	}

	/**
	 * 根据标注在原图上绘制矩形框
	 *
	 * @param srcPath
	 * @param destPath
	 * @param width
	 * @param height
	 * @param x
	 * @param y
	 */
	public static boolean drawRectangleOne(String srcPath, String destPath, int width, int height, int x, int y,
			String borderColor, String fillColor, int borderWidth) {
		// Built without getOperation, so the configured profile and colour space are not applied
		// here.
		IMOperation op = new IMOperation();
		// 参照图片坐标
		// 矩形属性：rectangle x1,y1 x2,y2
		op.draw("rectangle " + x + "," + y + " " + (x + width) + "," + (y + height));
		// 边框颜色
		op.stroke(org.apache.commons.lang.StringUtils.isBlank(borderColor) ? "#ff0000" : borderColor);
		// 边框宽度
		op.strokewidth(borderWidth < 0 ? 3 : borderWidth);
		// 填充颜色，默认无填充
		op.fill(org.apache.commons.lang.StringUtils.isBlank(fillColor) ? "none" : fillColor);
		op.addImage();
		op.addImage();
		ConvertCmd cmd = getConvertCmd();
		try {
			cmd.run(op, srcPath, destPath);
			return true;
		} catch (Exception e) {
			logger.error("method drawRectangleOne in the ImageUtils occured exception: " + e);
			return false;
		}
	}

	/**
	 * 画多矩形到图像上
	 *
	 * @param src
	 * @param dest
	 * @param rectangleList
	 * @param scale
	 * @return
	 */
	public static boolean drawRectangle(String src, String dest, String[] rectangleList, double scale, int borderWidth,
			String borderColor, String fillColor) {
		boolean result = false;
		File srcFile = new File(src);
		if (!srcFile.exists() && !srcFile.isFile()) {
			return false;
		}

		// Each entry is x,y,width,height,flag; only flag 0 draws, with all four numbers multiplied
		// by scale and truncated, e.g. "10,20,100,50,0" at scale 2 draws at 20,40 sized 200x100.
		for (String rectangle : rectangleList) {
			String[] data = rectangle.split(",");
			if (data.length >= 5 && data[4].equals("0")) {
				result = drawRectangleOne(src, dest, (int) (scale * Double.parseDouble(data[2])),
						(int) (scale * Double.parseDouble(data[3])), (int) (scale * Double.parseDouble(data[0])),
						(int) (scale * Double.parseDouble(data[1])), borderColor, fillColor, borderWidth);
				// Later rectangles are drawn onto dest, so they accumulate in one file; result
				// reflects the last drawn one and stays false, with dest unwritten, when no entry
				// has flag 0.
				src = dest;
			}
		}
		return result;
	}

	/**
	 * 对图片局部进行马赛克操作
	 *
	 * @param src
	 * @param dest
	 * @param size
	 * @param startx
	 * @param starty
	 * @param width
	 * @param height
	 * @return
	 * @throws Exception
	 */
	public static boolean mosaic(String src, String dest, double size, double startx, double starty, double width,
			double height) throws Exception {
		File file = new File(src);
		if (!file.exists() && !file.isFile()) {
			return false;
		}

		// The image is read and edited in memory with Java2D rather than the command-line tools.
		BufferedImage bi = ImageIO.read(file);

		// Rejects a block larger than the image, a non-positive block size and a start point
		// outside the image.
		if ((bi.getWidth() < size) || (bi.getHeight() < size) || (size <= 0) || (startx < 0) || (starty < 0)
				|| (startx > bi.getWidth()) || (starty > bi.getHeight())) {
			return false;
		}
		double xcount = 0;
		double ycount = 0;

		// 进行面积调整
		width = startx + width > bi.getWidth() ? bi.getWidth() - startx : width;
		height = starty + height > bi.getHeight() ? bi.getHeight() - starty : height;

		// 计算水平方向有多少块
		if (width % size == 0) {
			xcount = width / size;
		} else {
			xcount = Math.floor(width / size) + 1;
		}

		// 计算垂直方向有多少块
		if (height % size == 0) {
			ycount = height / size;
		} else {
			ycount = Math.floor(height / size) + 1;
		}

		double x = startx;
		double y = starty;
		double mwidth = 0D;
		double mheight = 0D;
		Graphics2D gs = bi.createGraphics();

		for (int i = 0; i < xcount; i++) {
			for (int j = 0; j < ycount; j++) {
				// 当达到边界时调整矩形，防止取点时达到图片外面去了
				mwidth = size;
				mheight = size;

				// The last column and row shrink to what remains of the region, like the 5-wide
				// remainder above, so drawing stays inside it.
				if (i == xcount - 1) {
					mwidth = startx + width - x;
				}

				if (j == ycount - 1) {
					mheight = starty + height - y;
				}

				int centerX = (int) x;
				int centerY = (int) y;

				// The sample point is the block's centre, rounded down for odd sizes, e.g. a
				// 10-wide block at x 40 samples x 45 and a 5-wide one samples x 42.
				if (mwidth % 2 == 0) {
					centerX = (int) (centerX + mwidth / 2);
				} else {
					centerX = (int) (centerX + (mwidth - 1) / 2);

				}

				if (mheight % 2 == 0) {
					centerY = (int) (centerY + mheight / 2);
				} else {
					centerY = (int) (centerY + (mheight - 1) / 2);
				}
				// Each block is filled with the colour of that single pixel; the sample is read
				// before its own block is painted over.
				Color color = new Color(bi.getRGB(centerX, centerY));
				gs.setColor(color);
				gs.fillRect((int) x, (int) y, (int) mwidth, (int) mheight);
				y += size;
			}

			y = starty;
			x += size;
		}
		gs.dispose();
		try (FileOutputStream out = new FileOutputStream(dest)) {
			// The format name comes from the source's extension, so dest is written in the
			// source's format whatever its own name.
			ImageIO.write(bi, FileUtils.getExtension(src).toUpperCase(), out);
		}
		return true;
	}

	/**
	 * 画多马赛克区域到图像上
	 *
	 * @param src
	 * @param dest
	 * @param rectangleList
	 * @param scale
	 * @return
	 */
	public static boolean drawMosaic(String src, String dest, String[] rectangleList, double scale, double mosaicSize) {
		boolean result = false;
		for (String rectangle : rectangleList) {
			String[] data = rectangle.split(",");
			// Uses the same x,y,width,height,flag layout as drawRectangle, but flag 1 marks mosaic
			// areas; values are scaled without truncation.
			if (data.length >= 5 && data[4].equals("1")) {
				try {
					if (!mosaic(src, dest, mosaicSize, scale * Double.parseDouble(data[0]),
							scale * Double.parseDouble(data[1]), scale * Double.parseDouble(data[2]),
							scale * Double.parseDouble(data[3]))) {
						// A rejected region stops the loop with false, leaving dest holding the
						// areas already done.
						return false;
					}
					// Chaining through dest accumulates areas; result stays false when no entry
					// has flag 1.
					src = dest;
					result = true;
				} catch (Exception e) {
					logger.error("method drawMosaic in the ImageUtils occured exception: " + e);
					e.printStackTrace();
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * 画模糊区域到图像上
	 *
	 * @param src
	 * @param dest
	 * @param rectangleList
	 * @param scale
	 * @return
	 */
	public static boolean markBlur(String src, String dest, String[] rectangleList, double scale) {
		boolean result = false;
		for (String rectangle : rectangleList) {
			String[] data = rectangle.split(",");
			// Also picks flag 1 entries, so one list can drive either mosaic or blur; each area is
			// blurred with radius 80 and sigma 3.
			if (data.length >= 5 && data[4].equals("1")) {
				try {
					blur(src, dest, (int) (scale * Double.parseDouble(data[2])),
							(int) (scale * Double.parseDouble(data[3])), (int) (scale * Double.parseDouble(data[0])),
							(int) (scale * Double.parseDouble(data[1])), 80, 3);
					src = dest;
					result = true;
				} catch (Exception e) {
					logger.error("method drawMosaic in the ImageUtils occured exception: " + e);
					e.printStackTrace();
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * 对图片局部进行模糊处理
	 *
	 * @param srcPath
	 * @param destPath
	 * @param width
	 * @param height
	 * @param x
	 * @param y
	 * @param radius
	 * @param sigma
	 */
	public static void blur(String srcPath, String destPath, int width, int height, int x, int y, double radius,
			double sigma) {
		IMOperation op = new IMOperation();
		// 参照图片坐标
		op.region(width, height, x, y);
		op.blur(radius, sigma);
		op.addImage();
		op.addImage();
		ConvertCmd cmd = getConvertCmd();
		try {
			cmd.run(op, srcPath, destPath);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure surfaces as AppException rather than a false result, and markBlur catches
			// it.
			throw new AppException("无法模糊图片:" + srcPath);
		}
	}

	/**
	 * 图片模糊
	 *
	 * @param src
	 * @param dest
	 * @param radius
	 * @param sigma
	 * @return
	 */
	public static boolean blur(String src, String dest, double radius, double sigma) {
		IMOperation op = new IMOperation();
		// 模糊属性设置
		op.blur(radius, sigma);
		op.addImage();
		op.addImage();
		ConvertCmd cmd = getConvertCmd();
		try {
			cmd.run(op, src, dest);
			return true;
		} catch (Exception e) {
			logger.error("error", e);
			return false;
		}
	}

	private static void keepQuality(String src, IMOperation op) {
		// Only JPEG sources get their own quality added; getQuality may throw AppException, which
		// callers' catch blocks turn into false.
		if (hasQuality(src)) {
			op.quality(getQuality(src));
		}
	}

	private static boolean hasQuality(String src) {
		// Decided by file name alone, case-insensitively: .jpg and .jpeg count, so JPEG data under
		// another extension is treated as having no quality.
		String lowerName = src.toLowerCase();
		if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
			return true;
		}
		return false;
	}

}
