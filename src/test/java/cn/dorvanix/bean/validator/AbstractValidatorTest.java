/*
 * Checks AbstractValidator.getInstance and validate for each rule Type, with the rule's parameters
 * passed as a map. Empty or null input passes every optional rule, and only REQUIRED rejects it.
 * Bounds and lengths are inclusive, and a missing bound throws. SCRIPT_RULE selects a value with a
 * Selector expression and tests it with a Groovy boolean expression.
 */
package cn.dorvanix.bean.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.validator.AbstractValidator;
import com.jallebex.bean.validator.AbstractValidator.Type;

import cn.dorvanix.bean.selector.SelectorTest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class AbstractValidatorTest {

	/**
	 * Public and static so the Groovy scripts below can reach it by class name. Neither waiting
	 * thread continues until both have arrived.
	 */
	public static final CyclicBarrier BARRIER = new CyclicBarrier(2);

	/**
	 * Turns alternating key and value arguments into the parameter map. An odd count fails on the
	 * missing value.
	 */
	private static boolean valid(Type type, Object value, Object... keyValues) {
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		return AbstractValidator.getInstance(type, params).validate(value);
	}

	@Test
	public void validate_goodAndBadValue() {
		assertTrue(valid(Type.MAX_LENGTH, "abc", "maxLen", 3));
		assertFalse(valid(Type.MAX_LENGTH, "abcd", "maxLen", 3));
	}

	@Test
	public void emptyOptionalValuePasses_exceptRequired() {
		for (Type type : new Type[] { Type.NUMBER, Type.DIGITS, Type.DATE, Type.MAX_LENGTH, Type.MIN_LENGTH, Type.RANGE_LENGTH,
				Type.RANGE, Type.MAX, Type.MIN, Type.BYTE_MAX_LENGTH }) {
			// The empty string passes even with minLen 2, and types such as RANGE and MAX pass
			// without their bounds. The empty check therefore comes before any parameter is read.
			assertTrue(type.name(), valid(type, "", "minLen", 2));
			assertTrue(type.name(), valid(type, null));
		}
		assertFalse(valid(Type.REQUIRED, ""));
		// A single space passes REQUIRED because the value is not trimmed.
		assertTrue(valid(Type.REQUIRED, " "));
	}

	@Test
	public void numberDigitsDate() {
		assertTrue(valid(Type.NUMBER, "-1.5"));
		// A comma is not accepted as a decimal point.
		assertFalse(valid(Type.NUMBER, "1,5"));
		assertTrue(valid(Type.DIGITS, "007"));
		// DIGITS accepts leading zeros but no sign.
		assertFalse(valid(Type.DIGITS, "-1"));
		// An impossible calendar date and trailing text are both refused. The default parse is
		// strict and must use up the whole value.
		assertFalse(valid(Type.DATE, "2020-02-30"));
		assertFalse(valid(Type.DATE, "2020-02-28x"));
		// The pattern parameter replaces the default date format.
		assertTrue(valid(Type.DATE, "28/02/2020", "pattern", "dd/MM/yyyy"));
	}

	@Test
	public void lengthsAndBounds_areInclusive() {
		assertFalse(valid(Type.MIN_LENGTH, "a", "minLen", 2));
		assertTrue(valid(Type.RANGE_LENGTH, "abcd", "minLen", 2, "maxLen", 4));
		assertFalse(valid(Type.RANGE_LENGTH, "abcde", "minLen", 2, "maxLen", 4));
		// max 10 admits 10 itself.
		assertTrue(valid(Type.MAX, "10", "max", 10));
		assertFalse(valid(Type.MIN, "4.9", "min", 5));
		assertTrue(valid(Type.RANGE, "1", "min", 1, "max", 10));
		assertFalse(valid(Type.RANGE, "11", "min", 1, "max", 10));
		// A value that is not a number fails MAX instead of throwing.
		assertFalse(valid(Type.MAX, "x", "max", 10));
	}

	@Test(expected = IllegalArgumentException.class)
	public void missingParam_throws() {
		// RANGE without max throws IllegalArgumentException for a value that is not empty.
		valid(Type.RANGE, "5", "min", 1);
	}

	@Test
	public void byteMaxLength_countsChineseAsTwoBytes() {
		// Each of the two Chinese characters counts as two bytes and each letter as one: 2×2+2 = 6
		// fits and 2×2+3 = 7 does not.
		assertTrue(valid(Type.BYTE_MAX_LENGTH, "天猫ab", "byteMaxLen", 6));
		assertFalse(valid(Type.BYTE_MAX_LENGTH, "天猫abc", "byteMaxLen", 6));
	}

	@Test
	public void scriptRule_runsGroovyOnSelectedValue() throws Exception {
		// The selector's result is bound as object in the script, and name gives D.
		assertTrue(valid(Type.SCRIPT_RULE, new SelectorTest.Daddy(), "selector", "name", "boolExpression", "object == 'D'"));
		// Only a scores above 80, so object is a one-element list and size() == 2 is false.
		assertFalse(valid(Type.SCRIPT_RULE, new SelectorTest.Daddy(), "selector", "sons[score>80].nickName",
				"boolExpression", "object.size() == 2"));
		// two threads at once, both past setting their object before either reads it
		String await = AbstractValidatorTest.class.getName() + ".BARRIER.await(5, java.util.concurrent.TimeUnit.SECONDS); ";
		// This thread's object is the list of all three nick names.
		FutureTask<Boolean> other = new FutureTask<>(() -> valid(Type.SCRIPT_RULE, new SelectorTest.Daddy(), "selector",
				"sons.nickName", "boolExpression", await + "object.size() == 3"));
		new Thread(other).start();
		// If the binding were shared, one thread would read the other's object after the barrier
		// and its check would fail.
		assertTrue(valid(Type.SCRIPT_RULE, new SelectorTest.Daddy(), "selector", "name", "boolExpression", await + "object == 'D'"));
		assertTrue(other.get());
	}

	@Test
	public void typesWithoutBranch_giveNull() {
		// getInstance returns null for EMAIL and REGEX.
		assertNull(AbstractValidator.getInstance(Type.EMAIL, new HashMap<>()));
		assertNull(AbstractValidator.getInstance(Type.REGEX, new HashMap<>()));
	}
}
