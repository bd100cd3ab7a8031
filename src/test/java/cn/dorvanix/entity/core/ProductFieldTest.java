/*
 * Tests ProductField.check and the lookups, using the field and option builders from
 * ProductFieldValueTest. check refuses a single choice with two default options, and it strips the
 * options and association from a text field. The lookups find dimensions, associated fields by
 * business type, options by position, the options offered for a trade, and the outer field on a
 * trade's third-party side.
 */
package cn.dorvanix.entity.core;

import static cn.dorvanix.entity.core.ProductFieldValueTest.field;
import static cn.dorvanix.entity.core.ProductFieldValueTest.opt;
import static org.junit.Assert.*;

import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.entity.core.ProductField;
import com.jallebex.entity.core.ProductFieldDimension;
import com.jallebex.entity.core.ProductFieldOption;
import com.jallebex.entity.system.ThirdPartyTrade;
import com.jallebex.entity.system.Trade;
import com.jallebex.exception.AppException;

import java.util.Arrays;

import org.junit.Test;

public class ProductFieldTest {

	@Test(expected = AppException.class)
	public void check_refusesTwoDefaultsOnSingleChoice() {
		ProductFieldOption a = opt(1, "a"), b = opt(2, "b");
		a.setDefaultChecked(true);
		b.setDefaultChecked(true);
		field(ProductField.Type.SINGLE_CHOICE, null, a, b).check();
	}

	@Test
	public void check_cleansTextField() {
		ProductField text = field(ProductField.Type.TEXT, null, opt(3, "x"));
		text.setAssociatedType(ProductField.AssociatedType.SUB_FIELD);
		text.setAssociatedValue("v");
		text.check();
		assertTrue(text.getOptions().isEmpty());
		assertNull(text.getAssociatedType());
		assertNull(text.getAssociatedValue());
	}

	@Test
	public void lookUps_dimensionsAssociatesOptionsAndChannel() {
		ProductField fabric = field(ProductField.Type.TEXT, "OTHER");
		// Only the map values change to FABRIC, and is and dimensionValue are expected to read
		// those values.
		fabric.getDimensions().replaceAll((k, v) -> "FABRIC");
		assertTrue(fabric.is(ProductFieldDimension.Type.BUSINESS_TYPE, "FABRIC"));
		assertEquals("FABRIC", fabric.dimensionValue(ProductFieldDimension.Type.BUSINESS_TYPE, "FABRIC"));
		ProductField size = field(ProductField.Type.SINGLE_CHOICE, "SIZE", opt(1, "S"), opt(2, "M"));
		fabric.addAssociatedField(size);
		// An associated field is found by its business type dimension.
		assertSame(size, fabric.associatedField("SIZE"));
		// optionAt counts from 0 in insertion order and gives null past the end.
		assertEquals("M", size.optionAt(1).getValue());
		assertNull(size.optionAt(5));
		// A trade with no outer trades gives the field's own options, keyed by id.
		assertEquals("{1=S, 2=M}", size.optionsOf(new Trade(), Arrays.asList(Site.TAOBAO)).toString());
		assertEquals("http://127.0.0.1:8080/upload/productField", ProductField.baseFileUrl());

		ThirdPartyTrade taobao = ThirdPartyProductTest.taobaoTrade();
		Trade trade = new Trade();
		trade.getOuterTrades().add(taobao);
		ProductField season = field(ProductField.Type.SINGLE_CHOICE, null);
		// The key is a separately built trade, yet it is found through the one added to trade, so
		// the lookup does not rely on the same instance.
		season.getOuterFields().put(ThirdPartyProductTest.taobaoTrade(), ThirdPartyProductTest.outerField("5"));
		assertEquals("5", season.outerField(trade, Site.TAOBAO).getPk().getId());
		assertEquals("适用季节", season.outerFieldFeature(trade, Site.TAOBAO).getName());
		// With an outer field present, the offered options come from it, keyed and valued by their
		// text. JD has no outer trade here and adds nothing.
		assertEquals("{春季=春季, 夏季=夏季}", season.optionsOf(trade, Arrays.asList(Site.TAOBAO, Site.JD)).toString());
	}
}
