/*
 * Checks that each of the four Direction constants prints as exactly its own upper-case name, with
 * nothing added to its string form.
 */
package cn.dorvanix.bean.geometry;

import com.jallebex.bean.geometry.Direction;

import org.junit.Assert;
import org.junit.Test;

public class DirectionTest {

  @Test
  public void toString_happyPath() {
    Assert.assertEquals("NORTH", Direction.NORTH.toString());
    Assert.assertEquals("SOUTH", Direction.SOUTH.toString());
    Assert.assertEquals("EAST", Direction.EAST.toString());
    Assert.assertEquals("WEST", Direction.WEST.toString());
  }
}
