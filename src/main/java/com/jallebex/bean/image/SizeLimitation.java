package com.jallebex.bean.image;

import com.jallebex.exception.AppException;
import com.jallebex.util.FileUtils;
import com.jallebex.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public final class SizeLimitation extends AbstractImageOperation {

    private int width;
    private int height;
    private int maxSize;
    private int minQuality = 75; // 最低质量0-100
    private int maxTryCount = 3; // 最大尝试次数
    private int pixelReduceStep = 100; // 缩小步长100像素
    private int qualityReduceStep = 5; // 质量缩小步长

    public SizeLimitation(int width, int height, int maxSize) {
        this.width = width;
        this.height = height;
        this.maxSize = maxSize;
    }

    public void setMinQuality(int minQuality) {
        this.minQuality = minQuality;
    }

    public void setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
    }

    @Override
    public void apply(String src, String dest) {

        // All work below is done on dest; src is only copied there first.
        File image = new File(dest);

        try {
            if (!dest.equals(src)) {
                // A different extension goes through ImageUtils.copy; the same extension uses a
                // plain byte copy. A failed copy stops the operation.
                if (!FileUtils.getExtension(src).toLowerCase().equals(FileUtils.getExtension(dest).toLowerCase())) {
                    if (!ImageUtils.copy(src, dest)) {
                        throw new IOException("Cannot copy " + src);
                    }
                } else {
                    org.apache.commons.io.FileUtils.copyFile(new File(src), image);
                }
            }
        } catch (IOException e) {
            logger.error("error", e);
            throw new AppException("Cannot copy image");
        }

        int[] sizes = ImageUtils.getSize(dest);
        logger.error("getImageItem before length:" + image.length() + ",size:" + sizes[0] + "," + sizes[1]);

        int scaleWidth = sizes[0];
        // 压缩尺寸：保持长宽比缩小到每个设定的限制之内
        if ((width != 0 && sizes[0] > width) || (height != 0 && sizes[1] > height)) { // 其中一边需要压缩
            scaleWidth = fitWidth(sizes[0], sizes[1]);
            ImageUtils.resizeByWidth(dest, dest, scaleWidth, false);
        }

        boolean isPng = dest.toLowerCase().endsWith(".png");

        // 压缩质量
        if (maxSize != 0) {
            int count = 0;
            long length = image.length();
            File target = image;

            // Runs at most maxTryCount passes while the file is larger than maxSize bytes, so the
            // result can still exceed maxSize.
            while (length > maxSize && count++ < maxTryCount) { // 需要压缩
                double quality = ImageUtils.getQuality(dest);

                // A PNG is first converted to dest + ".jpg", and later passes work on that new
                // file. The result is moved back to dest at the end.
                if (isPng) {
                    String tmp = dest + ".jpg";
                    ImageUtils.copy(dest, tmp); // 转为jpg以节省空间
                    dest = tmp;
                    image = new File(dest);
                    isPng = false;
                } else {
                    // Quality is lowered by qualityReduceStep, not below minQuality, and then divided
                    // by 10. For example, quality 85 gives 8.0.
                    ImageUtils.resizeByQuality(dest, dest, (Math.max(quality - qualityReduceStep, Math.min(quality, minQuality)) / 10));
                }

                length = new File(dest).length();/*-- 更新/--*/
                logger.error("getImageItem after length:" + length + ",size:" + scaleWidth);
            }
            image.renameTo(target);
        }
    }

    @Override
    public Image effect(Image image) {
        // As in apply: the image is scaled down, keeping its ratio, to the width at which each limit
        // that is set holds; within its limits it keeps its size.
        int scaleWidth = fitWidth(image.getWidth(), image.getHeight());
        return new Image(scaleWidth, (int) Math.round((double) (image.getHeight() * scaleWidth) / image.getWidth()));
    }

    /** The widest width, no wider than w, at which a w x h picture keeps each limit that is set. */
    private int fitWidth(int w, int h) {
        int fit = width != 0 ? Math.min(w, width) : w;
        return height != 0 && h > height ? Math.min(fit, height * w / h) : fit;
    }
}
