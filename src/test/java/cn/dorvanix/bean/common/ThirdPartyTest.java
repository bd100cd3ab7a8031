package cn.dorvanix.bean.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jallebex.bean.common.ThirdParty.Id;
import com.jallebex.bean.common.ThirdParty.Site;

import org.junit.Test;

public class ThirdPartyTest {

	@Test
	public void siteAndId() {
		assertEquals(3, Site.TMALL.value());
		assertEquals("天猫", Site.TMALL.getName());
		assertEquals(new Id("123", Site.TMALL), new Id("123", Site.TMALL));
		assertEquals(new Id("123", Site.TMALL).hashCode(), new Id("123", Site.TMALL).hashCode());
		assertNotEquals(new Id("123", Site.TMALL), new Id("123", Site.JD));
		assertNotEquals(new Id(null, Site.TMALL), new Id(null, Site.TMALL));
	}
}
