package cn.dorvanix.bean.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.image.AbstractImageOperation;
import com.jallebex.bean.image.Chop;
import com.jallebex.bean.image.Image;
import com.jallebex.bean.image.ImageOperation;
import com.jallebex.bean.image.OpenCvReverseColor;
import com.jallebex.bean.image.RedundanceCrop;
import com.jallebex.bean.image.Resize;
import com.jallebex.bean.image.SizeLimitation;
import com.jallebex.util.ImageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractImageOperationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A white 40x30 JPEG with a black 10x30 stripe on the left. */
	String jpg() throws Exception {
		BufferedImage b = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(10, 0, 30, 30);
		g.dispose();
		File f = new File(tmp.getRoot(), "a.jpg");
		ImageIO.write(b, "jpg", f);
		return f.getPath();
	}

	String out(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/** The brightest of the three colour channels. */
	static int gray(String path, int x, int y) throws Exception {
		int rgb = ImageIO.read(new File(path)).getRGB(x, y);
		return Math.max(rgb & 255, Math.max(rgb >> 8 & 255, rgb >> 16 & 255));
	}

	static int[] size(Image image) {
		return new int[] {image.getWidth(), image.getHeight()};
	}

	@Test
	public void chainWritesWhatEffectPredicts() throws Exception {
		List<ImageOperation> operations = Arrays.asList(new Resize(20), new Chop(Direction.WEST, 4, 0),
				new RedundanceCrop(null, 10, 8), new OpenCvReverseColor());
		Image predicted = new Image(40, 30);
		for (ImageOperation operation : operations) {
			predicted = operation.effect(predicted);
		}
		AbstractImageOperation.apply(jpg(), out("r.jpg"), operations);
		assertArrayEquals(new int[] {10, 8}, size(predicted));
		assertArrayEquals(size(predicted), ImageUtils.getSize(out("r.jpg")));
		// 20x15 less 4 on the west, then 3 more each side: white turned black
		assertTrue(gray(out("r.jpg"), 5, 4) < 40);
		assertFalse(new File(out("r.jpg.png")).exists());
	}

	@Test
	public void redundanceCropRunsItsPredecessorsFirst() throws Exception {
		RedundanceCrop crop = new RedundanceCrop(null, 10, 10);
		crop.before(Arrays.asList(new Resize(20)));
		crop.apply(jpg(), out("c.png"));
		assertArrayEquals(new int[] {10, 10}, ImageUtils.getSize(out("c.png")));
		assertTrue(gray(out("c.png"), 0, 5) > 200);
	}

	@Test
	public void sizeLimitationLowersQualityUntilSmallEnough() throws Exception {
		String src = jpg();
		long before = new File(src).length();
		SizeLimitation limit = new SizeLimitation(0, 0, 1);
		limit.setMinQuality(70);
		limit.apply(src, out("s.jpg"));
		assertTrue(new File(out("s.jpg")).length() < before);
		assertEquals(70, ImageUtils.getQuality(out("s.jpg")), 0);
		assertArrayEquals(size(limit.effect(new Image(40, 30))), ImageUtils.getSize(out("s.jpg")));
	}

	@Test
	public void sizeLimitationInAChainEndsAtDest() throws Exception {
		AbstractImageOperation.apply(jpg(), out("s.jpg"), Arrays.asList(new SizeLimitation(0, 0, 1)));
		assertEquals(82, ImageUtils.getQuality(out("s.jpg")), 0);
		assertFalse(new File(out("s.jpg.png.jpg")).exists());
	}

	@Test
	public void resizeEffectIsTheFileSize() throws Exception {
		Resize resize = new Resize(26);
		resize.apply(jpg(), out("r.png"));
		assertArrayEquals(size(resize.effect(new Image(40, 30))), ImageUtils.getSize(out("r.png")));
	}

	@Test
	public void sizeLimitationEffectIsTheFileSize() throws Exception {
		SizeLimitation limit = new SizeLimitation(26, 0, 0);
		limit.apply(jpg(), out("l.png"));
		assertArrayEquals(size(limit.effect(new Image(40, 30))), ImageUtils.getSize(out("l.png")));
	}

	@Test
	public void sizeLimitationKeepsEachLimitThatIsSet() throws Exception {
		File src = new File(tmp.getRoot(), "tall.png");
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", src);
		for (SizeLimitation limit : Arrays.asList(new SizeLimitation(0, 30, 0), new SizeLimitation(50, 50, 0))) {
			limit.apply(src.getPath(), out("t.png"));
			assertArrayEquals(size(limit.effect(new Image(40, 60))), ImageUtils.getSize(out("t.png")));
		}
		assertArrayEquals(new int[] {33, 50}, ImageUtils.getSize(out("t.png")));
		assertArrayEquals(new int[] {20, 30}, size(new SizeLimitation(0, 30, 0).effect(new Image(40, 60))));
	}
}
