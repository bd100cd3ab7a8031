/*
 * Exercises the generic four-valued Point2 through construction, value equality, string parsing,
 * direction lookup and scaling, for both Integer and Double components. Each test builds its own
 * points, so no state passes between tests. The constructor takes values in the order top, right,
 * bottom, left. valueAt is expected to map NORTH, EAST, SOUTH and WEST onto those same fields,
 * which is why the scaling tests can read every result through valueAt alone.
 */
package cn.dorvanix.bean.geometry;

import com.jallebex.bean.geometry.Direction;
import com.jallebex.bean.geometry.Point2;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;

public class Point2Test {

  /**
   * Tolerance for comparing Double fields, since assertEquals on doubles needs a delta;
   * multiply_double uses its own wider delta of 0.00001 instead.
   */
  private static final double EPSILON = 0.0000001;

  @Test
  public void int_happyPath() {
    // Arguments land in top, right, bottom, left in that order, so the asserts read 1, 2, 3, 4
    // back in the same sequence.
    Point2<Integer> point = new Point2<>(1, 2, 3, 4);
    Assert.assertEquals(1, point.top.longValue());
    Assert.assertEquals(2, point.right.longValue());
    Assert.assertEquals(3, point.bottom.longValue());
    Assert.assertEquals(4, point.left.longValue());
  }

  @Test
  public void double_happyPath() {
    Point2<Double> point = new Point2<>(1.0, 2.0, 3.0, 4.0);
    Assert.assertEquals(1.0, point.top, EPSILON);
    Assert.assertEquals(2.0, point.right, EPSILON);
    Assert.assertEquals(3.0, point.bottom, EPSILON);
    Assert.assertEquals(4.0, point.left, EPSILON);
  }

  @Test
  public void equals_happyPath() {
    Point2<Integer> pointInt1 = new Point2<>(1, 2, 3, 4);
    Point2<Integer> pointInt2 = new Point2<>(1, 2, 3, 4);

    Point2<Double> pointDbl1 = new Point2<>(1.0, 2.0, 3.0, 4.0);
    Point2<Double> pointDbl2 = new Point2<>(1.0, 2.0, 3.0, 4.0);

    Assert.assertEquals(pointInt1, pointInt2);
    Assert.assertEquals(pointDbl1, pointDbl2);
    // Two equal points collapsing to one HashSet entry shows that hashCode agrees with equals, not
    // only equals itself.
    Assert.assertEquals(1, new HashSet<>(Arrays.asList(pointInt1, pointInt2)).size());
  }
  
  @Test
  public void notEquals_isTypeIsNotSame() {
    Point2<Integer> point1 = new Point2<>(1, 2, 3, 4);
    Point2<Double> point2 = new Point2<>(1.0, 2.0, 3.0, 4.0);
    // The same numbers in a different component type must not compare equal, so equals has to tell
    // Integer 1 from Double 1.0.
    Assert.assertFalse(point1.equals(point2));
  }
  
  @Test
  public void notEquals_isAnyValueIsNotSame() {
    Point2<Integer> point1 = new Point2<>(1, 2, 3, 4);
    Point2<Integer> point2 = new Point2<>(1, 2, 3, 5);
    Assert.assertFalse(point1.equals(point2));
  }
  
  @Test
  public void fromString_happyPath() {
    final String raw = "1,2,3,4";
    
    // With no splitter given, a comma is expected as the separator, and the class argument picks
    // the parsed component type.
    Point2<Integer> point = Point2.fromString(raw, Integer.class);
    Assert.assertEquals(new Point2<>(1,2,3,4), point);
  }
  
  @Test
  public void fromString_withSplitter_happyPath() {
    final String raw = "1;2;3;4";
    
    Point2<Integer> point = Point2.fromString(raw, ";", Integer.class);
    Assert.assertEquals(new Point2<>(1,2,3,4), point);
  }
  
  @Test
  public void valueAt_happyPath() {
    Point2<Integer> point = new Point2<>(1, 2, 3, 4);
    Assert.assertEquals(1, point.valueAt(Direction.NORTH).longValue());
    Assert.assertEquals(2, point.valueAt(Direction.EAST).longValue());
    Assert.assertEquals(3, point.valueAt(Direction.SOUTH).longValue());
    Assert.assertEquals(4, point.valueAt(Direction.WEST).longValue());
  }
  
  @Test
  public void multiply_int() {
    Point2<Integer> point = new Point2<>(1, 2, 3, 4);
    Point2<Integer> scaled;
    
    // Factor 0 shows that every component is scaled, and factor 1 that the values come back
    // unchanged and not reordered.
    scaled = point.multiply(0);
    Assert.assertEquals(0, scaled.valueAt(Direction.NORTH).longValue());
    Assert.assertEquals(0, scaled.valueAt(Direction.EAST).longValue());
    Assert.assertEquals(0, scaled.valueAt(Direction.SOUTH).longValue());
    Assert.assertEquals(0, scaled.valueAt(Direction.WEST).longValue());

    scaled = point.multiply(1);
    Assert.assertEquals(1, scaled.valueAt(Direction.NORTH).longValue());
    Assert.assertEquals(2, scaled.valueAt(Direction.EAST).longValue());
    Assert.assertEquals(3, scaled.valueAt(Direction.SOUTH).longValue());
    Assert.assertEquals(4, scaled.valueAt(Direction.WEST).longValue());
  }
  
  @Test
  public void multiply_double() {
    Point2<Double> point = new Point2<>(1.0, 2.0, 3.0, 4.0);
    Point2<Double> scaled;
    
    // The Double point is scaled by the same int literals as the Integer test and read back within
    // a 0.00001 delta.
    scaled = point.multiply(0);
    Assert.assertEquals(0.0, scaled.valueAt(Direction.NORTH), 0.00001);
    Assert.assertEquals(0.0, scaled.valueAt(Direction.EAST), 0.00001);
    Assert.assertEquals(0.0, scaled.valueAt(Direction.SOUTH), 0.00001);
    Assert.assertEquals(0.0, scaled.valueAt(Direction.WEST), 0.00001);

    scaled = point.multiply(1);
    Assert.assertEquals(1.0, scaled.valueAt(Direction.NORTH), 0.00001);
    Assert.assertEquals(2.0, scaled.valueAt(Direction.EAST), 0.00001);
    Assert.assertEquals(3.0, scaled.valueAt(Direction.SOUTH), 0.00001);
    Assert.assertEquals(4.0, scaled.valueAt(Direction.WEST), 0.00001);
  }
}
