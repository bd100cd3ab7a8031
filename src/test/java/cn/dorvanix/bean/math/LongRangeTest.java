/*
 * Built with 10 then 5, LongRange holds the half-open interval from 5 to 10: 5 is out, 6 and 10
 * are in, and 11 is out.
 */
package cn.dorvanix.bean.math;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.math.LongRange;

import org.junit.Test;

public class LongRangeTest {

	@Test
	public void contains_excludesMinimumIncludesMaximum() {
		LongRange range = new LongRange(10L, 5L);
		assertFalse(range.contains(5L));
		assertTrue(range.contains(6L));
		assertTrue(range.contains(10L));
		assertFalse(range.contains(11L));
	}
}
