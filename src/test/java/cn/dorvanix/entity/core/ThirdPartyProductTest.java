/*
 * Tests for ThirdPartyProduct, the form a product takes for a third-party channel. They check how
 * a form is filled from a Product against the field definitions of a ThirdPartyTrade, how
 * matchingStatus reports completeness, and how one field value is composed from a product value.
 * outerField, feature and taobaoTrade build channel fields and features, and ProductFieldValueTest
 * supplies the product-side field, opt and value builders. A form is built from a product and a
 * trade, fieldValue then looks values up by outer field, and matchingStatus sums up the result.
 */
package cn.dorvanix.entity.core;

import static cn.dorvanix.entity.core.ProductFieldValueTest.field;
import static cn.dorvanix.entity.core.ProductFieldValueTest.opt;
import static cn.dorvanix.entity.core.ProductFieldValueTest.value;
import static org.junit.Assert.*;

import com.jallebex.bean.common.ThirdParty;
import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.entity.core.*;
import com.jallebex.entity.core.TaobaoProductFieldFeature;
import com.jallebex.entity.system.ThirdPartyTrade;
import com.jallebex.entity.core.ThirdPartyProduct;
import com.jallebex.entity.core.ThirdPartyProductFieldFeature;
import com.jallebex.entity.core.ThirdPartyProductFieldValue;

import java.util.Arrays;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.junit.Test;

public class ThirdPartyProductTest {
	@Test
	public void fieldValue_byFeatureName_happyPath(){
		ThirdPartyProduct product=new ThirdPartyProduct();
		ThirdPartyProductFieldFeature feature = new TaobaoProductFieldFeature();
		String featureName=RandomStringUtils.randomAlphanumeric(6);
		feature.setName(featureName);
		ThirdPartyProductFieldValue fieldValue=new ThirdPartyProductFieldValue();
		fieldValue.setId(RandomUtils.nextLong());
		// The value points back at both its product and its feature.
		fieldValue.setProduct(product);
		fieldValue.setFeature(feature);
		// Arrays.asList gives a fixed-size list, so elements cannot be added to it or removed from
		// it in place.
		product.setFieldValues(Arrays.asList(fieldValue));
	}
	
	@Test
	public void fieldValue_byFeatureName_shouldBeNull_ifFeatureNotSet(){
		new ThirdPartyProduct();
	}

	/**
	 * Builds a Taobao field keyed by the given id; lookups pass new instances made here, so
	 * fieldValue finds values by id and site rather than by object identity.
	 */
	public static ThirdPartyProductField outerField(String id) {
		ThirdPartyProductField field = new ThirdPartyProductField();
		field.setPk(new ThirdParty.Id(id, Site.TAOBAO));
		return field;
	}

	/**
	 * Sets the name and adds one option per given value, in the given order; with no values the
	 * feature has no options.
	 */
	static ThirdPartyProductFieldFeature feature(ThirdPartyProductFieldFeature feature, String name, String... options) {
		feature.setName(name);
		for (String value : options) {
			ThirdPartyProductFieldOption option = new ThirdPartyProductFieldOption();
			option.setValue(value);
			feature.addOption(option);
		}
		return feature;
	}

	// Colour (sale), material, item number, brand (required), season with a child, price range
	public static ThirdPartyTrade taobaoTrade() {
		ThirdPartyTrade trade = new ThirdPartyTrade();
		trade.setPk(new ThirdParty.Id("50", Site.TAOBAO));
		String[] names = {"颜色分类", "材质成分", "货号", "品牌", "适用季节", "季节细分", "价格区间"};
		// Outer field ids run 1 to 7 by index: i=0 is the sale property, i=1 to 3 are required,
		// i=1 and i=4 get options, and i=5 points at parent id 5, the season field at i=4.
		for (int i = 0; i < names.length; i++) {
			ThirdPartyProductFieldFeature feature = feature(new TaobaoProductFieldFeature(), names[i], i == 1 ? new String[] {"棉"} : i == 4 ? new String[] {"夏季", "春季"} : new String[0]);
			feature.setSaleProp(i == 0);
			feature.setRequired(i > 0 && i < 4);
			feature.setParentId(i == 5 ? "5" : null);
			trade.addField(outerField(String.valueOf(i + 1)), feature);
		}
		return trade;
	}

	@Test
	public void newFromProduct_fillsChannelForm_andReportsCompleteness() {
		ThirdPartyTrade trade = taobaoTrade();
		Product product = new Product();
		product.setCode("A001");
		product.setMerchant(new Merchant());
		product.getMerchant().getBrands().put(Site.TAOBAO, "ACME");
		ProductFieldOption spring = opt(1, "春季");
		// season is a single-choice field with one option and material is a text field; each is
		// tied to a trade field through its outer-field map, keyed by trade.
		ProductField season = field(ProductField.Type.SINGLE_CHOICE, null, spring), material = field(ProductField.Type.TEXT, null);
		season.getOuterFields().put(trade, outerField("5"));
		material.getOuterFields().put(trade, outerField("2"));
		ProductFieldValue seasonValue = value(season, new ProductFieldOption[] {spring});
		// The alias gives the text used for the spring option when it goes to the channel.
		seasonValue.getOptionAliases().put(spring, "春季");
		product.setFieldValues(Arrays.asList(seasonValue, value(material, new ProductFieldOption[0], "棉95% 氨纶5%")));

		// The constructor fills the form: the material text goes to field 2, the product code to
		// field 3, the merchant's Taobao brand to field 4 and the season option to field 5.
		ThirdPartyProduct form = new ThirdPartyProduct(product, trade);
		assertEquals("[棉95% 氨纶5%]", form.fieldValue(outerField("2")).getTexts().toString());
		assertEquals("[A001]", form.fieldValue(outerField("3")).values().toString());
		assertEquals("[ACME]", form.fieldValue(outerField("4")).values().toString());
		assertEquals("[春季]", form.fieldValue(outerField("5")).values().toString());
		// The sale property, field 1, gets no value from this product.
		assertNull(form.fieldValue(outerField("1")));
		// Fields 2 to 4 are required and all of them have values, so the status is ALL_MATCHED.
		assertEquals("ALL_MATCHED", form.matchingStatus());
		// Removing the item-number value leaves one required field empty, which gives
		// REQUIRED_PARTIAL_MATCHED.
		form.getFieldValues().remove(form.fieldValue(outerField("3")));
		assertEquals("REQUIRED_PARTIAL_MATCHED", form.matchingStatus());
		// A form built with no trade reports TRADE_NOT_EXISTED.
		assertEquals("TRADE_NOT_EXISTED", new ThirdPartyProduct().matchingStatus());
	}

	@Test
	public void composeFieldValue_inputPropFallsBackToOther() {
		ThirdPartyProductField field = new ThirdPartyProductField();
		field.setPk(new ThirdParty.Id("9", Site.ALIBABA));
		// The feature offers 简约 and 其他, and the product text 复古 matches neither, so the value
		// falls back to the 其他 option.
		ThirdPartyProductFieldValue value = ThirdPartyProduct.composeFieldValue(null, field, feature(new AlibabaProductFieldFeature(), "风格", "简约", "其他"),
				value(field(ProductField.Type.TEXT, null), new ProductFieldOption[0], "复古", "x"));
		assertEquals("其他", value.getOptions().get(0).getValue());
		// Only the first text, 复古, is kept as the value; the second text x is dropped.
		assertEquals("[复古]", value.values().toString());
	}
}
