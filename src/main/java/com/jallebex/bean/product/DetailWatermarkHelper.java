/*
 * Finds watermark placeholder elements in an HTML fragment, turns their inline CSS offsets into
 * pixel positions, fetches watermark settings from a remote service and stamps the watermark image
 * onto a local picture. findWatermarks yields one WatermarkPoint per placeholder, and getWatermark
 * yields the Watermark or null. markImage combines both for one source file. A WatermarkPoint
 * keeps only an offset and the edges it is measured from. It becomes a top-left pixel position
 * once getMarkPoint knows the source and watermark sizes, and Watermark then decides per position
 * whether its colour-reversed copy is drawn instead.
 */
package com.jallebex.bean.product;

import static com.jallebex.bean.geometry.Direction.EAST;
import static com.jallebex.bean.geometry.Direction.NORTH;
import static com.jallebex.bean.geometry.Direction.SOUTH;
import static com.jallebex.bean.geometry.Direction.WEST;
import static com.jallebex.util.JsonUtils.read;
import static java.lang.Math.abs;

import com.fasterxml.jackson.databind.JsonNode;
import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.bean.communication.RemoteService;
import com.jallebex.bean.communication.StandardRemoteService;
import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.geometry.Point;
import com.jallebex.bean.html.StyleElement;
import com.jallebex.bean.image.Image;
import com.jallebex.bean.image.ImageService;
import com.jallebex.bean.image.OpenCvReverseColor;
import com.jallebex.bean.image.ReverseColor;
import com.jallebex.bean.image.StandardImageService;
import com.jallebex.entity.template.Template;
import com.jallebex.entity.watermark.AbstractWatermark.ColorType;
import com.jallebex.util.FileUtils;

