package cn.dorvanix.bean.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.geometry.Point;
import com.jallebex.bean.image.Image;
import com.jallebex.bean.image.OpenCvReverseColor;
import com.jallebex.bean.image.StandardImageService;
import com.jallebex.bean.watermark.ImageWatermarkInfo;
import com.jallebex.exception.AppException;
import com.jallebex.util.ImageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandardImageServiceTest {

	static final int RED = 0xffff0000, BLACK = 0xff000000, WHITE = 0xffffffff, BLUE = 0xff0000ff;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	StandardImageService service = new StandardImageService();

	/** Fills w x h with one colour, then a box at (0,0) of boxW x boxH with another. */
	String img(String name, int w, int h, int fill, int box, int boxW, int boxH) throws Exception {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.setComposite(java.awt.AlphaComposite.Src);
		g.setColor(new Color(fill, true));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(box, true));
		g.fillRect(0, 0, boxW, boxH);
		g.dispose();
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(b, "png", f);
		return f.getPath();
	}

	String out(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	static int px(String path, int x, int y) throws Exception {
		return ImageIO.read(new File(path)).getRGB(x, y);
	}

	static int[] size(String path) {
		return ImageUtils.getSize(path);
	}

	static void assertColor(int expected, int actual) {
		for (int s = 0; s < 32; s += 8) {
			assertTrue(Integer.toHexString(actual), Math.abs((expected >>> s & 255) - (actual >>> s & 255)) < 30);
		}
	}

	@Test
	public void cutAndCombine() throws Exception {
		String a = img("a.png", 40, 30, WHITE, BLACK, 20, 30), wm = img("wm.png", 10, 10, BLACK, BLACK, 0, 0);
		assertTrue(ImageUtils.chop(a, out("ch.png"), "West", 10, 0));
		assertEquals(30, size(out("ch.png"))[0]);
		assertColor(BLACK, px(out("ch.png"), 9, 5));
		assertColor(WHITE, px(out("ch.png"), 10, 5));
		assertTrue(service.cut(a, out("cut.png"), new Image(10, 10), new Point(15, 5)));
		assertEquals(10, size(out("cut.png"))[1]);
		assertColor(BLACK, px(out("cut.png"), 4, 5));
		assertColor(WHITE, px(out("cut.png"), 5, 5));
		// 12 pieces come back in natural order: t-2 before t-10
		List<String> pieces = service.split(img("s.png", 24, 2, WHITE, RED, 2, 2), out("p/t.png"), 2, 2);
		assertEquals(12, pieces.size());
		assertTrue(pieces.get(2).endsWith("t-2.png") && pieces.get(10).endsWith("t-10.png"));
		assertColor(RED, px(pieces.get(0), 1, 1));
		service.verticalMerge(out("v.png"), a, wm);
		assertEquals(40, size(out("v.png"))[1]);
		service.horizontalMerge(out("h.jpg"), a, wm);
		assertEquals(50, size(out("h.jpg"))[0]);
		assertColor(BLACK, px(out("h.jpg"), 45, 5));
		assertTrue(service.rotate(a, out("r.png"), 30, "blue"));
		assertColor(BLUE, px(out("r.png"), 0, 0));
		assertTrue(service.overlay(a, img("red.png", 10, 10, RED, RED, 0, 0), out("o.png"), new Point(25, 5)));
		assertColor(RED, px(out("o.png"), 30, 10));
		assertColor(WHITE, px(out("o.png"), 36, 10));
		assertTrue(service.mark(a, wm, out("m.png"), "NorthWest", 25, 5, 50));
		int half = px(out("m.png"), 30, 10) & 255;
		assertTrue(half > 30 && half < 225);
		ImageWatermarkInfo info = new ImageWatermarkInfo();
		info.setIconPath(wm);
		info.setAlpha(1);
		info.setPositionWidth(25);
		info.setPositionHeight(5);
		ImageUtils.markImageByIcon(a, out("i.png"), info);
		assertColor(BLACK, px(out("i.png"), 30, 10));
		assertColor(WHITE, px(out("i.png"), 36, 10));
	}

	@Test(expected = AppException.class)
	public void markImageByIconThrowsWithoutIcon() {
		ImageWatermarkInfo info = new ImageWatermarkInfo();
		info.setIconPath(out("none.png"));
		ImageUtils.markImageByIcon(out("none.png"), out("i.png"), info);
	}

	@Test
	public void openCv() throws Exception {
		String rgba = img("c.png", 4, 4, 0x80ff0000, 0xff0a141e, 2, 2);
		new OpenCvReverseColor().apply(rgba, out("r1.png"));
		assertEquals(0x8000ffff, px(out("r1.png"), 3, 3));
		assertEquals(0xfff5ebe1, px(out("r1.png"), 0, 0));
		service.reverseColor(rgba, out("r2.png"));
		assertEquals(0x8000ffff, px(out("r2.png"), 3, 3));
		BufferedImage rgb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(0, 0, 0x0a141e);
		ImageIO.write(rgb, "png", new File(out("rgb.png")));
		new OpenCvReverseColor().apply(out("rgb.png"), out("r3.png"));
		assertEquals(0xfff5ebe1, px(out("r3.png"), 0, 0));
		assertEquals(0xffffffff, px(out("r3.png"), 1, 1));
		String square = img("d.png", 40, 30, WHITE, BLACK, 10, 10);
		assertEquals(0, service.getColorDepth(square, 0, 0, 10, 10), 1);
		assertEquals(255, service.getColorDepth(square, 10, 0, 40, 30), 1);
		assertEquals(255 * 3 / 4.0, service.getColorDepth(square, 0, 0, 20, 20), 1);
	}

	@Test
	public void reverseColorOfMissingFileWritesNothing() {
		new OpenCvReverseColor().apply(out("none.png"), out("r.png"));
		service.reverseColor(out("none.png"), out("r.png"));
		assertFalse(new File(out("r.png")).exists());
	}
}
