/*
 * Scales an image file down to a maximum width and keeps its aspect ratio. An image no wider than
 * the limit is only copied.
 */
package com.jallebex.bean.image;

import com.jallebex.util.ImageUtils;

public final class Resize extends AbstractImageOperation {

    private int width;

    public Resize(int width) {
        this.width = width;
    }

    @Override
    public void apply(String src, String dest) {

        Image image = Image.fromFile(src);

        // The check reads the real width from src. An image exactly at the limit, for example 800
        // wide with a limit of 800, is copied and not resized.
        if (image.getWidth() > width) {
            ImageUtils.resizeByWidth(src, dest, width, false);
        } else {
            ImageUtils.copy(src, dest);
        }
    }

    @Override
    public Image effect(Image image) {
        Image resized = image.clone();
        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();// 原高

        // Uses the same rule as apply, so the predicted size and the real size agree.
        if (originalWidth > width) {
            resized.setWidth(width);
            // Keeps the aspect ratio and rounds, as ImageMagick does. For example, 1000x750 at
            // width 333 gives a height of 250.
            resized.setHeight((int) Math.round((double) (originalHeight * width) / originalWidth));
        }
        return resized;
    }
}
