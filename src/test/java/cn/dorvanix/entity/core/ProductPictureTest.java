/*
 * Unit tests for ProductPicture. They check how a picture's original file name maps to a Type by
 * its prefix, how feature locks and confidences change type and matching, and whether a path lies
 * inside a folder. They also check the URLs, storage path and image size of a stored picture. The
 * prefix test runs every Type through the shared helper assertPrefixTypeMatches, which checks both
 * accepted and rejected name shapes. Most tests build a bare ProductPicture, set its original name
 * and then call the method under test; the storage test also writes a real JPEG to disk so that
 * width and height can be read back.
 */
package cn.dorvanix.entity.core;

import com.jallebex.entity.core.Product;
import com.jallebex.entity.core.ProductPicture;
import com.jallebex.exception.AppException;

import java.awt.image.BufferedImage;
import java.io.File;

import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Assert;
import org.junit.Test;

public class ProductPictureTest {

	@Test
	public void testTypeByName() {
		// Each call checks seven accepted name forms and three rejected ones for one prefix
		// against its expected type.
		assertPrefixTypeMatches("c", ProductPicture.Type.MODEL);
		assertPrefixTypeMatches("g", ProductPicture.Type.STILL_LIFE);
		assertPrefixTypeMatches("k", ProductPicture.Type.DETAIL);
		assertPrefixTypeMatches("f", ProductPicture.Type.FABRIC);
		assertPrefixTypeMatches("q", ProductPicture.Type.HANGTAG);
		// Prefixes may be longer than one letter.
		assertPrefixTypeMatches("tmq", ProductPicture.Type.QUALIFICATION);
		assertPrefixTypeMatches("x", ProductPicture.Type.PERMANENT_LABEL);
		assertPrefixTypeMatches("a", ProductPicture.Type.SHOW);
		assertPrefixTypeMatches("l", ProductPicture.Type.SUMMARY);
		assertPrefixTypeMatches("o", ProductPicture.Type.OTHER);
		assertPrefixTypeMatches("m", ProductPicture.Type.MATCH);
		assertPrefixTypeMatches("z", ProductPicture.Type.HOME);
		assertPrefixTypeMatches("v", ProductPicture.Type.VERTICAL);
		assertPrefixTypeMatches("o", ProductPicture.Type.OTHER);
		assertPrefixTypeMatches("s", ProductPicture.Type.COLOR);
	}

	@Test
	public void testReservedTypeByName() {
		// A name starting with y is RESERVED when up to 8 characters follow it; 9 ones fail.
		Assert.assertEquals(ProductPicture.Type.RESERVED, ProductPicture.type("y.jpg"));
		Assert.assertEquals(ProductPicture.Type.RESERVED, ProductPicture.type("yaa.jpg"));
		// Builds y11111111.jpg, with eight digits after y, which is the longest name still read as
		// RESERVED.
		Assert.assertEquals(ProductPicture.Type.RESERVED,
				ProductPicture.type(new StringBuilder("y").append(StringUtils.repeat("1", 8)).append(".jpg").toString()));
		// With nine digits, y111111111.jpg, the name gets some type other than RESERVED.
		Assert.assertFalse(ProductPicture.Type.RESERVED.equals(
				ProductPicture.type(new StringBuilder("y").append(StringUtils.repeat("1", 9)).append(".jpg").toString())));
	}
	
	@Test
	public void testIsFeatureLocked(){
		ProductPicture picture = new ProductPicture();
		picture.setOriginalName("sss.jpg");
		// Locks are per feature: manual_type locks only type, and color stays unlocked until
		// manual_color is set.
		Assert.assertFalse(picture.featureLocked("type"));
		// A feature takes a name, a value and a confidence; the manual locks here are set with
		// confidence 1.0.
		picture.setFeature("manual_type", ProductPicture.Type.COLOR.name(), 1.0);
		Assert.assertTrue(picture.featureLocked("type"));
		Assert.assertFalse(picture.featureLocked("color"));
		picture.setFeature("manual_color", ProductPicture.Type.COLOR.name(), 1.0);
		Assert.assertTrue(picture.featureLocked("color"));
	}
	
	@Test
	public void testIsnamed(){
		ProductPicture picture = new ProductPicture();
		// A name with a prefix and bracketed number counts as named; a bare name does not.
		picture.setOriginalName("m(1).ssss.jpg");
		// m is the MATCH prefix and (1) its number, so the text after the following dot does not
		// stop the name counting as named.
		Assert.assertTrue(picture.hasNamed());
		picture.setOriginalName("ssss.jpg");
		Assert.assertFalse(picture.hasNamed());
	}

