/*
 * Checks ImageUtils and StandardImageService on small generated images: size and quality, format
 * conversion, resizing, running the external tools from the configured folder, batch resizing, and
 * blurring, mosaics and rectangles. Each image is written to a temporary folder, and single pixels
 * are read back. Colours are compared per byte with a tolerance, so JPEG loss does not fail a
 * check.
 */
package cn.dorvanix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.image.Image;
import com.jallebex.bean.image.StandardImageService;
import com.jallebex.exception.AppException;
import com.jallebex.util.ImageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.im4java.process.ProcessStarter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Images are made here: left half one colour, right half another; "png" keeps alpha.
 */
public class ImageUtilsTest {

	/**
	 * ARGB values; CLEAR has alpha 0, so it marks the transparent half of a PNG.
	 */
	static final int RED = 0xffff0000, CLEAR = 0, BLACK = 0xff000000, WHITE = 0xffffffff, BLUE = 0xff0000ff;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The right half starts at w / 2 and takes the rest, so with an odd width the right half is
	 * one pixel wider. JPEG images get no alpha.
	 */
	String img(String name, int w, int h, int left, int right) throws Exception {
		boolean png = name.endsWith(".png");
		BufferedImage b = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(new Color(left, true));
		g.fillRect(0, 0, w / 2, h);
		g.setColor(new Color(right, true));
		g.fillRect(w / 2, 0, w - w / 2, h);
		g.dispose();
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(b, png ? "png" : "jpg", f);
		return f.getPath();
	}

