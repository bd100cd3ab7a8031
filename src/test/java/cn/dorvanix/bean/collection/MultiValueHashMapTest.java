package cn.dorvanix.bean.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;

import java.util.Arrays;

import org.junit.Test;

public class MultiValueHashMapTest {

	@Test
	public void addAndRead() {
		MultiValueMap<String, String> m = new MultiValueHashMap<>();
		m.add("k", "b");
		m.addFirst("k", "a");
		m.addAll("k", "c", "d");
		m.addAll("k", Arrays.asList("e"));
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), m.get("k"));
		assertEquals("a", m.getFirst("k"));
		m.putSingle("k", "z");
		assertEquals(Arrays.asList("z"), m.get("k"));
		assertNull(m.getFirst("none"));
	}

	@Test
	public void copy_hasItsOwnValueLists() {
		MultiValueMap<String, String> m = new MultiValueHashMap<>();
		m.add("k", "a");
		MultiValueMap<String, String> c = new MultiValueHashMap<>(m);
		c.add("k", "b");
		assertEquals(Arrays.asList("a"), m.get("k"));
		assertEquals(Arrays.asList("a", "b"), c.get("k"));
	}

	@Test
	public void equalsIgnoreValueOrder() {
		MultiValueMap<String, String> m = new MultiValueHashMap<>();
		m.addAll("k", "a", "b");
		MultiValueMap<String, String> o = new MultiValueHashMap<>();
		o.addAll("k", "b", "a");
		assertTrue(m.equalsIgnoreValueOrder(o));
		assertFalse(m.equals(o));
		o.add("k", "c");
		assertFalse(m.equalsIgnoreValueOrder(o));
	}
}
