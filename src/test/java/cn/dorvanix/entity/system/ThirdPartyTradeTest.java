/*
 * Checks how ThirdPartyTrade sorts a trade's product-field features into groups, and how its
 * static predicates decide sale, input and multi-select properties for each site. The grouping
 * test uses the Taobao trade built by ThirdPartyProductTest and compares groups by their joined
 * feature names. The predicate test builds fields through on(site), so the site taken from the key
 * is what picks the rule.
 */
package cn.dorvanix.entity.system;

import static org.junit.Assert.*;

import cn.dorvanix.entity.core.ThirdPartyProductTest;

import com.jallebex.bean.common.ThirdParty;
import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.entity.core.*;
import com.jallebex.entity.system.ThirdPartyTrade;
import com.jallebex.entity.system.ThirdPartyTrade.CompositeThirdPartyProductField;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class ThirdPartyTradeTest {

	/**
	 * Joins the feature names of a group with commas, so a group's whole order can be compared in
	 * one string.
	 */
	static String names(List<CompositeThirdPartyProductField> fields) {
		return fields.stream().map(f -> f.getFeature().getName()).collect(Collectors.joining(","));
	}

	@Test
	public void composeCompositeFields_groupsSaleRequiredAndOtherTrees() {
		Map<String, List<CompositeThirdPartyProductField>> groups = ThirdPartyProductTest.taobaoTrade().composeCompositeFields();
		// The map keeps the group keys in this fixed order: sale, required, then the rest.
		assertEquals("[saleProps, requiredProps, otherProps]", groups.keySet().toString());
		assertEquals("颜色分类", names(groups.get("saleProps")));
		assertEquals("材质成分,货号,品牌", names(groups.get("requiredProps")));
		assertEquals("适用季节", names(groups.get("otherProps")));
		// The fields() of a composite entry list the entry's own feature first and then the
		// features nested under it.
		assertEquals("适用季节,季节细分", names(groups.get("otherProps").get(0).fields()));
	}

	/**
	 * The key id "1" is shared by all these fields; only the site in the key changes between
	 * calls.
	 */
	static ThirdPartyProductField on(Site site) {
		ThirdPartyProductField field = new ThirdPartyProductField();
		field.setPk(new ThirdParty.Id("1", site));
		return field;
	}

	@Test
	public void checkProps_perSite() {
		TaobaoProductFieldFeature taobao = new TaobaoProductFieldFeature();
		taobao.setSaleProp(true);
		// The sale flag is set on a Taobao feature, and a TMALL field accepts it under the same
		// rule.
		assertTrue(ThirdPartyTrade.checkSaleProp(on(Site.TMALL), taobao));
		// A sale property does not also count as an input property.
		assertFalse(ThirdPartyTrade.checkInputProp(on(Site.TAOBAO), taobao));
		assertFalse(ThirdPartyTrade.checkSaleProp(on(Site.ALIBABA), new AlibabaProductFieldFeature()));
		JdProductFieldFeature jd = new JdProductFieldFeature();
		jd.setInputType(2);
		// On JD, inputType 2 is what the check treats as multi-select.
		assertTrue(ThirdPartyTrade.checkMultiSelect(on(Site.JD), jd));
		// A VIP field with a blank feature still counts as an input property.
		assertTrue(ThirdPartyTrade.checkInputProp(on(Site.VIP), new VipProductFieldFeature()));
	}
}