	/**
	 * Only a path; the file is not created here.
	 */
	String out(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	static int px(String path, int x, int y) throws Exception {
		return ImageIO.read(new File(path)).getRGB(x, y);
	}

	/**
	 * Compares all four bytes, alpha included, at shifts 0, 8, 16 and 24, and each byte may differ
	 * by up to 29.
	 */
	static void assertColor(int expected, int actual) {
		for (int s = 0; s < 32; s += 8) {
			assertTrue(Integer.toHexString(actual), Math.abs((expected >>> s & 255) - (actual >>> s & 255)) < 30);
		}
	}

	static void assertSize(int w, int h, String path) {
		assertArrayEquals(new int[] {w, h}, ImageUtils.getSize(path));
	}

	@Test
	public void sizeAndQuality() throws Exception {
		String png = img("a.png", 40, 30, RED, CLEAR), jpg = img("b.jpg", 40, 30, BLACK, WHITE);
		assertSize(40, 30, png);
		// PNG reports quality 100, and a JPEG written by ImageIO with default settings reports 75.
		assertEquals(100, ImageUtils.getQuality(png), 0);
		assertEquals(75, ImageUtils.getQuality(jpg), 0);
		StandardImageService service = new StandardImageService();
		assertEquals(30, service.getSize(jpg).getHeight());
		assertEquals(75, service.getQuality(jpg));
		assertEquals(40, Image.fromFile(png).getWidth());
	}

	@Test(expected = AppException.class)
	public void getSizeOfMissingFileThrows() {
		// A missing file throws AppException rather than returning a size.
		ImageUtils.getSize(out("none.png"));
	}

	@Test
	public void convert() throws Exception {
		String png = img("a.png", 40, 30, RED, CLEAR), jpg = img("b.jpg", 40, 30, BLACK, WHITE);
		// transparent parts turn white when PNG goes to JPEG, and back again
		assertTrue(ImageUtils.copy(png, out("c.jpg")));
		// The red left half survives, and the transparent right half becomes white.
		assertColor(RED, px(out("c.jpg"), 5, 5));
		assertColor(WHITE, px(out("c.jpg"), 35, 5));
		assertTrue(ImageUtils.copy(out("c.jpg"), out("d.png")));
		// The JPEG has lost the alpha, so the white stays white in the PNG.
		assertColor(WHITE, px(out("d.png"), 35, 5));
		assertTrue(ImageUtils.pngToWhiteJpg(png, out("w.jpg")));
		assertColor(WHITE, px(out("w.jpg"), 35, 5));
		assertTrue(ImageUtils.flattenTransparentBackground(png, out("f.png")));
		assertColor(WHITE, px(out("f.png"), 35, 5));
		assertTrue(ImageUtils.setBackGround(png, out("bg.png"), "blue"));
		// Only the transparent half takes the blue; the red half is kept, as the next line shows.
		assertColor(BLUE, px(out("bg.png"), 35, 5));
		assertColor(RED, px(out("bg.png"), 5, 5));
		assertTrue(ImageUtils.strip(jpg, out("s.jpg")));
		assertColor(BLACK, px(out("s.jpg"), 5, 5));
		assertTrue(ImageUtils.gray(png, out("g.png")));
		int g = px(out("g.png"), 5, 5);
		// All three channels are equal and above zero, so the red turned into a mid gray rather
		// than black.
		assertTrue((g & 255) > 0 && (g & 255) == (g >> 16 & 255) && (g & 255) == (g >> 8 & 255));
	}

	@Test
	public void resize() throws Exception {
		String png = img("a.png", 40, 30, RED, CLEAR), jpg = img("b.jpg", 40, 30, BLACK, WHITE);
		assertTrue(ImageUtils.resizeByWidth(jpg, out("r1.jpg"), 20, false));
		// 40x30 at width 20 keeps the ratio: 20x15.
		assertSize(20, 15, out("r1.jpg"));
		assertTrue(ImageUtils.resizeByWidth(png, out("r2.png"), 20, true, 8));
		assertSize(20, 15, out("r2.png"));
		// resize sets both edges exactly, so 13x17 ignores the ratio.
		assertTrue(ImageUtils.resize(jpg, out("r3.jpg"), 13, 17));
		assertSize(13, 17, out("r3.jpg"));
		assertTrue(ImageUtils.resizeByWidthAndHeight(jpg, out("r4.jpg"), 20, 10));
		assertSize(20, 10, out("r4.jpg"));
		assertTrue(ImageUtils.resizeByQuality(jpg, out("r5.jpg"), 3));
		// A quality argument of 3 comes out as 30, and the 5 below as 50.
		assertEquals(30, ImageUtils.getQuality(out("r5.jpg")), 0);
		assertTrue(ImageUtils.resizeByWidth(jpg, out("r6.jpg"), 20, false, 5));
		assertEquals(50, ImageUtils.getQuality(out("r6.jpg")), 0);
	}

	@Test
	public void fileSizeLimitRunsTheConfiguredTools() throws Exception {
		// the tools are found in magick.dir alone, not on the default search path
		String jpg = img("b.jpg", 40, 30, BLACK, WHITE), path = ProcessStarter.getGlobalSearchPath();
		// The temp folder holds no tools, so a lookup on the search path would fail, and the old
		// path is put back in finally.
		ProcessStarter.setGlobalSearchPath(tmp.getRoot().getPath());
		try {
			assertTrue(ImageUtils.resizeByFileSizeLimit(jpg, out("r.jpg"), 0.5, 0.3));
		} finally {
			ProcessStarter.setGlobalSearchPath(path);
		}
		// The 512-byte check treats the 0.5 limit as half a kilobyte.
		assertTrue(new File(out("r.jpg")).length() < 512);
	}

	@Test
	public void batchResizeWritesEveryTarget() throws Exception {
		// a JPEG's PNG step ends before its JPEG step; the asked edge comes out exactly
		String png = img("a.png", 150, 75, RED, CLEAR), jpg = img("b.jpg", 300, 150, BLACK, WHITE);
		assertTrue(ImageUtils.batchResizeByWidth(Arrays.asList(jpg, png), Arrays.asList(out("w.jpg"), out("w.png")),
				Arrays.asList(1200, 75)));
		// The 300x150 JPEG is enlarged to width 1200, giving height 600; the 150x75 PNG at width
		// 75 gives height 37.5, written as 38.
		assertSize(1200, 600, out("w.jpg"));
		assertSize(75, 38, out("w.png"));
		String tall = img("t.png", 125, 250, RED, CLEAR);
		assertTrue(ImageUtils.batchResizeByWidthOrHeight(Arrays.asList(jpg, tall), Arrays.asList(out("h.jpg"), out("h.png")),
				Arrays.asList(2400, 125)));
		// The wide JPEG is bounded by its width, 2400 by 1200. The tall 125x250 PNG is bounded by
		// its height 125, so its width 62.5 becomes 63.
		assertSize(2400, 1200, out("h.jpg"));
		assertSize(63, 125, out("h.png"));
		// a step that fails fails the batch
		assertFalse(ImageUtils.batchResizeByWidth(Arrays.asList(png), Arrays.asList(out("no/w.png")), Arrays.asList(75)));
		assertFalse(ImageUtils.batchResizeByWidthOrHeight(Arrays.asList(jpg), Arrays.asList(out("no/h.jpg")), Arrays.asList(75)));
	}

	@Test
	public void obscureRegions() throws Exception {
		String jpg = img("b.jpg", 40, 30, BLACK, WHITE), png = img("b.png", 40, 30, BLACK, WHITE);
		StandardImageService service = new StandardImageService();
		assertTrue(service.blur(jpg, out("b1.jpg"), 50));
		// x 20 is where the white half begins, so after blurring it lies between black and white.
		int edge = px(out("b1.jpg"), 20, 15) & 255;
		assertTrue(edge > 30 && edge < 225);
		assertTrue(service.blur(jpg, out("b0.jpg"), 0));
		// With strength 0 the first white pixel stays white.
		assertColor(WHITE, px(out("b0.jpg"), 20, 15));
		assertTrue(ImageUtils.blur(jpg, out("b2.jpg"), 0, 4));
		// This call gives the same edge colour as the service's blur at 50.
		assertColor(px(out("b1.jpg"), 20, 15), px(out("b2.jpg"), 20, 15));
		// The return value is not checked; only the pixels are.
		ImageUtils.blur(png, out("b3.png"), 10, 30, 15, 0, 80, 3);
		assertTrue((px(out("b3.png"), 20, 15) & 255) < 225);
		// 30,15 lies outside the blurred region and stays pure white.
		assertColor(WHITE, px(out("b3.png"), 30, 15));
		assertTrue(ImageUtils.markBlur(png, out("b4.png"), new String[] {"15,0,10,30,1"}, 1));
		assertTrue((px(out("b4.png"), 20, 15) & 255) < 225);
		// a block takes the colour of its centre pixel
		assertTrue(ImageUtils.mosaic(png, out("m1.png"), 8, 16, 0, 8, 8));
		// 17,2 was black and is now white, while 17,9 keeps its black.
		assertColor(WHITE, px(out("m1.png"), 17, 2));
		assertColor(BLACK, px(out("m1.png"), 17, 9));
		assertTrue(ImageUtils.drawMosaic(png, out("m2.png"), new String[] {"8,0,4,4,1"}, 2, 8));
		assertColor(WHITE, px(out("m2.png"), 17, 2));
		String white = img("w.png", 40, 30, WHITE, WHITE);
		assertTrue(ImageUtils.drawRectangle(white, out("r1.png"), new String[] {"1,1,10,10,0"}, 2, 3, null, null));
		// With null colours the outline comes out red and the inside stays white.
		assertColor(RED, px(out("r1.png"), 2, 12));
		assertColor(WHITE, px(out("r1.png"), 12, 12));
		assertTrue(ImageUtils.drawRectangleOne(white, out("r2.png"), 10, 10, 5, 5, "blue", "lime", 1));
		assertColor(BLUE, px(out("r2.png"), 5, 10));
		// The outline is blue and the point 10,10 is lime, 0xff00ff00.
		assertColor(0xff00ff00, px(out("r2.png"), 10, 10));
	}

	@Test
	public void mosaicKeepsToTheArea() throws Exception {
		String png = img("b.png", 40, 30, BLACK, WHITE);
		assertTrue(ImageUtils.mosaic(png, out("m.png"), 10, 5, 5, 7, 7));
		// 17,5 lies outside the area and keeps its black.
		assertColor(BLACK, px(out("m.png"), 17, 5));
		// An area near the right edge is still accepted.
		assertTrue(ImageUtils.mosaic(png, out("m.png"), 10, 35, 0, 10, 10));
	}

	@Test
	public void obscureRegionsRefuseBadInput() throws Exception {
		String png = img("b.png", 40, 30, BLACK, WHITE);
		assertFalse(ImageUtils.drawRectangle(png, out("r.png"), new String[] {"1,1,10,10,1"}, 1, 3, null, null));
		assertFalse(ImageUtils.mosaic(png, out("m.png"), 50, 0, 0, 8, 8));
		assertFalse(ImageUtils.drawMosaic(png, out("m.png"), new String[] {"0,0,8,8,1"}, 1, 50));
		assertFalse(ImageUtils.markBlur(out("none.png"), out("r.png"), new String[] {"0,0,8,8,1"}, 1));
		// No refused call leaves an output file behind.
		assertFalse(new File(out("r.png")).exists() || new File(out("m.png")).exists());
	}
}
