/*
 * Exercises Selector path expressions on a small object graph: a Daddy with a name and three Sons.
 * A path walks fields or getters, and on a list it returns a list of results. A bracket filters
 * the current list by condition, by index or by index range, and several brackets or nested
 * brackets narrow the list step by step. getExpressionValue reads one property of a single object
 * or calls one of its methods.
 */
package cn.dorvanix.bean.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallebex.bean.selector.Selector;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SelectorTest {

	/**
	 * Fixture in which nickName and score have getters and gender does not, with methods that take
	 * quoted text and enum arguments.
	 */
	public static class Son {
		private String nickName;
		private double score;
		private boolean gender;

		Son(String nickName, double score, boolean gender) {
			this.nickName = nickName;
			this.score = score;
			this.gender = gender;
		}

		public String getNickName() {
			return nickName;
		}

		public double getScore() {
			return score;
		}

		public String greet(String who) {
			return "hi " + who + " from " + nickName;
		}

		public String pair(String text, TimeUnit unit) {
			return text + "/" + unit.toSeconds(1);
		}
	}

	public static class Daddy {
		public String name = "D";
		/**
		 * Scores of 90, 60 and 75 with genders true, false and true give each filter a distinct
		 * answer.
		 */
		public List<Son> sons = Arrays.asList(new Son("a", 90, true), new Son("b", 60, false), new Son("c", 75, true));
	}

	private static Object names(String expression) {
		return Selector.select(new Daddy(), expression);
	}

	@Test
	public void select_pathWithFilter() {
		assertEquals("D", names("name"));
		assertEquals(Arrays.asList("a", "b", "c"), names("sons.nickName"));
		assertEquals(Arrays.asList("a", "c"), names("sons[score>70].nickName"));
		// | joins two conditions, so a and c are kept and their scores are read.
		assertEquals(Arrays.asList(90.0, 75.0), names("sons[nickName=a|nickName=c].score"));
	}

	@Test
	public void getExpressionValue_fieldAndMethod() {
		Son son = new Son("a", 90, true);
		assertEquals("a", Selector.getExpressionValue(son, "nickName"));
		// gender has no getter: read through the reflection fallback
		assertEquals(true, Selector.getExpressionValue(son, "gender"));
		assertEquals("hi bob from a", Selector.getExpressionValue(son, ".greet(\"bob\")"));
		// arguments split on commas outside quotes; an enum parameter takes the constant by name
		assertEquals("x, y/60", Selector.getExpressionValue(son, ".pair(\"x, y\", MINUTES)"));
		// An unknown method yields null rather than an exception.
		assertNull(Selector.getExpressionValue(son, ".missing()"));
	}

	@Test
	public void comparisonOperators() {
		assertEquals(Arrays.asList("a", "c"), names("sons[nickName!=b].nickName"));
		assertEquals(Arrays.asList("b"), names("sons[score<70].nickName"));
		// Spaces around the operator are allowed.
		assertEquals(Arrays.asList("a", "c"), names("sons[gender = true].nickName"));
		// ~= ignores case, so B finds b.
		assertEquals(Arrays.asList("b"), names("sons[nickName~=B].nickName"));
		// In a ~= pattern, % stands for any run of characters, here the name passed to greet. Only
		// a's greeting ends with from a.
		assertEquals(Arrays.asList("a"), names("sons[.greet(\"x\")~=hi%from a].nickName"));
	}

	@Test
	public void indexesAndRanges() {
		assertEquals(Arrays.asList("b"), names("sons[1].nickName"));
		// An index past the end gives an empty list.
		assertEquals(Arrays.asList(), names("sons[5].nickName"));
		// A range includes its start and excludes its end, so 0-2 gives indexes 0 and 1. END
		// reaches the last element.
		assertEquals(Arrays.asList("a", "b"), names("sons[0-2].nickName"));
		assertEquals(Arrays.asList("b", "c"), names("sons[1-END].nickName"));
		// #this names the root object, here the list itself.
		assertEquals(Arrays.asList("b"), Selector.select(new Daddy().sons, "#this[1].nickName"));
	}

	@Test
	public void logicalChainedAndNestedFilters() {
		// & keeps only sons that match both conditions, the scores 60 and 75.
		assertEquals(Arrays.asList("b", "c"), names("sons[score>50&score<80].nickName"));
		// no precedence: (a|b)&score<80
		assertEquals(Arrays.asList("b"), names("sons[nickName=a|nickName=b&score<80].nickName"));
		// The second bracket indexes into what the first one left: gender true keeps a and c, and
		// index 1 of that is c.
		assertEquals(Arrays.asList("c"), names("sons[gender=true][1].nickName"));
		// A bracket inside a condition applies to that condition's result: score>70 gives a and c,
		// and [1] takes c.
		assertEquals(Arrays.asList("c"), names("sons[score>70[1]].nickName"));
		// the nested chain keeps its own operator
		assertEquals(Arrays.asList("a", "b"), names("sons[score>70[nickName=a|nickName=b]|nickName=b].nickName"));
		// index 1 is b, whom score>70 leaves out: empty, not a throw
		assertEquals(Arrays.asList(), names("sons[1&score>70].nickName"));
	}
}
