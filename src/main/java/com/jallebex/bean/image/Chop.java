/*
 * Removes a strip of pixels from one side of an image file, with the side given by a direction and
 * the width and height of the strip given by two counts.
 */
package com.jallebex.bean.image;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.util.ImageUtils;

public final class Chop extends AbstractImageOperation {

    private int horizontalPixel;
    private int verticalPixel;
    private Direction direction;

    public Chop(Direction direction, int horizontalPixel, int verticalPixel) {
        this.direction = direction;
        this.horizontalPixel = horizontalPixel;
        this.verticalPixel = verticalPixel;
    }

    @Override
    public void apply(String src, String dest) {
        // When neither count is positive nothing is written, so a dest that differs from src is
        // not created.
        if (horizontalPixel > 0 || verticalPixel > 0) {
            ImageUtils.chop(src, dest, direction.toString(), horizontalPixel, verticalPixel);
        }
    }

    @Override
    public Image effect(Image image) {
        Image chopped = image.clone();
        // Counts below zero subtract nothing. For example, 800x600 with 100 horizontal and 0
        // vertical gives 700x600.
        chopped.setWidth(image.getWidth() - Math.max(horizontalPixel, 0));
        chopped.setHeight(image.getHeight() - Math.max(verticalPixel, 0));
        return chopped;
    }
}
