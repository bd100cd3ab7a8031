/*
 * Checks Trade's family tree: the dotted path built from the father chain, the ancestor list, the
 * ancestor test, and lookup of outer trades by site. The helper builds each trade with its father
 * already set. A second test checks that a trade refuses a father carrying its own id.
 */
package cn.dorvanix.entity.system;

import static org.junit.Assert.*;

import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.entity.system.Trade;
import com.jallebex.exception.AppException;

import java.util.Arrays;

import org.junit.Test;

import cn.dorvanix.entity.core.ThirdPartyProductTest;

public class TradeTest {

	/**
	 * updateFamilyTreePath must run after setFather, because the path is built from the father's
	 * own path.
	 */
	static Trade trade(long id, int level, Trade father) {
		Trade trade = new Trade();
		trade.setId(id);
		trade.setLevel(level);
		trade.setFather(father);
		trade.updateFamilyTreePath();
		return trade;
	}

	@Test
	public void familyTree_pathsAncestorsAndOuterTrades() {
		Trade root = trade(1, 0, null), clothes = trade(5, 1, root), shirts = trade(9, 2, clothes);
		// Each id in the path is followed by a dot, root first, so the path for ids 1, 5 and 9 is
		// "1.5.9.".
		assertEquals("1.5.9.", shirts.getFamilyTreePath());
		// The list holds the trade itself but leaves out the level 0 root.
		assertEquals(Arrays.asList(clothes, shirts), shirts.getAncestors());
		// A trade counts as an ancestor of itself.
		assertTrue(clothes.isAncestor(shirts) && shirts.isAncestor(shirts));
		assertFalse(shirts.isAncestor(clothes) || root.isAncestor(trade(12, 0, null)));
		shirts.getOuterTrades().add(ThirdPartyProductTest.taobaoTrade());
		// The Taobao trade from the fixture has key id "50"; a site with no outer trade gives
		// null.
		assertEquals("50", shirts.outerTrade(Site.TAOBAO).getPk().getId());
		assertNull(shirts.outerTrade(Site.JD));
	}

	@Test(expected = AppException.class)
	public void setFather_refusesItself() {
		// The two trades are different objects, but both have id 9, and that alone is refused.
		trade(9, 1, null).setFather(trade(9, 0, null));
	}
}
