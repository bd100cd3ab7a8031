/*
 * Tests DetailWatermarkHelper two ways: markImage runs end to end on real PNG files in a temporary
 * folder, and findWatermarks runs on small HTML fragments parsed with jsoup. Each findWatermarks
 * case locates an img by id and expects the helper to gather nearby divs of class watermark,
 * turning their inline style into a WatermarkPoint with a type, an x/y point and horizontal and
 * vertical anchors. The two private helpers differ only in where the img comes from: an id already
 * in the fragment, or an img with a random id put in front of it.
 */
package cn.dorvanix.bean.product;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.product.DetailWatermarkHelper;
import com.jallebex.bean.product.DetailWatermarkHelper.WatermarkPoint;

import com.jallebex.entity.watermark.AbstractWatermark.ColorType;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.hamcrest.CoreMatchers;
import org.hamcrest.Matchers;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DetailWatermarkHelperTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void markImage_stampsEveryPoint_reversingWhiteMarkOverLightArea() throws Exception {
    // 80x60, black left half, white right half; a white 10x10 mark top-left and bottom-right
    BufferedImage src = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
    // A new Graphics2D on a BufferedImage draws in white by default and the RGB image starts
    // black, so only x 40 to 79 becomes white.
    src.createGraphics().fillRect(40, 0, 40, 60);
    BufferedImage mark = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    mark.createGraphics().fillRect(0, 0, 10, 10);
    // The mark gets its own folder so the file count checked at the end sees only that folder, not
    // src.png.
    File srcFile = tmp.newFile("src.png"), markFile = new File(tmp.newFolder("wm"), "w.png");
    ImageIO.write(src, "png", srcFile);
    ImageIO.write(mark, "png", markFile);
    String html = "<div><img id='p' /><div class='watermark' style='left:5px;top:5px'></div>"
      + "<div class='watermark' style='right:5px;bottom:5px'></div></div>";
    DetailWatermarkHelper helper = new DetailWatermarkHelper();
    List<WatermarkPoint> points = composeDocForFindWatermarks(html, "p");

    // The left/top mark lands on the black half and the right/bottom mark on the white half, so
    // only the second is expected to be reversed.
    String result = helper.markImage(srcFile.getPath(), new DetailWatermarkHelper.Watermark(markFile.getPath(), 100, ColorType.WHITE), points);

    // The returned path equals the source path, so the marked image is written over the input
    // file, which is why the result is read back from srcFile.
    Assert.assertEquals(srcFile.getPath(), result);
    BufferedImage marked = ImageIO.read(srcFile);
    // The top-left mark covers x and y 5 to 14, all on black, so the white mark stays white there.
    Assert.assertEquals(Color.WHITE.getRGB(), marked.getRGB(10, 10));
    // The bottom-right mark starts at 80 - 5 - 10 = 65 across and 60 - 5 - 10 = 45 down, so (70,
    // 50) lies inside it on the white half, and black there means the mark was reversed.
    Assert.assertEquals(Color.BLACK.getRGB(), marked.getRGB(70, 50));
    // (60, 50) is left of x 65 and outside the mark, so it keeps the source white, showing the
    // mark did not spill.
    Assert.assertEquals(Color.WHITE.getRGB(), marked.getRGB(60, 50));
    // the reversed copy is gone
    Assert.assertEquals(1, markFile.getParentFile().list().length);
  }

  @Test
  public void findWatermarks_positionTypeShouldBeMargin_ifEleHasMarginStyle() {
    String html = "<div class='watermark' style='margin-top:10px'></div>";
    List<WatermarkPoint> watermarks = findWatermarks(html);

    Assert.assertThat(watermarks, Matchers.hasSize(1));
    Assert.assertEquals(WatermarkPoint.Type.MARGIN, watermarks.get(0).type);
  }

  @Test
  public void findWatermarks_positionTypeShouldBeAbsolute_ifEleHasPositionAbsoluteStyle() {
    String html = "<div class='watermark' style='position:absolute'></div>";

    List<WatermarkPoint> watermarks = findWatermarks(html);
    Assert.assertThat(watermarks, Matchers.hasSize(1));
    Assert.assertEquals(WatermarkPoint.Type.ABSOLUTE, watermarks.get(0).type);
  }

  @Test
  public void findWatermarks_pointXOfMargin() {
    // nextInt(1000) yields 0 to 999; a random value shows the px number is really parsed into the
    // point and not a constant.
    int x = RandomUtils.nextInt(1000);
    String html = new StringBuilder()
      .append("<div class='watermark' style='margin-left:")
      .append(x)
      .append("px'></div>")
      .toString();

    List<WatermarkPoint> watermarks = findWatermarks(html);
    Assert.assertThat(watermarks, Matchers.hasSize(1));
    Assert.assertEquals(x, watermarks.get(0).point.x, 0.0001);
  }

  @Test
  public void findWatermarks_pointXOfAbsolutePosition() {
    int x = RandomUtils.nextInt(1000);
    String html = new StringBuilder()
      .append("<div class='watermark' style='left:")
      .append(x)
      .append("px'></div>")
      .toString();

    List<WatermarkPoint> watermarks = findWatermarks(html);
    Assert.assertThat(watermarks, Matchers.hasSize(1));
    Assert.assertEquals(x, watermarks.get(0).point.x, 0.0001);
  }

  @Test
  public void findWatermarks_pointYOfMargin() {
    int y = RandomUtils.nextInt(1000);
    String html = new StringBuilder()
      .append("<div class='watermark' style='margin-top:")
      .append(y)
      .append("px'></div>")
      .toString();

    List<WatermarkPoint> watermarks = findWatermarks(html);
    Assert.assertThat(watermarks, Matchers.hasSize(1));
    Assert.assertEquals(y, watermarks.get(0).point.y, 0.0001);
  }

  @Test
  public void findWatermarks_pointYOfAbsolutePosition() {
    int y = RandomUtils.nextInt(1000);
    String html = new StringBuilder()
      .append("<div class='watermark' style='top:")
      .append(y)
      .append("px'></div>")
      .toString();

    List<WatermarkPoint> watermarks = findWatermarks(html);
    Assert.assertThat(watermarks, Matchers.hasSize(1));
    Assert.assertEquals(y, watermarks.get(0).point.y, 0.0001);
  }

  @Test
  public void findWatermarks_pointDefaultValues() {
    String html = "<div class='watermark'></div>";
    List<WatermarkPoint> watermarks = findWatermarks(html);

    Assert.assertThat(watermarks, Matchers.hasSize(1));
    // With no style at all, the expected defaults are ABSOLUTE type, the origin, and a west/north
    // anchor.
    Assert.assertEquals(WatermarkPoint.Type.ABSOLUTE, watermarks.get(0).type);
    Assert.assertEquals(0.0, watermarks.get(0).point.x, 0.0001);
    Assert.assertEquals(0.0, watermarks.get(0).point.y, 0.0001);
    Assert.assertEquals(Direction.WEST, watermarks.get(0).horizontalPosition);
    Assert.assertEquals(Direction.NORTH, watermarks.get(0).verticalPosition);
  }

  @Test
  public void findWatermarks_absolutePosition_happyPath() {
    String html =
      "<img id='normal' />"
        + "<div class='watermark' style='left:50px;top:80px'></div>"
        + "<div class='watermark' style='left:150px;top:180px'></div>";
    List<WatermarkPoint> watermarks = composeDocForFindWatermarks(html, "normal");
    // Both sibling watermarks are found and the first result matches the first div, so results
    // follow document order.
    Assert.assertEquals(2, watermarks.size());
    Assert.assertEquals(50, watermarks.get(0).point.x, 0.001);
    Assert.assertEquals(80, watermarks.get(0).point.y, 0.001);
  }

  @Test
  public void findWatermarks_shouldBeEmpty_ifNoWatermark() {
    Assert.assertThat(findWatermarks(""), CoreMatchers.is(Matchers.empty()));
  }

  @Test
  public void findWatermarks_useDirectChildOfGrandparent_ifNoSiblingWatermark() {
    // The img sits in its own div, so its siblings hold no watermark; the watermark is a direct
    // child of the img's grandparent and is still expected, negative offsets included.
    String html = "<div>"
      + "<div><img id='normal' /></div>"
      + "<div class='watermark' style='left:-50px;top:-80px'></div>"
      + "</div>";
    List<WatermarkPoint> watermarks = composeDocForFindWatermarks(html, "normal");
    Assert.assertEquals(-50, watermarks.get(0).point.x, 0.001);
    Assert.assertEquals(-80, watermarks.get(0).point.y, 0.001);
  }

  @Test
  public void findWatermarks_dontUseNotDirectChildOfGrandparent() {
    // One more wrapping level puts the watermark out of reach, since the search is expected to
    // stop at the grandparent's direct children.
    String html = "<div>"
      + "<div><img id='normal' /></div>"
      + "<div><div class='watermark' style='left:-50px;top:-80px'></div></div>"
      + "</div>";
    List<WatermarkPoint> watermarks = composeDocForFindWatermarks(html, "normal");
    Assert.assertThat(watermarks, CoreMatchers.is(Matchers.empty()));
  }

  private List<WatermarkPoint> composeDocForFindWatermarks(String html, String imgId) {
    DetailWatermarkHelper helper = new DetailWatermarkHelper();
    Document doc = Jsoup.parseBodyFragment(html);
    return helper.findWatermarks(doc.getElementById(imgId));
  }

  private List<WatermarkPoint> findWatermarks(String html) {
    DetailWatermarkHelper helper = new DetailWatermarkHelper();

    // The img with a random six-letter id is put first, so the tested fragment's elements follow
    // it as siblings.
    String imgId = RandomStringUtils.randomAlphabetic(6);
    Document doc = Jsoup.parseBodyFragment(new StringBuilder()
      .append("<img id=")
      .append(imgId)
      .append(" />")
      .append(html)
      .toString());
    return helper.findWatermarks(doc.getElementById(imgId));
  }
}
