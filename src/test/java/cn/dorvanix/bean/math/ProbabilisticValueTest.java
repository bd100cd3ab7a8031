/*
 * Checks that ProbabilisticValue picks the guess with the highest probability and gives
 * probability 0 for a value it does not hold.
 */
package cn.dorvanix.bean.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallebex.bean.math.ProbabilisticValue;

import java.util.AbstractMap;

import org.junit.Test;

public class ProbabilisticValueTest {

	@Test
	public void mostLikely_ofThreeGuesses() {
		ProbabilisticValue value = new ProbabilisticValue("red", .2);
		value.addValue("blue", .5);
		value.addValue("green", .3);
		assertEquals(new AbstractMap.SimpleEntry<>("blue", .5), value.mostLikely());
		assertEquals(.3, value.possibilityOf("green"), 0);
		assertEquals(0, value.possibilityOf("x"), 0);
		// setValue on a value already held overwrites its probability, so green at .9 overtakes
		// blue at .5.
		value.setValue("green", .9);
		assertEquals("green", value.mostLikely().getKey());
	}

	@Test
	public void unknownValue_replacesFirstSlot_andNoPositiveGuessGivesNull() {
		ProbabilisticValue value = new ProbabilisticValue("red", 0d);
		// A single guess with probability 0 gives no most likely value, because a positive
		// probability is needed.
		assertNull(value.mostLikely());
		// pink is not held yet, so setValue writes it into the first slot in place of red.
		value.setValue("pink", .9);
		assertEquals("pink", value.getValue1());
	}
}
