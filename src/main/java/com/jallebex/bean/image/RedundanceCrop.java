/*
 * Crops an image to a target width and height by chopping off its west, east, north and south
 * edges in turn. apply first runs the predecessors' effect to predict the size the image will have
 * after them. It then runs the predecessors followed by four Chops, as one list, through the
 * static apply from src to dest. Without a point the excess is split between opposite edges; with
 * one, its left and top values set what comes off the west and north.
 */
package com.jallebex.bean.image;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.geometry.Point2;
import com.jallebex.exception.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RedundanceCrop extends AbstractImageOperation {

    private int targetWidth;
    private int targetHeight;
    private Point2<Integer> howTo;

    public RedundanceCrop(Point2<Integer> howTo, int targetWidth, int targetHeight) {
        this.howTo = howTo;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public void apply(String src, String dest) {

        List<ImageOperation> operations = new ArrayList<>();
        // The predecessors run again here, in order and before the chops, as part of this crop.
        operations.addAll(predecessors);
        Image image = Image.fromFile(src);

        // Sizes are predicted, not read from intermediate files, so the chop amounts hold only if
        // each predecessor's effect matches its apply.
        for (ImageOperation predecessor : predecessors) {
            image = predecessor.effect(image);
        }

        // With no point and a width of 1001 to reach 800, the west chop takes (1001-800)/2 = 100.
        // The east chop then takes 901-800 = 101, so an odd extra pixel comes off the east.
        int leftPixel = howTo == null ? (image.getWidth() - targetWidth) / 2 : howTo.left;
        Chop westChop = new Chop(Direction.WEST, leftPixel, 0);
        image = westChop.effect(image);
        operations.add(westChop);

        Chop eastChop = new Chop(Direction.EAST, image.getWidth() - targetWidth, 0);
        image = eastChop.effect(image);
        operations.add(eastChop);

        // The same split is used for height, computed after both width chops. The extra pixel from
        // an odd excess comes off the south.
        int topPixel = howTo == null ? (image.getHeight() - targetHeight) / 2 : howTo.top;
        Chop northChop = new Chop(Direction.NORTH, 0, topPixel);
        image = northChop.effect(image);
        operations.add(northChop);

        Chop southChop = new Chop(Direction.SOUTH, 0, image.getHeight() - targetHeight);
        image = southChop.effect(image);
        operations.add(southChop);

        // An IOException from the file copies is logged and rethrown as an AppException.
        try {
            apply(src, dest, operations);
        } catch (IOException e) {
            logger.error("error", e);
            throw new AppException("Cannot crop redundance");
        }
    }

    /**
     * Reports the target size whatever size the input has.
     */
    @Override
    public Image effect(Image image) {
        Image cropped = image.clone();
        cropped.setWidth(targetWidth);
        cropped.setHeight(targetHeight);
        return cropped;
    }
}
