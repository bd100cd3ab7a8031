/*
 * Checks how each platform's category attribute becomes product field features, built from an
 * ItemProp, a CategoryAttributeSearchResponse.Attribute and a vipapis Attribute.
 */
package cn.dorvanix.entity.core;

import static org.junit.Assert.*;

import com.jallebex.entity.core.*;
import com.jd.open.api.sdk.response.category.CategoryAttributeSearchResponse;
import com.taobao.api.domain.ItemProp;

import org.junit.Test;

import vipapis.category.Attribute;

public class ProductFieldFeatureTest {

	@Test
	public void init_fromTaobaoJdAndVipAttributes() {
		ItemProp prop = new ItemProp();
		prop.setIsColorProp(true);
		prop.setIsEnumProp(true);
		prop.setIsAllowAlias(true);
		prop.setIsMaterial(true);
		prop.setIsSaleProp(true);
		prop.setIsInputProp(true);
		prop.setIsKeyProp(true);
		prop.setMulti(true);
		prop.setMust(true);
		prop.setSortOrder(3L);
		prop.setParentPid(0L);
		prop.setParentVid(123L);
		// Every flag is set, so sale prop, multiple and required all come out true.
		TmallProductFieldFeature taobao = new TmallProductFieldFeature();
		taobao.init(prop);
		assertTrue(taobao.isSaleProp() && taobao.isMultiple() && taobao.isRequired());
		assertEquals(3, taobao.getSortNum());
		// A parent pid of 0 gives no parent field, while the parent vid 123 is kept as text.
		assertNull(taobao.getParentId());
		assertEquals("123", taobao.getParentOptionId());

		CategoryAttributeSearchResponse.Attribute attribute = new CategoryAttributeSearchResponse.Attribute();
		attribute.setReq("TRUE");
		JdProductFieldFeature jd = new JdProductFieldFeature();
		// The upper-case req value TRUE leaves the field not required.
		jd.init(attribute);
		assertFalse(jd.isRequired());

		Attribute vipAttribute = new Attribute();
		vipAttribute.setFlags(18L);
		vipAttribute.setParent_attribute_id(0);
		vipAttribute.setSort(5);
		VipProductFieldFeature vip = new VipProductFieldFeature();
		// Flags 18 are expected to mark the field as required and a sale prop but not multiple. A
		// parent id of 0 again gives no parent.
		vip.init(vipAttribute);
		assertTrue(vip.isRequired() && vip.isSaleProp() && !vip.isMultiple());
		assertNull(vip.getParentId());
		assertEquals(5, vip.getSortNum());
	}
}