	private void assertPrefixTypeMatches(String prefix, ProductPicture.Type type) {
		// Checked on every call: a folder before '/' and text after the digits still give DETAIL
		// for prefix k.
		Assert.assertEquals(ProductPicture.Type.DETAIL, ProductPicture.type("YHYS22S/k1.肩部细节.jpg"));
		// A prefix is followed by an optional space and full-width or ASCII brackets, or by
		// digits, or directly by the extension.
		Assert.assertEquals(type, ProductPicture.type(new StringBuilder(prefix).append(" （1）.jpg").toString()));
		Assert.assertEquals(type, ProductPicture.type(new StringBuilder(prefix).append("（1）.jpg").toString()));
		Assert.assertEquals(type, ProductPicture.type(new StringBuilder(prefix).append(" (1).jpg").toString()));
		Assert.assertEquals(type, ProductPicture.type(new StringBuilder(prefix).append("(1).jpg").toString()));
		// Text after the digits and a dot, here Chinese characters, is ignored when the type is
		// found.
		Assert.assertEquals(type, ProductPicture.type(new StringBuilder(prefix).append("1.生生世世.jpg").toString()));
		// Two digits are accepted, which is within the digit limit checked by the rejected cases.
		Assert.assertEquals(type, ProductPicture.type(new StringBuilder(prefix).append("12.jpg").toString()));
		// With nothing between the prefix and the extension, as in c.jpg, the type still matches.
		Assert.assertEquals(type, ProductPicture.type(new StringBuilder(prefix).append(".jpg").toString()));
		
		// 不匹配的情况
		Assert.assertFalse(type.equals(ProductPicture.type(new StringBuilder("_").append(prefix).append("1.jpg").toString())));// 前缀不能用'_'开头
		Assert.assertFalse(type.equals(ProductPicture.type(new StringBuilder(prefix).append("1234.jpg").toString()))); // 最多只支持3位数字
		Assert.assertFalse(type.equals(ProductPicture.type(new StringBuilder(prefix).append("aa.jpg").toString()))); // 前缀后面不能跟英文字符串，我们只支持数字
	}
	
	@Test
	public void isInFolder_happyPath(){
		// Six random letters or digits serve as the folder name and the file name, so each run
		// uses fresh names.
		String folder = randomFilePath();
		String file = randomFilePath();
		// Paths.get joins the two with the platform separator, for example ab12cd/Xy98Zq on Unix.
		String path = Paths.get(folder, file).toString();
		ProductPicture picture = new ProductPicture();
		picture.setOriginalName(path);
		// The picture's path is folder joined with file, so the folder test passes.
		Assert.assertTrue(picture.isInFolder(folder));
	}
	
	@Test
	public void isInFolder_notMatchTheFileName(){
		String path = randomFilePath();
		ProductPicture picture = new ProductPicture();
		picture.setOriginalName(path);
		// A path that is only a file name is not inside a folder of the same name.
		Assert.assertFalse(picture.isInFolder(path));
	}
	
	private String randomFilePath(){
		// Only letters and digits are used, so each name has no separator and stays a single path
		// segment.
		return RandomStringUtils.randomAlphanumeric(6);
	}

	@Test
	public void features_confidenceAndAiType() {
		ProductPicture picture = new ProductPicture();
		picture.setOriginalName("sss.jpg");
		// sss.jpg has no type prefix that counts and no type feature is set, so the type is NONE.
		Assert.assertEquals(ProductPicture.Type.NONE, picture.type());
		// A type feature with value COLOR and confidence 0.95 makes type() return COLOR.
		picture.setFeature("type", "COLOR", 0.95);
		Assert.assertEquals(ProductPicture.Type.COLOR, picture.type());
		picture.setFeature("color", "red", 0.95);
		// match takes a comma-separated list: red matches red,blue but does not match blue.
		Assert.assertTrue(picture.match("color", "red,blue"));
		Assert.assertFalse(picture.match("color", "blue"));
		// Setting color again with confidence 0.5 makes the same value fail to match, so matching
		// depends on confidence as well as on value.
		picture.setFeature("color", "red", 0.5);
		Assert.assertFalse(picture.match("color", "red"));
	}

	@Test
	public void urlsPathAndSize_ofTheStoredPicture() throws Exception {
		// The expected path is built from the merchant name shop1, product id 7 and the original
		// size folder under /tmp/jallebex/productPicture/default.
		Product product = new Product();
		product.setId(7L);
		product.setMerchant(MerchantTest.merchant(3, "shop1"));
		ProductPicture picture = new ProductPicture();
		picture.setProduct(product);
		picture.setFileName("abc.jpg");
		picture.setOriginalName("c1.jpg");
		File file = new File("/tmp/jallebex/productPicture/default/shop1/7/original/abc.jpg");
		// The parent folders are created first so that ImageIO.write can create a real 40 by 30
		// RGB file for width and height to read.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		String base = "http://127.0.0.1:8080/productPicture/default/shop1/7/original/";
		// c1.jpg carries the MODEL prefix, so URLs for MODEL are allowed.
		Assert.assertEquals(base + "abc.jpg", picture.urlOf(ProductPicture.Type.MODEL));
		// The size 78 appears as @!078, padded to three digits after the file name.
		Assert.assertEquals(base + "abc.jpg@!078", picture.urlOf(ProductPicture.Type.MODEL, "78"));
		// The watermark URL puts .watermark.MODEL before the extension.
		Assert.assertEquals(base + "abc.watermark.MODEL.jpg", picture.urlWithWatermarkOf(ProductPicture.Type.MODEL));
		Assert.assertEquals(file.getPath(), picture.path());
		Assert.assertEquals(file.getParent(), product.pictureDir(ProductPicture.Size.ORIGINAL));
		// No width or height feature is set yet, so the size comes from the file on disk: 40 by
		// 30.
		Assert.assertEquals(40, picture.width());
		Assert.assertEquals(30, picture.height());
		picture.setFeature("width", "800", 1.0);
		picture.setFeature("height", "600", 1.0);
		// 800 / 600 gives 1.333, which is checked within 0.001.
		Assert.assertEquals(1.333, picture.whRatio(), 0.001);
	}

	/**
	 * g1.jpg names a STILL_LIFE picture, so asking for a MODEL URL throws AppException.
	 */
	@Test(expected = AppException.class)
	public void urlOf_refusesAnotherType() {
		ProductPicture picture = new ProductPicture();
		picture.setOriginalName("g1.jpg");
		picture.urlOf(ProductPicture.Type.MODEL, "400");
	}
}
