/*
 * Holds one product image: its stored file names, optional owning site, crop data, sort order,
 * primary flag and a map of named features, each holding candidate values with probabilities. A
 * picture's type is resolved first from its original upload name, using one-letter prefix patterns
 * and two-letter site codes. When the name gives no type, the most likely "type" feature is used.
 * URLs and storage paths are built from the owning product's picture folder, so the product must
 * be set before any URL, path or size call. Width and height come from features when present, and
 * otherwise from reading the image file.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.bean.math.ProbabilisticValue;
import com.jallebex.entity.IdEntity;
import com.jallebex.exception.AppException;
import com.jallebex.util.FileUtils;
import com.jallebex.util.ImageUtils;
import com.jallebex.util.ResourceStorageUtils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Jackson skips the lazy-loading internals that Hibernate adds to proxied instances.
 */
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class ProductPicture extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	// This is the tail that follows a single type letter: up to three digits, or up to three
	// digits then a dot and anything, or optional whitespace then "(" and anything. For example,
	// "c", "c12", "c12.jpg" and "c (2)" all match, while "c1234" does not.
	private static final String typePattern = "(\\d{0,3}|\\d{0,3}\\..*|\\s*\\(.*)";

	public enum Size {

		/**
		 * ORIGINAL's constant name, lower-cased to "original", is the subdirectory that url()
		 * serves from the original folder without a size suffix.
		 */
		ORIGINAL(-1), S78(78), S220(220), S400(400), S1200(1200);

		private final int value;

		private Size(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public enum Type {

		// 模特
		MODEL,
		// 静物
		STILL_LIFE,
		// 细节
		DETAIL,
		// 辅料
		FABRIC,
		HANGTAG,
		// 资质吊牌
		QUALIFICATION,
		PERMANENT_LABEL,
		// 秀场
		SHOW,
		// 总结
		SUMMARY,
		// 未知类型
		UNKNOWN,
		// 其他
		OTHER,
		RESERVED,
		// 商品搭配
		MATCH,
		HOME,
		// 颜色分类
		COLOR,
		// 立身
		VERTICAL,
		// 组合
		COMBINE_COLOR,
		// 折叠
		FOLDED,
		TRANSPARENCY,
		// 无线家居
		WIRELESS_HOME,
		// 无法识别
		NONE;

	};

	// Every pattern begins with a different letter, so at most one can match a name, and the
	// unordered HashMap iteration in type(String) cannot change the result.
	private static Map<Type, Pattern> typePatterns = new HashMap<>();

	// These are site codes stripped from the front of a name in type(String); a HANGTAG name that
	// carried one of them is reported as QUALIFICATION.
	public static Map<Site, String> TYPE_SITE_PREFIX;

	static {
		typePatterns.put(Type.SHOW, Pattern.compile("a" + typePattern));
		typePatterns.put(Type.MODEL, Pattern.compile("c" + typePattern));
		typePatterns.put(Type.STILL_LIFE, Pattern.compile("g" + typePattern));
		typePatterns.put(Type.DETAIL, Pattern.compile("k" + typePattern));
		typePatterns.put(Type.COLOR, Pattern.compile("s" + typePattern));
		typePatterns.put(Type.HOME, Pattern.compile("z" + typePattern));
		typePatterns.put(Type.OTHER, Pattern.compile("o" + typePattern));
		typePatterns.put(Type.MATCH, Pattern.compile("m" + typePattern));
		typePatterns.put(Type.FABRIC, Pattern.compile("f" + typePattern));
		typePatterns.put(Type.HANGTAG, Pattern.compile("q" + typePattern));
		typePatterns.put(Type.PERMANENT_LABEL, Pattern.compile("x" + typePattern));
		typePatterns.put(Type.VERTICAL, Pattern.compile("v" + typePattern));
		typePatterns.put(Type.SUMMARY, Pattern.compile("l" + typePattern));
		typePatterns.put(Type.TRANSPARENCY, Pattern.compile("t" + typePattern));
		typePatterns.put(Type.FOLDED, Pattern.compile("b" + typePattern));
		TYPE_SITE_PREFIX = new HashMap<Site, String>();
		TYPE_SITE_PREFIX.put(Site.TAOBAO, "tb");
		TYPE_SITE_PREFIX.put(Site.TMALL, "tm");
		TYPE_SITE_PREFIX.put(Site.ALIBABA, "al");
		TYPE_SITE_PREFIX.put(Site.VIP, "wp");
		TYPE_SITE_PREFIX.put(Site.XIUPIN, "xp");
		TYPE_SITE_PREFIX.put(Site.JD, "jd");
		TYPE_SITE_PREFIX.put(Site.XIKE, "xk");
	}

	// Jackson leaves this back-reference out when serializing, so the picture does not serialize
	// its product again.
	@JsonBackReference
	private Product product;

	private Long parentId;

	// 所知这个图片供应商专属
	private Site site;

	private String fileName;

	private String fileNameSource;

	private String cropData;

	private String originalName;

	private boolean isPrimary;

	private int sortNum;

	// Maps a feature name to candidate values with probabilities; this class reads "width",
	// "height", "type", "manual_type" and "manual_color".
	private Map<String, ProbabilisticValue> features = new HashMap<>();

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	// An unset site reads as Site.ALL, which isSite also treats as matching no specific site.
	public Site getSite() {
		if (site == null) {
			return ThirdParty.Site.ALL;
		}
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	public String getCropData() {
		return cropData;
	}

	public void setCropData(String cropData) {
		this.cropData = cropData;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	// Falls back to fileName when the source name is null or empty.
	public String getFileNameSource() {
		return StringUtils.isEmpty(fileNameSource) ? fileName : fileNameSource;
	}

	public void setFileNameSource(String fileNameSource) {
		this.fileNameSource = fileNameSource;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public boolean isPrimary() {
		return this.isPrimary;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public Map<String, ProbabilisticValue> getFeatures() {
		return this.features;
	}

	// The candidate is recorded on the feature's existing ProbabilisticValue when there is one;
	// the put is needed because a newly created default is not yet in the map.
	public void setFeature(String featureName, String featureValue, double possibility) {
		ProbabilisticValue value = this.features.getOrDefault(featureName, new ProbabilisticValue());
		value.setValue(featureValue, possibility);
		this.features.put(featureName, value);
	}

	public void setFeature(String featureName, ProbabilisticValue value) {
		this.features.put(featureName, value);
	}

	public void setFeatures(Map<String, ProbabilisticValue> features) {
		this.features = features;
	}

	// The type argument is unused; every type yields the same stored file name, and cropData(Type)
	// behaves the same way.
	public String fileName(Type type) {
		return getFileName();
	}

	public String cropData(Type type) {
		return getCropData();
	}

	public String urlOf(Type type) {
		return url(Size.ORIGINAL.toString().toLowerCase(), fileName(type));
	}

	// Only a null fileNameSource falls back to fileName here, so an empty source name is passed
	// through as is, unlike getFileNameSource.
	public String urlOfSource(Type type) {
		if (this.fileNameSource == null) {
			return url(Size.ORIGINAL.toString().toLowerCase(), fileName(type));
		}
		return url(Size.ORIGINAL.toString().toLowerCase(), fileNameSource);
	}

	// Throws AppException when the picture's resolved type, from type(), is not the requested one.
	public String urlOf(Type type, String subDirectory) throws AppException {
		if (!this.canBe(type)) {
			throw new AppException("图片非" + type);
		}
		return url(subDirectory, fileName(type));
	}

	public String url(String subDirectory) {
		return url(subDirectory, this.fileName);
	}

	// "original" and "template" are served from that folder of the product. Any other subdirectory
	// is read as a size: the original file's URL is moved to the product2 host and given a style
	// suffix.
	private String url(String subDirectory, String fileName) {
		if ("original".equals(subDirectory) || "template".equals(subDirectory)) {
			return ResourceStorageUtils.url("productPicture", getProduct().pictureFolder(subDirectory) + "/" + fileName);
		}
		String url = ResourceStorageUtils.url("productPicture",
				getProduct().pictureFolder("original") + "/" + fileName);
		// 其他尺寸走 product2 域名，并以样式后缀指定尺寸
		url = url.replace("product.", "product2.");
		// The size is left-padded to three digits, so "78" gives "@!078" and "220" stays "@!220".
		return url + "@!" + StringUtils.leftPad(subDirectory, 3, "0");
	}

	public String urlWithWatermarkOf(Type type) {
		return this.urlWithWatermark(type);
	}

	private String urlWithWatermark(Type type) {
		String subDirectory = Size.ORIGINAL.toString().toLowerCase();
		return ResourceStorageUtils.url("productPicture",
				getProduct().pictureFolder(subDirectory) + "/" + fileNameWithWatermark(type));
	}

	// Joins FileUtils.getName of the file name, ".watermark.", the type's constant name, a dot,
	// and FileUtils.getExtension of the file name.
	public String fileNameWithWatermark(Type type) {
		String fileName = this.fileName(type);
		return FileUtils.getName(fileName) + ".watermark." + type + "." + FileUtils.getExtension(fileName);
	}

	// A type taken from the name, including RESERVED, wins. Only UNKNOWN falls through to the
	// stored "type" feature.
	public Type type() {
		Type type = type(this.originalName);
		if (type == Type.UNKNOWN) {
			return this.typeByAi();
		}
		return type;
	}

	public static Type type(String fileName) {
		fileName = FileUtils.getName(fileName).toLowerCase().trim();
		// Full-width parentheses are normalized, so a name like "c（1）" can match the "(" branch of
		// typePattern.
		fileName = fileName.replaceAll("（", "(");
		// Only the text after the last "@#" is classified.
		if (fileName.indexOf("@#") > -1) {
			String[] parts = fileName.split("@#");
			fileName = parts[parts.length - 1];
		}
		boolean hasSitePrefix = false;
		// The loop keeps going after a strip, so each remaining code is also checked against the
		// shortened name. For example, "tbq1" becomes "q1", which matches HANGTAG and returns
		// QUALIFICATION.
		for (String sitePrefix : TYPE_SITE_PREFIX.values()) {
			if (fileName.startsWith(sitePrefix)) {
				fileName = fileName.replaceFirst(sitePrefix, "");
				hasSitePrefix = true;
			}
		}
		for (Type type : typePatterns.keySet()) {
			if (typePatterns.get(type).matcher(fileName).matches()) {
				// 带站点前缀的吊牌视为资质吊牌
				if (type == Type.HANGTAG && hasSitePrefix) {
					return Type.QUALIFICATION;
				}
				return type;
			}
		}
		// Keeps the text before the first dot for the reserved check below.
		if (fileName.split("\\.").length > 0) {
			fileName = fileName.split("\\.")[0];
		}
		// A name starting with "y" and shorter than ten characters, such as "y123", is RESERVED,
		// while "y123456789" is UNKNOWN.
		if (fileName.equals("y") || fileName.startsWith("y")) {
			if (fileName.length() < 10) {
				return Type.RESERVED;
			}
			return Type.UNKNOWN;
		}
		return Type.UNKNOWN;
	}

	public boolean is(Type type) {
		if (type == this.type()) {
			return true;
		}
		return false;
	}

	public boolean is(Type type, Site site) {
		if (type == this.type() && this.isSite(site)) {
			return true;
		}
		return false;
	}

	// True only for RESERVED names whose full lower-cased original name starts with "y" plus
	// hangId; for example, hangId "12" matches "y12a.jpg".
	public boolean isReserved(String hangId) {
		String prefix = "y" + hangId;
		String name = FileUtils.getFullName(this.originalName).toLowerCase();
		if (is(Type.RESERVED) && name.startsWith(prefix)) {
			return true;
		}
		return false;
	}

	public boolean canBe(Type type) {
		return is(type);
	}

	public boolean canBe(Type type, Site site) {
		return is(type, site);
	}

	// A null or ALL request matches only pictures with no site or ALL. A specific site must equal
	// the stored one, so a site-less picture does not match it.
	private boolean isSite(Site site) {
		if (site == null || site == Site.ALL) {
			if (this.site == null || this.site == Site.ALL) {
				return true;
			}
			return false;
		}
		if (this.site == site) {
			return true;
		}
		return false;
	}

	public int width() throws AppException {
		int[] pixels = this.size();
		return pixels[0];
	}

	public int height() throws AppException {
		int[] pixels = this.size();
		return pixels[1];
	}

	// The 1.0 factor forces floating division, so 800 by 1200 gives about 0.667; a zero height
	// gives Infinity or NaN rather than an exception.
	public double whRatio() throws AppException {
		int[] pixels = this.size();
		return 1.0 * pixels[0] / pixels[1];
	}

	public String relativePath() {
		return this.product.pictureFolder(Size.ORIGINAL) + "/" + getFileName();
	}

	private String relativePath(Type type) {
		return this.product.pictureFolder(Size.ORIGINAL) + "/" + fileName(type);
	}

	public String path() {
		return ResourceStorageUtils.retrieveIfNecessary("productPicture", this.relativePath());
	}

	public String path(Type type) {
		return ResourceStorageUtils.retrieveIfNecessary("productPicture", this.relativePath(type));
	}

	// Uses the width and height features when both have a most likely value above 0.0001 and parse
	// as integers. Otherwise it reads the image at path().
	private int[] size() throws AppException {
		if (!hasFeature("width") || !hasFeature("height")) {
			return ImageUtils.getSize(path());
		}
		try {
			return new int[] { Integer.parseInt(this.featureValue("width")), Integer.parseInt(this.featureValue("height")) };
		} catch (Exception e) {
			// 特征值无法解析时读取图片本身
		}
		return ImageUtils.getSize(path());
	}

	// Enum.valueOf is case-sensitive and throws IllegalArgumentException when the stored value is
	// not a Type constant name.
	private Type typeByAi() {
		String type = this.featureValue("type");
		if (StringUtils.isBlank(type)) {
			return Type.NONE;
		}
		return Enum.valueOf(Type.class, type);
	}

	// Returns the key of the most likely candidate, or null when the feature is absent.
	public String featureValue(String feature) {
		ProbabilisticValue value = this.getFeatures().get(feature);
		return value == null ? null : value.mostLikely().getKey();
	}

	public Map.Entry<String, Double> feature(String feature) {
		ProbabilisticValue value = this.getFeatures().get(feature);
		return value == null ? null : value.mostLikely();
	}

	// A feature counts as present only when its most likely candidate has a probability above
	// 0.0001.
	public boolean hasFeature(String feature) {
		Map.Entry<String, Double> value = this.feature(feature);
		return this.feature(feature) != null && value.getValue() > 0.0001 ? true : false;
	}

	// Confidence requires the most likely candidate's probability to exceed 0.9.
	public boolean confidentOn(String feature) {
		Map.Entry<String, Double> value = this.feature(feature);
		return value != null && value.getValue() > 0.9 ? true : false;
	}

	// values is a comma-separated list. For example, with "red,blue" and a color feature whose top
	// candidate is "blue" at 0.95, the result is true; at 0.8 it is false.
	public boolean match(String feature, String values) {
		return values != null && confidentOn(feature) ? ArrayUtils.contains(values.split(","), featureValue(feature)) : false;
	}

	// Compares each directory component of the original name's parent with folderName.
	// "summer/c01.jpg" is in "summer"; a bare file name has no parent and gives false.
	public boolean isInFolder(String folderName) {
		Path path = Paths.get(this.originalName).getParent();
		return path != null && StreamSupport.stream(path.spliterator(), true).anyMatch(p -> folderName.equals(p.toString())) ? true : false;
	}

	// "type" is locked when the original name already yields a type or a "manual_type" feature
	// exists, and "color" is locked when "manual_color" exists; any other feature is never locked.
	public boolean featureLocked(String feature) {
		if (StringUtils.isBlank(feature)) {
			return false;
		}
		if ("type".equals(feature) && (hasNamed() || feature("manual_type") != null)) {
			return true;
		}
		if ("color".equals(feature) && feature("manual_color") != null) {
			return true;
		}
		return false;
	}

	// RESERVED counts as named too, since only UNKNOWN is excluded.
	public boolean hasNamed() {
		if (type(this.originalName) != Type.UNKNOWN) {
			return true;
		}
		return false;
	}
}