import java.io.Serializable;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DetailWatermarkHelper implements Serializable {

    private static final long serialVersionUID = Long.MAX_VALUE;

    /**
     * Placement of one watermark: an offset read from inline CSS, whether it came from margin-* or
     * plain side properties, and which horizontal and vertical edges it is measured from.
     */
    public static class WatermarkPoint {
        public enum Type {
            MARGIN, ABSOLUTE;
        }

        private static Map<Direction, String> directionNames = new HashMap<>(4);
        static {
            directionNames.put(NORTH, "top");
            directionNames.put(EAST, "right");
            directionNames.put(SOUTH, "bottom");
            directionNames.put(WEST, "left");
        }

        public Point point;
        public Type type;
        public Direction horizontalPosition, verticalPosition;

        public WatermarkPoint() {
        }

        public WatermarkPoint(final StyleElement ele, final Type type,
                final Direction horizontalPosition, final Direction verticalPosition) {
            this.type = type;
            this.horizontalPosition = horizontalPosition;
            this.verticalPosition = verticalPosition;
            this.calcPoint(ele);
        }

        public WatermarkPoint(final Point point, final Type type,
                final Direction horizontalPosition, final Direction verticalPosition) {
            this.point = point;
            this.type = type;
            this.horizontalPosition = horizontalPosition;
            this.verticalPosition = verticalPosition;
        }

        /**
         * Converts the offset into the watermark's top-left corner in source pixels, clamping both
         * coordinates to at least 0. With an 800x600 source and a 100x50 watermark, EAST with x 20
         * gives 800-20-100 = 680, WEST with x -30 gives 800-30 = 770, SOUTH with y 15 gives
         * 600-15-50 = 535, and NORTH with y 10 keeps 10. Any other direction on an axis leaves
         * that coordinate at 0.
         */
        public Point getMarkPoint(final Image srcSizes, final Image watermarkSizes) {
            double x = 0, y = 0;

            if (WEST == horizontalPosition)
                x = point.x < 0 ? srcSizes.getWidth() + point.x : point.x;
            else if (EAST == horizontalPosition)
                x = srcSizes.getWidth() - abs(point.x) - watermarkSizes.getWidth();

            if (NORTH == verticalPosition)
                y = point.y < 0 ? srcSizes.getHeight() - abs(point.y) - watermarkSizes.getHeight() : point.y;
            else if (SOUTH == verticalPosition)
                y = srcSizes.getHeight() - abs(point.y) - watermarkSizes.getHeight();

            return new Point(Math.max(x, 0), Math.max(y, 0));
        }

        /**
         * Builds the property name from direction and type: ABSOLUTE with EAST and NORTH reads
         * "right" and "top", while MARGIN reads "margin-right" and "margin-top". A missing
         * property counts as 0.
         */
        private void calcPoint(final StyleElement ele) {
            final String prefix = Type.MARGIN == type ? "margin-" : "";
            final Double x = getAttrValue(ele, prefix + directionNames.get(horizontalPosition), 0.0);
            final Double y = getAttrValue(ele, prefix + directionNames.get(verticalPosition), 0.0);

            point = new Point(x, y);
        }

        /**
         * Removes every "px" and parses the rest, so "20px" gives 20.0 and a blank value falls
         * back to the default. Another unit such as "2em" makes Double.valueOf throw
         * NumberFormatException.
         */
        private static Double getAttrValue(final StyleElement ele, final String attr, final Double defaultValue) {
            if (!ele.hasStyle(attr))
                return defaultValue;

            final String px = ele.getStyle(attr).replace("px", "");
            return StringUtils.isBlank(px) ? defaultValue : Double.valueOf(px);
        }
    }

    public static class Watermark {
        public String path;
        public ColorType colorType;
        public int transparency;
        private ReverseColor colorReverser;
        private ImageService imageService;

        public Watermark(final String path, final int transparency, final ColorType colorType) {
            this.colorReverser = new OpenCvReverseColor();
            this.imageService = new StandardImageService();
            this.path = path;
            this.transparency = transparency;
            this.colorType = colorType;
        }

        /**
         * Samples the source region the watermark would cover, from the mark point to the point
         * plus the watermark width and height, and compares the depth with 180. A WHITE watermark
         * is reversed above 180 and a BLACK one at or below it, so depth 200 reverses WHITE but
         * not BLACK. Other colour types return false before any image is read.
         */
        public boolean shouldReverseColor(final String src, final Image watermarkSize, final Point point) {
            if (!probablyReverseColor()) return false;

            logger.error("here " + point.x + " " + point.y + " " + ((int) point.x + watermarkSize.getWidth()) + " " + ((int) point.y + watermarkSize.getHeight()));
            final double colorDepth = imageService.getColorDepth(src, (int) point.x, (int) point.y, (int) point.x + watermarkSize.getWidth(), (int) point.y + watermarkSize.getHeight());
            if ((colorDepth > 180 && ColorType.WHITE == colorType) || (colorDepth <= 180 && ColorType.BLACK == colorType)) return true;

            return false;
        }

        /**
         * Writes the reversed copy next to the watermark under a random UUID name with the same
         * extension and returns its path, and the caller must delete it. Unless the colour type is
         * BLACK or WHITE, this writes nothing and returns null.
         */
        public String reverseColor() {
            if (!probablyReverseColor()) return null;

            final String colorReversedWatermark = FileUtils.getFolder(path) + "/" + UUID.randomUUID() + "." + FileUtils.getExtension(path);
            colorReverser.apply(path, colorReversedWatermark);
            return colorReversedWatermark;
        }

        public void setColorReverser(final ReverseColor colorReverser) {
            this.colorReverser = colorReverser;
        }

        public void setImageService(final ImageService imageService) {
            this.imageService = imageService;
        }

        public void setColorType(final ColorType colorType) {
            this.colorType = colorType;
        }

        private boolean probablyReverseColor() {
            if (ColorType.BLACK != colorType && ColorType.WHITE != colorType) return false;

            return true;
        }
    }

    protected static Logger logger = LoggerFactory.getLogger(DetailWatermarkHelper.class);
    private RemoteService remoteService;
    private ImageService imageService;

    public DetailWatermarkHelper() {
        this.remoteService = new StandardRemoteService();
        this.imageService = new StandardImageService();
    }

    /**
     * Returns one WatermarkPoint per element with class "watermark", in document order. For an
     * image with class "screenshot" the search runs under the image itself. Otherwise it uses the
     * parent if any of its descendants match, else the grandparent, and counts only that
     * ancestor's direct children. An image without a parent yields an empty list.
     */
    public List<WatermarkPoint> findWatermarks(final Element image) {
        if (null == image.parent())
            return new ArrayList<>(0);

        Supplier<Stream<Element>> watermarkElements = null;
        if (image.hasClass("screenshot")) {
            watermarkElements = () -> image.select(".watermark").stream();
        } else {
            final Element ancestor = image.parent().select(".watermark").isEmpty() ? image.parent().parent() : image.parent();
            watermarkElements = () -> ancestor.children().stream().filter(ele -> ele.hasClass("watermark"));
        }

        return watermarkElements.get()
                                .map(ele -> getWatermarkPoint(ele))
                                .collect(Collectors.toList());
    }

    /**
     * Draws over src in place and returns the same path. A null watermark or no points returns src
     * untouched. Both image sizes and the reversed copy are made once, before the loop, even if no
     * point ends up using the copy; the copy is deleted after the loop.
     */
    public String markImage(final String src, final Watermark watermark, final List<WatermarkPoint> points) {
        if (null == watermark || CollectionUtils.isEmpty(points)) return src;

        final Image watermarkSizes = imageService.getSize(watermark.path);
        final Image srcSizes = imageService.getSize(src);
        final String colorReversedWatermark = watermark.reverseColor();
        for (final WatermarkPoint point : points) {
            final Point markPoint = point.getMarkPoint(srcSizes, watermarkSizes);
            final String watermarkPath = watermark.shouldReverseColor(src, watermarkSizes, markPoint) ? colorReversedWatermark : watermark.path;
            // The "NorthWest" anchor fits because getMarkPoint already turned east and south
            // placements into top-left offsets. Output overwrites the input, so each pass draws
            // over the previous result.
            imageService.mark(src, watermarkPath, src, "NorthWest", (int) markPoint.x, (int) markPoint.y, watermark.transparency);
        }
        if (null != colorReversedWatermark) FileUtils.deleteQuietly(Paths.get(colorReversedWatermark));

        return src;
    }

    /**
     * Returns null with no remote call when the group id is null, and null when the reply has no
     * "url". Transparency is multiplied by 100 and truncated, so 0.125 gives 12 and a missing
     * value gives 0. colorType must exactly match a ColorType constant name or Enum.valueOf throws
     * IllegalArgumentException.
     */
    public Watermark getWatermark(final Site site, final Template.Type templateType, final Long watermarkGroupId) {
        logger.error("here watermarkGroupId " + watermarkGroupId);
        if (null == watermarkGroupId) return null;

        MultiValueMap<String, String> params = new MultiValueHashMap<>();
        params.add("watermarkGroupId", String.valueOf(watermarkGroupId));
        params.add("type", "DETAILS");
        params.add("site", String.valueOf(site));
        params.add("templateType", String.valueOf(templateType));
        params.add("uri", "/communication/internal/jallebex/watermark");

        logger.error("get watermark params " + params);
        final String result = remoteService.invoke("web", params, true);
        logger.error("get watermark result " + result);
        final JsonNode json = read(result);
        return json.has("url")
                ? new Watermark(json.path("url").asText(), (int) (100 * json.path("transparency").asDouble()), Enum.valueOf(ColorType.class, json.path("colorType").asText()))
                : null;
    }

    public void setRemoteService(final RemoteService remoteService) {
        this.remoteService = remoteService;
    }

    /**
     * The type is MARGIN if any of the four margin-* styles is set, else ABSOLUTE. The side is
     * EAST if "right" or "margin-right" is set, else WEST, and SOUTH if "bottom" or
     * "margin-bottom" is set, else NORTH. So "right: 20px; bottom: 10px" becomes ABSOLUTE, EAST,
     * SOUTH at (20, 10).
     */
    private WatermarkPoint getWatermarkPoint(final Element ele) {
        final StyleElement styleEle = new StyleElement(ele);

        final WatermarkPoint.Type type = styleEle.hasStyle("margin-left") || styleEle.hasStyle("margin-right") || styleEle.hasStyle("margin-top") || styleEle.hasStyle("margin-bottom")
                        ? WatermarkPoint.Type.MARGIN
                        : WatermarkPoint.Type.ABSOLUTE;
        final Direction horizontalPosition = styleEle.hasStyle("right") || styleEle.hasStyle("margin-right") ? EAST : WEST;
        final Direction verticalPosition = styleEle.hasStyle("bottom") || styleEle.hasStyle("margin-bottom") ? SOUTH : NORTH;

        return new WatermarkPoint(styleEle, type, horizontalPosition, verticalPosition);
    }
}
