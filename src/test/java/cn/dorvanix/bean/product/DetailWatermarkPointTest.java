/*
 * Checks WatermarkPoint.getMarkPoint, which turns a style offset plus its horizontal and vertical
 * anchors into the top-left position for stamping a mark. Each test builds a source image exactly
 * diff pixels larger than a randomly sized mark on both axes, so every expected value is written
 * from diff and the offset alone and must hold whatever the mark size is. In these cases west and
 * north anchors keep a non-negative offset as is, while east and south anchors count it from the
 * far edge, giving diff minus the offset.
 */
package cn.dorvanix.bean.product;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.geometry.Point;
import com.jallebex.bean.image.Image;
import com.jallebex.bean.product.DetailWatermarkHelper.WatermarkPoint;

import org.apache.commons.lang.math.RandomUtils;
import org.junit.Assert;
import org.junit.Test;

public class DetailWatermarkPointTest {

  @Test
  public void getMarkPoint_margin_top() {
    Point point = new Point(0.0, randomCoordinate());
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.WEST,
      Direction.NORTH
    );

    // diff is the spare room on each axis: source size minus mark size.
    int diff = 10;
    Assert.assertEquals(point.y, getMarkPoint(watermarkPoint, diff).y, 0.0001);
  }

  @Test
  public void getMarkPoint_negativeMargin_top() {
    Point point = new Point(0.0, 0 - randomCoordinate());
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.WEST,
      Direction.NORTH
    );

    int diff = 10;
    // A negative top offset is expected to count back from the far end of the spare room: offset
    // -3 with diff 10 gives y 7.
    Assert.assertEquals(diff + point.y, getMarkPoint(watermarkPoint, diff).y, 0.0001);
  }

  @Test
  public void getMarkPoint_margin_right() {
    Point point = new Point(randomCoordinate(), 0.0);
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.EAST,
      Direction.NORTH
    );

    int diff = 10;
    // East anchor: offset 4 with diff 10 puts the mark at x 6, leaving 4 pixels between its right
    // edge and the image's.
    Assert.assertEquals(diff - point.x, getMarkPoint(watermarkPoint, diff).x, 0.0001);
  }

  @Test
  public void getMarkPoint_margin_bottom() {
    Point point = new Point(0.0, randomCoordinate());
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.EAST,
      Direction.SOUTH
    );

    int diff = 10;
    // South works like east on the other axis: offset 4 gives y 10 - 4 = 6.
    Assert.assertEquals(diff - point.y, getMarkPoint(watermarkPoint, diff).y, 0.0001);
  }

  @Test
  public void getMarkPoint_margin_left() {
    Point point = new Point(randomCoordinate(), 0.0);
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.WEST,
      Direction.NORTH
    );

    int diff = 10;
    Assert.assertEquals(point.x, getMarkPoint(watermarkPoint, diff).x, 0.0001);
  }

  @Test
  public void getMarkPoint_posisionAbsolute_top() {
    Point point = new Point(0.0, randomCoordinate());
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.WEST,
      Direction.NORTH
    );

    int diff = 10;
    Assert.assertEquals(point.y, getMarkPoint(watermarkPoint, diff).y, 0.0001);
  }

  @Test
  public void getMarkPoint_posisionAbsolute_right() {
    Point point = new Point(randomCoordinate(), 0.0);
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.EAST,
      Direction.NORTH
    );

    int diff = 10;
    Assert.assertEquals(diff - point.x, getMarkPoint(watermarkPoint, diff).x, 0.0001);
  }

  @Test
  public void getMarkPoint_posisionAbsolute_bottom() {
    Point point = new Point(0.0, randomCoordinate());
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.EAST,
      Direction.SOUTH
    );

    int diff = 10;
    Assert.assertEquals(diff - point.y, getMarkPoint(watermarkPoint, diff).y, 0.0001);
  }

  @Test
  public void getMarkPoint_posisionAbsolute_left() {
    Point point = new Point(randomCoordinate(), 0.0);
    WatermarkPoint watermarkPoint = new WatermarkPoint(
      point,
      WatermarkPoint.Type.MARGIN,
      Direction.WEST,
      Direction.NORTH
    );

    int diff = 10;
    Assert.assertEquals(point.x, getMarkPoint(watermarkPoint, diff).x, 0.0001);
  }

  private Point getMarkPoint(WatermarkPoint watermarkPoint, int diff) {
    // Mark sides are random from 1 to 20 and the source is diff larger on each, so srcSizes minus
    // watermarkSizes always equals diff.
    Image watermarkSizes = new Image(RandomUtils.nextInt(20) + 1, RandomUtils.nextInt(20) + 1);
    Image srcSizes = new Image(watermarkSizes.getWidth() + diff, watermarkSizes.getHeight() + diff);

    return watermarkPoint.getMarkPoint(srcSizes, watermarkSizes);
  }

  private int randomCoordinate() {
    // Range 1..10, never zero and within the size difference, so the sign each test relies on is certain.
    return RandomUtils.nextInt(10) + 1;
  }
}
