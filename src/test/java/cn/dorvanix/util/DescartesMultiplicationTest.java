/*
 * Checks that DescartesMultiplication.traverse visits every combination of one index from each
 * inner list. Each visited index array is recorded as text, so the order and the count can be
 * compared.
 */
package cn.dorvanix.util;

import static org.junit.Assert.assertEquals;

import com.jallebex.util.DescartesMultiplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DescartesMultiplicationTest {

	private static List<String> traverse(List<List<Integer>> root) {
		List<String> seen = new ArrayList<>();
		// Each array is turned into text at once, so what is recorded cannot change if the array
		// is used again.
		DescartesMultiplication.traverse(root, indexes -> seen.add(Arrays.toString(indexes)));
		return seen;
	}

	@Test
	public void traverse_givesEveryIndexCombination() {
		List<String> seen = traverse(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(2, 3), Arrays.asList(4, 5)));
		// Three lists of two give 2 x 2 x 2 = 8 combinations.
		assertEquals(8, seen.size());
		assertEquals("[0, 0, 0]", seen.get(0));
		// The last position changes fastest, so [0, 0, 1] follows [0, 0, 0].
		assertEquals("[0, 0, 1]", seen.get(1));
		assertEquals("[1, 1, 1]", seen.get(7));
	}

	@Test
	public void emptyInnerList_givesNoCombination() {
		// One empty inner list leaves nothing to multiply, so no combination is visited.
		assertEquals(0, traverse(Arrays.asList(Arrays.asList(1, 2), Collections.emptyList())).size());
	}
}
