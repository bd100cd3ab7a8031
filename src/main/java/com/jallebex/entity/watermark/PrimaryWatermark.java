/*
 * Stamps a watermark image onto a product's original pictures, with the box size and offsets set
 * on a reference canvas (500 by 500 by default) and scaled to each picture. watermark first clamps
 * the box with checkWatermark, fetches the watermark file, picks the pictures with fallbacks, and
 * for the JD site splits them by colour before handing each list to doWatermark. doWatermark
 * selects pictures using the inherited sites list and the parallel indexes list, resizes the
 * watermark into a per-picture temp file, and asks a remote service for the mean gray of the
 * covered area to decide whether to invert it, then composites, stores and deletes the temp file.
 */
package com.jallebex.entity.watermark;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.bean.watermark.ImageWatermarkInfo;
import com.jallebex.entity.core.Product;
import com.jallebex.entity.core.ProductFieldDimension;
import com.jallebex.entity.core.ProductPicture;
import com.jallebex.util.FileUtils;
import com.jallebex.util.ImageUtils;
import com.jallebex.util.JsonUtils;
import com.jallebex.util.RemoteCall;
import com.jallebex.util.ResourceStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class PrimaryWatermark extends AbstractWatermark {
	
    private static final long serialVersionUID = 1L;
    
    public PrimaryWatermark() {
        setType(AbstractWatermark.Type.PRIMARY);
    }
    
    // Name of the watermark image, fetched from the upload bucket under the watermark/ folder.
    private String fileName;
    
    // Only WHITE and BLACK can lead to inversion in doWatermark; any other value leaves the
    // watermark as it is.
    private AbstractWatermark.ColorType colorType;
    
    // Picture types this watermark covers; WatermarkGroup.primaryWatermarks filters on this list.
    private List<ProductPicture.Type> ranges = new ArrayList<>();
    
    // Parallel to the inherited sites list: the entry at a site's position is a comma-separated
    // string of 1-based picture positions, such as "1,3", read through indexesOf.
    private List<String> indexes = new ArrayList<>();
    
    private double originalWidth;
    
    private double originalHeight;
    
    // Watermark box width in example-canvas units, clamped in place by checkWatermark before each
    // run.
    private double width;
    
    private double height;
    
    // Reference canvas for width, height and the distances; each is scaled by picture size over
    // this size, so 100 on a 500 canvas becomes 160 on an 800-pixel picture.
    private double exampleWidth = 500.0D;
    
    private double exampleHeight = 500.0D;
    
    private double topDistance;
    
    private double leftDistance;
    
    // Opacity passed to ImageWatermarkInfo when compositing; 1.0 by default.
    private float alpha = 1.0F;
    
    public String getFileName() {
        return this.fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public AbstractWatermark.ColorType getColorType() {
        return this.colorType;
    }
    
    public void setColorType(AbstractWatermark.ColorType colorType) {
        this.colorType = colorType;
    }
    
    public List<ProductPicture.Type> getRanges() {
        return this.ranges;
    }
    
    public void setRanges(List<ProductPicture.Type> ranges) {
        this.ranges = ranges;
    }
    
    public List<String> getIndexes() {
        return this.indexes;
    }
    
    public void setIndexes(List<String> indexes) {
        this.indexes = indexes;
    }
    
    public double getOriginalWidth() {
        return this.originalWidth;
    }
    
    public void setOriginalWidth(double originalWidth) {
        this.originalWidth = originalWidth;
    }
    
    public double getOriginalHeight() {
        return this.originalHeight;
    }
    
    public void setOriginalHeight(double originalHeight) {
        this.originalHeight = originalHeight;
    }
    
    public double getWidth() {
        return this.width;
    }
    
    public void setWidth(double width) {
        this.width = width;
    }
    
    public double getHeight() {
        return this.height;
    }
    
    public void setHeight(double height) {
        this.height = height;
    }
    
    public double getExampleWidth() {
        return this.exampleWidth;
    }
    
    public void setExampleWidth(double exampleWidth) {
        this.exampleWidth = exampleWidth;
    }
    
    public double getExampleHeight() {
        return this.exampleHeight;
    }
    
    public void setExampleHeight(double exampleHeight) {
        this.exampleHeight = exampleHeight;
    }
    
    public double getTopDistance() {
        return this.topDistance;
    }
    
    public void setTopDistance(double topDistance) {
        this.topDistance = topDistance;
    }
    
    public double getLeftDistance() {
        return this.leftDistance;
    }
    
    public void setLeftDistance(double leftDistance) {
        this.leftDistance = leftDistance;
    }
    
    public float getAlpha() {
        return this.alpha;
    }
    
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
    
    // Looks up the index string at the same position as the site in sites; returns null when the
    // site is not listed, and relies on indexes being at least as long as sites.
    public String indexesOf(ThirdParty.Site site) {
        return this.sites.contains(site) ? this.indexes.get(this.sites.indexOf(site)) : null;
    }
    
    // Applies this watermark to the product's pictures of one type for one site, writing each
    // result under the picture's watermarked file name for that type.
    public void watermark(Product product, ProductPicture.Type type, ThirdParty.Site site) {
        // Clamps and saves the box on this object itself, so the stored values change before any
        // scaling.
        checkWatermark(this);
        String watermarkRelativePath = new StringBuilder("watermark/").append(this.fileName).toString();
        ResourceStorageUtils.retrieveIfNecessary("upload", watermarkRelativePath);
        List<ProductPicture> pictures = product.pictures(type, site);
        // Falls back first to pictures for all sites, then to pictures of the type for any site; a
        // TAOBAO QUALIFICATION request never falls back and may end with an empty list.
        if (pictures.isEmpty() && (ThirdParty.Site.TAOBAO != site || ProductPicture.Type.QUALIFICATION != type))
            pictures = product.pictures(type, ThirdParty.Site.ALL);
        if (pictures.isEmpty() && (ThirdParty.Site.TAOBAO != site || ProductPicture.Type.QUALIFICATION != type))
            pictures = product.pictures(type);
        // For JD the pictures are split by the product's COLOR values and each colour group goes
        // to doWatermark on its own, so positions in the index string count from 1 within each
        // colour.
        if (ThirdParty.Site.JD == site) {
            List<String> colorValues = product.fieldValue(ProductFieldDimension.Type.BUSINESS_TYPE, "COLOR")
                    .values();
            for (String color : colorValues) {
                if (!pictures.isEmpty()) {
                    List<ProductPicture> picturesWithSpecificColor = pictures.stream()
                            .filter(pic -> color.equals(pic.featureValue("color"))).collect(Collectors.toList());
                    // Colours with no picture whose color feature matches are skipped.
                    if (!picturesWithSpecificColor.isEmpty())
                        doWatermark(picturesWithSpecificColor, type, site, watermarkRelativePath);
                }
            }
        } else {
            doWatermark(pictures, type, site, watermarkRelativePath);
        }
    }
    
    private void doWatermark(List<ProductPicture> pictures, ProductPicture.Type type, ThirdParty.Site site,
            String watermarkRelativePath) {
        // Each picture is handled on its own; a failed resize skips only that picture.
        int len = pictures.size();
        for (int i = 0; i < len; i++) {
            // With no sites configured, every picture is watermarked. Otherwise the site must be
            // listed, and either the type is COLOR or the picture's 1-based position is one of
            // the comma-separated numbers in that site's index string.
            if (this.sites.isEmpty() || (this.sites.contains(site) && (ProductPicture.Type.COLOR == type
                    || ArrayUtils.contains(indexesOf(site).split(","), String.valueOf(i + 1))))) {
                ProductPicture picture = pictures.get(i);
                Product product = picture.getProduct();
                String watermarkPath = new StringBuilder(String.valueOf(AbstractWatermark.UPLOAD_FILE_DIR)).append("/")
                        .append(watermarkRelativePath).toString();
                String picturePath = picture.getFileName();
                ResourceStorageUtils.retrieveIfNecessary("productPicture",
                        new StringBuilder(String.valueOf(product.pictureFolder(ProductPicture.Size.ORIGINAL))).append("/")
                                .append(picturePath).toString());
                // The resized watermark goes to a temp file whose name carries the picture id, so
                // each picture gets its own copy in the original-size picture directory.
                String tempWatermarkPath = new StringBuilder(String.valueOf(FileUtils.getName(watermarkPath)))
                        .append(".temp.").append(picture.getId()).append(".")
                        .append(FileUtils.getExtension(watermarkPath)).toString();
                String watermarkTargetPath = new StringBuilder(String.valueOf(product.pictureDir(ProductPicture.Size.ORIGINAL)))
                        .append("/").append(tempWatermarkPath).toString();
                // Scales the box from the example canvas to the picture: width 100 on a 500 canvas
                // with an 800-pixel picture gives 160.
                int targetWatermarkWidth = (int) (this.width * picture.width() / this.exampleWidth);
                int targetWatermarkHeight = (int) (this.height * picture.height() / this.exampleHeight);
                // Only the scaled width is passed to the resize; the scaled height is used just to
                // bound the sampled area below.
                boolean resizeResult = ImageUtils.resizeByWidth(watermarkPath, watermarkTargetPath,
                        targetWatermarkWidth, false);
                if (resizeResult) {
                    // Offsets scale the same way: leftDistance 50 on a 500 canvas over an
                    // 800-pixel picture gives x 80.
                    int positionWidth = (int) (this.leftDistance * picture.width() / this.exampleWidth);
                    int positionHeight = (int) (this.topDistance * picture.height() / this.exampleHeight);
                    // Asks the remote image service for the mean gray of the rectangle the
                    // watermark will cover, from (x1, y1) to (x2, y2) on the original picture.
                    MultiValueMap<String, String> colorDepthParams = new MultiValueHashMap<>();
                    colorDepthParams.add("feature", "MEAN_GRAY_COLOR");
                    colorDepthParams.add("path",
                            new StringBuilder(String.valueOf(product.pictureFolder(ProductPicture.Size.ORIGINAL)))
                                    .append("/").append(picturePath).toString());
                    colorDepthParams.add("x1", String.valueOf(positionWidth));
                    colorDepthParams.add("y1", String.valueOf(positionHeight));
                    colorDepthParams.add("x2", String.valueOf(positionWidth + targetWatermarkWidth));
                    colorDepthParams.add("y2", String.valueOf(positionHeight + targetWatermarkHeight));
                    colorDepthParams.add("bucket", "productPicture");
                    colorDepthParams.add("uri", "/imageFeature");
                    this.logger.error(new StringBuilder("colorDepthParams: x1=")
                            .append(colorDepthParams.getFirst("x1")).append(", y1=")
                            .append(colorDepthParams.getFirst("y1")).append(", x2=")
                            .append(colorDepthParams.getFirst("x2")).append(", y2=")
                            .append(colorDepthParams.getFirst("y2")).toString());
                    Map<String, Object> colorDepthResult = JsonUtils.parse(
                            RemoteCall.invoke("masaimara", colorDepthParams, true), Map.class);
                    this.logger.error(new StringBuilder("primaryWatermark imageFeature result is: ")
                            .append(colorDepthResult.toString()).toString());
                    // Both keys are read as strings; a reply lacking either gives null, which
                    // rules out inversion below.
                    String successful = colorDepthResult.containsKey("successful")
                            ? String.valueOf(colorDepthResult.get("successful"))
                            : null;
                    String result = colorDepthResult.containsKey("result")
                            ? String.valueOf(colorDepthResult.get("result"))
                            : null;
                    // Invert the watermark when its colour would blend into the mean gray of the covered area
                    if ("1".equals(successful) && StringUtils.isNotBlank(result)
                            && ((Double.valueOf(result) > 180.0D && AbstractWatermark.ColorType.WHITE == this.colorType)
                                    || (Double.valueOf(result) <= 180.0D
                                            && AbstractWatermark.ColorType.BLACK == this.colorType))) {
                        // Requests an inverted copy of the stored watermark image; the reply
                        // carries the path of the new file, which is then fetched from the upload
                        // bucket.
                        MultiValueMap<String, String> colorReverseParams = new MultiValueHashMap<>();
                        colorReverseParams.add("path", watermarkRelativePath);
                        colorReverseParams.add("bucket", "upload");
                        colorReverseParams.add("uri", "/imageConvert");
                        Map<String, Object> colorReverseResult = JsonUtils.parse(
                                RemoteCall.invoke("masaimara", colorReverseParams, true), Map.class);
                        this.logger.error(new StringBuilder("primaryWatermark imageConvert result is: ")
                                .append(colorReverseResult.toString()).toString());
                        String colorReverseSuccessful = colorReverseResult.containsKey("successful")
                                ? String.valueOf(colorReverseResult.get("successful"))
                                : null;
                        if ("1".equals(colorReverseSuccessful)) {
                            watermarkPath = ResourceStorageUtils.retrieveIfNecessary("upload",
                                    String.valueOf(colorReverseResult.get("path")));
                            // Resizes the inverted image into the same temp target; if the
                            // conversion reply is not successful, the uninverted copy made earlier
                            // stays.
                            ImageUtils.resizeByWidth(watermarkPath, watermarkTargetPath, targetWatermarkWidth, true);
                        }
                    }
                    // File.length returns 0 for a missing or empty file, so compositing happens
                    // only when a resized watermark was written.
                    if ((new File(watermarkTargetPath)).length() != 0L) {
                        ImageWatermarkInfo imageWatermarkInfo = new ImageWatermarkInfo();
                        imageWatermarkInfo.setAlpha(this.alpha);
                        imageWatermarkInfo.setIconPath(watermarkTargetPath);
                        imageWatermarkInfo.setPositionWidth(positionWidth);
                        imageWatermarkInfo.setPositionHeight(positionHeight);
                        // Draws the temp watermark at the scaled offset on the original picture
                        // and writes the result under the picture's watermarked name for this
                        // type.
                        ImageUtils.markImageByIcon(
                                new StringBuilder(String.valueOf(product.pictureDir(ProductPicture.Size.ORIGINAL)))
                                        .append("/").append(picturePath).toString(),
                                new StringBuilder(String.valueOf(product.pictureDir(ProductPicture.Size.ORIGINAL)))
                                        .append("/").append(picture.fileNameWithWatermark(type)).toString(),
                                imageWatermarkInfo);
                        // Stores the watermarked file in the productPicture bucket, then removes
                        // the temp watermark.
                        ResourceStorageUtils.store("productPicture",
                                new StringBuilder(String.valueOf(product.pictureFolder(ProductPicture.Size.ORIGINAL)))
                                        .append("/").append(picture.fileNameWithWatermark(type)).toString());
                        org.apache.commons.io.FileUtils.deleteQuietly(new File(watermarkTargetPath));
                    }
                }
            }
        }
    }
    
    // Clamps the watermark box so it stays inside the example canvas
    private void checkWatermark(PrimaryWatermark watermark) {
        // Negative offsets go to 0 first, so the trim below measures from the canvas edge.
        Double leftDistance = watermark.getLeftDistance();
        Double width = watermark.getWidth();
        if (leftDistance < 0.0D)
            leftDistance = 0.0D;
        if (width > watermark.getExampleWidth())
            width = watermark.getExampleWidth();
        // With a 500 canvas, leftDistance -10 and width 600 become 0 and 500; leftDistance 450 and
        // width 100 keep 450 and cut the width to 50.
        if (leftDistance + width > watermark.getExampleWidth())
            width = watermark.getExampleWidth() - leftDistance;
        watermark.setLeftDistance(leftDistance);
        watermark.setWidth(width);
        // Top distance and height are clamped the same way against the example height.
        Double topDistance = watermark.getTopDistance();
        Double height = watermark.getHeight();
        if (topDistance < 0.0D)
            topDistance = 0.0D;
        if (height > watermark.getExampleHeight())
            height = watermark.getExampleHeight();
        if (topDistance + height > watermark.getExampleHeight())
            height = watermark.getExampleHeight() - topDistance;
        watermark.setTopDistance(topDistance);
        watermark.setHeight(height);
    }
}
