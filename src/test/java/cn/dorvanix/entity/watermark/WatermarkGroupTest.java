/*
 * Checks watermarking of product pictures through WatermarkGroup and PrimaryWatermark against a
 * local HTTP gateway started once per class. Each test gets a unique account name, so its picture
 * folder and mark files can be found and deleted afterwards. Pictures and marks are plain filled
 * PNGs, so a stamp can be read back as exact black or white pixels by gray(). Other tests cover
 * soft removal, DetailsWatermark settings by template type, and the JSON form of a group.
 */
package cn.dorvanix.entity.watermark;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jallebex.bean.common.ResourceStorage.Policy;
import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.entity.core.Merchant;
import com.jallebex.entity.core.Product;
import com.jallebex.entity.core.ProductPicture;
import com.jallebex.entity.core.User;
import com.jallebex.entity.template.Template;
import com.jallebex.entity.watermark.AbstractWatermark;
import com.jallebex.entity.watermark.DetailsWatermark;
import com.jallebex.entity.watermark.PrimaryWatermark;
import com.jallebex.entity.watermark.WatermarkGroup;
import com.jallebex.util.ResourceStorageUtils;
import com.jallebex.util.SystemConfigure;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WatermarkGroupTest {

	/**
	 * Kept so that stopGateway can shut down the server that the GatewayStandIn class started.
	 */
	private static HttpServer gateway;

	/**
	 * Unique per test; it names the merchant account, the picture folder and the prefix of every
	 * mark file.
	 */
	private String account;

	// The gateway stand-in plays the image service behind the gateway, on the settings' address and local folders.
	@BeforeClass
	public static void startGateway() throws Exception {
		// The class is loaded by name and started through its main. The arguments are the port of
		// the configured image service URL, the parent of the upload folder and the configured
		// salt, so the gateway answers where the code under test will call.
		Class<?> standIn = Class.forName("GatewayStandIn");
		standIn.getMethod("main", String[].class).invoke(null, (Object) new String[]{
				String.valueOf(URI.create(SystemConfigure.getValue("intersystem.namco.url")).getPort()),
				new File(SystemConfigure.getValue("upload.file.dir")).getParent(), SystemConfigure.getValue("intersystem.salt")});
		// The started server is read from the class's private static field, because main returns
		// nothing.
		Field server = standIn.getDeclaredField("server");
		server.setAccessible(true);
		gateway = (HttpServer) server.get(null);
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop(0);
	}

	@Before
	public void setUp() {
		// The nano time keeps one test's files apart from another's, and tearDown matches on this
		// prefix.
		account = "wm" + System.nanoTime();
	}

	@After
	public void tearDown() throws IOException {
		// Removes this account's picture folder, including the originals and the stamped copies.
		FileUtils.deleteDirectory(ResourceStorageUtils.get("productPicture", Policy.LOCAL, "default/" + account));
		// listFiles returns null when the watermark folder does not exist, hence the empty-array
		// guard below.
		File[] marks = ResourceStorageUtils.get("upload", Policy.LOCAL, "watermark").listFiles((d, n) -> n.startsWith(account));
		for (File file : marks == null ? new File[0] : marks) {
			file.delete();
		}
	}

	@Test
	public void watermarkPrimary_stampsListedPicturesWithMarkInvertedOnDarkOnes() throws Exception {
		// Three 200x100 MODEL pictures: white, black, white.
		Product product = product(ProductPicture.Type.MODEL, Color.WHITE, Color.BLACK, Color.WHITE);
		// Covers STILL_LIFE only, so it does not match the MODEL request and is skipped.
		PrimaryWatermark stillLife = mark(ProductPicture.Type.STILL_LIFE, Site.TAOBAO);
		PrimaryWatermark model = mark(ProductPicture.Type.MODEL, Site.TAOBAO);
		model.setLeftDistance(450);
		model.setTopDistance(-5);
		// position 3 is not listed, though "13" holds a 3
		model.getIndexes().set(0, "1,2,13");
		WatermarkGroup group = new WatermarkGroup();
		// The list starts with a DetailsWatermark, which the primary pass does not use. The last
		// mark also matches MODEL and TAOBAO, but it comes after model, so it is not chosen.
		group.setWms(Arrays.asList(new DetailsWatermark(), stillLife, model, mark(ProductPicture.Type.MODEL, Site.TAOBAO)));
		group.watermarkPrimary(product, ProductPicture.Type.MODEL, Site.TAOBAO);

		// the first match is the one used (and clamped): box 100x50 at left 450, top -5 on the 500
		// canvas is cut to 50x50 at 450,0, which on a 200x100 picture is 20x10 at 180,0
		Assert.assertEquals(50, model.getWidth(), 0);
		Assert.assertEquals(0, model.getTopDistance(), 0);
		// A reversed copy of the mark is written next to it, to be used on the dark picture.
		Assert.assertTrue(ResourceStorageUtils.get("upload", Policy.LOCAL, "watermark/" + model.getFileName() + ".reverse.png").exists());
		// White picture: at 190,5, inside the 20x10 stamp at 180,0, the black mark gives 0; points
		// at 170,5 and 190,15 lie outside it and stay 255.
		Assert.assertEquals(Arrays.asList(0, 255, 255), gray(product, 0, 190, 5, 170, 5, 190, 15));
		// Black picture: the reversed mark turns 190,5 white (255), while 170,5 stays black (0).
		Assert.assertEquals(Arrays.asList(255, 0), gray(product, 1, 190, 5, 170, 5));
		Assert.assertFalse(new File(watermarked(product, 2)).exists());
		// three pictures and two stamped ones: the resized marks are gone
		Assert.assertEquals(5, new File(product.pictureDir(ProductPicture.Size.ORIGINAL)).list().length);
	}

	@Test
	public void watermark_taobaoQualificationNeverFallsBackToPicturesOfAllSites() throws Exception {
		// One 200x100 white QUALIFICATION picture.
		Product product = product(ProductPicture.Type.QUALIFICATION, Color.WHITE);
		PrimaryWatermark mark = mark(ProductPicture.Type.QUALIFICATION, Site.TAOBAO);
		// The mark now lists TAOBAO and TMALL, with an index entry added for the second site.
		mark.getSites().add(Site.TMALL);
		mark.getIndexes().add("1");
		mark.watermark(product, ProductPicture.Type.QUALIFICATION, Site.TAOBAO);
		// Asked for TAOBAO, no stamped file is written for the qualification picture.
		Assert.assertFalse(new File(watermarked(product, 0)).exists());
		mark.watermark(product, ProductPicture.Type.QUALIFICATION, Site.TMALL);
		// For TMALL the 100x50 box at 0,0 scales to 40x20 on the 200-wide picture, so 5,5 is black
		// and 50,5 stays white.
		Assert.assertEquals(Arrays.asList(0, 255), gray(product, 0, 5, 5, 50, 5));
	}

	@Test
	public void remove_softDeletesUnderEncodedName() {
		WatermarkGroup group = new WatermarkGroup();
		group.setId(42L);
		group.setName("shop");
		group.setActive(true);
		group.remove();
		// The same encoding as a removed user's account: "*#.", the id, a dot, the old name.
		Assert.assertEquals("*#.42.shop", group.getName());
		Assert.assertTrue(group.isRemoved());
		// Removal also clears the active flag that was set above.
		Assert.assertFalse(group.isActive());
	}

	@Test
	public void detailsWatermark_settingsFollowTemplateTypeOrder() {
		// The alpha, colour type and file name lists are read by the position of each type in
		// templateTypes.
		DetailsWatermark details = new DetailsWatermark();
		details.setTemplateTypes(Arrays.asList(Template.Type.PC));
		// MOBILE is not listed, so there is no alpha for it, even before any alphas are set.
		Assert.assertNull(details.alphaOf(Template.Type.MOBILE));
		details.setTemplateTypes(Arrays.asList(Template.Type.MOBILE, Template.Type.PC));
		details.setAlphas(Arrays.asList(0.5f, 1.0f));
		details.setColorTypes(Arrays.asList(AbstractWatermark.ColorType.WHITE, AbstractWatermark.ColorType.BLACK));
		details.setFileNames(Arrays.asList("m.png", "pc.png"));
		// PC is second in the list, so it takes the second alpha, 1.0, and the second colour,
		// BLACK.
		Assert.assertEquals(1.0f, details.alphaOf(Template.Type.PC), 0);
		Assert.assertEquals(AbstractWatermark.ColorType.BLACK, details.colorTypeOf(Template.Type.PC));
		Assert.assertEquals("m.png", details.fileNameOf(Template.Type.MOBILE));
	}

	@Test
	public void json_leavesOutMerchantAndBackReferences() throws Exception {
		WatermarkGroup group = new WatermarkGroup();
		group.setName("g1");
		group.setMerchant(new Merchant());
		PrimaryWatermark mark = mark(ProductPicture.Type.MODEL, Site.TAOBAO);
		mark.setGroup(group);
		// The mark points back to its group, so the write below also checks that this cycle is
		// cut.
		group.getWms().add(mark);
		String json = new ObjectMapper().writeValueAsString(group);
		Assert.assertTrue(json, json.contains("\"name\":\"g1\"") && json.contains("\"type\":\"PRIMARY\"")
				&& json.contains("\"fileName\":\"" + mark.getFileName() + "\""));
		// Neither the mark's group reference nor the merchant may appear anywhere in the JSON.
		Assert.assertFalse(json, json.contains("group") || json.contains("merchant"));
	}

	/**
	 * Writes a 40x20 black ARGB mark file under the upload watermark folder, named
	 * account.range.png, while the mark box is 100x50, so the mark image is scaled when stamped.
	 * Defaults are a BLACK colour type and positions "1,2" for the one site.
	 */
	private PrimaryWatermark mark(ProductPicture.Type range, Site site) throws IOException {
		PrimaryWatermark mark = new PrimaryWatermark();
		mark.setFileName(account + "." + range + ".png");
		mark.setColorType(AbstractWatermark.ColorType.BLACK);
		mark.getRanges().add(range);
		mark.getSites().add(site);
		mark.getIndexes().add("1,2");
		mark.setWidth(100);
		mark.setHeight(50);
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		fill(image, Color.BLACK);
		write(image, ResourceStorageUtils.get("upload", Policy.LOCAL, "watermark/" + mark.getFileName()));
		return mark;
	}

	/**
	 * Builds a product with one 200x100 RGB picture per colour, written into the product's
	 * ORIGINAL folder. MODEL pictures get original names c1, c2 and so on, other types tmq1 and so
	 * on; stored names are p0, p1 and so on, with sort numbers from 0.
	 */
	private Product product(ProductPicture.Type type, Color... colors) throws IOException {
		Merchant merchant = new Merchant();
		merchant.setUser(new User());
		merchant.getUser().setAccount(account);
		Product product = new Product();
		product.setId(7L);
		product.setMerchant(merchant);
		for (int i = 0; i < colors.length; i++) {
			ProductPicture picture = new ProductPicture();
			picture.setId(100L + i);
			picture.setProduct(product);
			picture.setSortNum(i);
			picture.setOriginalName((type == ProductPicture.Type.MODEL ? "c" : "tmq") + (i + 1) + ".png");
			picture.setFileName("p" + i + ".png");
			product.getPictures().add(picture);
			BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
			fill(image, colors[i]);
			write(image, new File(product.pictureDir(ProductPicture.Size.ORIGINAL), picture.getFileName()));
		}
		return product;
	}

	private static void fill(BufferedImage image, Color color) {
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
	}

	private static void write(BufferedImage image, File file) throws IOException {
		// The picture and watermark folders may not exist yet for a new account.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/**
	 * Path of the stamped copy, named by fileNameWithWatermark for the picture's own type.
	 */
	private static String watermarked(Product product, int index) {
		ProductPicture picture = product.getPictures().get(index);
		return product.pictureDir(ProductPicture.Size.ORIGINAL) + "/"
				+ picture.fileNameWithWatermark(picture.type());
	}

	// blue at each x,y of the stamped picture; black and white read exactly from any PNG kind
	private static List<Integer> gray(Product product, int index, int... xy) throws IOException {
		// Reads the stamped copy, so calling this for an unstamped picture cannot succeed.
		BufferedImage image = ImageIO.read(new File(watermarked(product, index)));
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < xy.length; i += 2) {
			// Masking with 0xff keeps the low byte, the blue channel, of the ARGB value.
			result.add(image.getRGB(xy[i], xy[i + 1]) & 0xff);
		}
		return result;
	}
}
