package cn.dorvanix.aspect.serialization;

import static org.junit.Assert.*;

import cn.dorvanix.entity.core.MerchantTest;
import cn.dorvanix.entity.thirdParty.ThirdPartyResourceTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jallebex.bean.common.PaymentInfo;
import com.jallebex.entity.core.*;
import com.jallebex.entity.security.Admin;
import com.jallebex.entity.system.Trade;
import com.jallebex.entity.thirdParty.ThirdPartyResourceValue;

import java.util.Arrays;

import org.junit.Test;

public class EntityJsonTest {

	private final ObjectMapper mapper = new ObjectMapper();

	@Test
	public void mapKeysRoundTrip() throws Exception {
		ProductFieldOption red = new ProductFieldOption();
		red.setId(7L);
		red.setValue("Red");
		ProductFieldDimension colour = new ProductFieldDimension();
		colour.setType(ProductFieldDimension.Type.BUSINESS_TYPE);
		colour.setValue("COLOR");
		ProductFieldValue value = new ProductFieldValue();
		value.setField(new ProductField());
		value.getField().setType(ProductField.Type.SINGLE_CHOICE);
		value.getField().getOptions().add(red);
		value.getField().getDimensions().put(colour, "COLOR");
		value.setOptions(Arrays.asList(red));
		value.getOptionAliases().put(red, "酒红");
		JsonNode json = mapper.valueToTree(value);
		assertEquals("{\"7,Red\":\"酒红\"}", json.get("optionAliases").toString());
		assertEquals("{\"BUSINESS_TYPE,COLOR\":\"COLOR\"}", json.at("/field/dimensions").toString());
		value = mapper.treeToValue(json, ProductFieldValue.class);
		assertEquals("[酒红]", value.values().toString());
		assertTrue(value.getField().is(ProductFieldDimension.Type.BUSINESS_TYPE, "COLOR"));

		ThirdPartyProductFieldValue outer = mapper.readValue("{\"options\":[{\"id\":3,\"value\":\"Blue, matte\"}],"
				+ "\"optionAliases\":{\"3,Blue, matte\":\"Navy\"}}", ThirdPartyProductFieldValue.class);
		assertEquals("[Navy]", outer.values().toString());

		ThirdPartyResourceValue resourceValue = new ThirdPartyResourceValue();
		resourceValue.getValues().put(ThirdPartyResourceTest.item(7, "Red", "R"), "x");
		resourceValue.getValues().put(ThirdPartyResourceTest.item(8, "Blue, matte", "B,1%"), "y");
		json = mapper.valueToTree(resourceValue);
		assertEquals("{\"7,Red,R\":\"x\",\"8,Blue, matte,B%2C1%25\":\"y\"}", json.get("values").toString());
		resourceValue = mapper.treeToValue(json, ThirdPartyResourceValue.class);
		assertEquals("x", resourceValue.value("R"));
		assertEquals("Blue, matte", resourceValue.item("B,1%").getName());
	}

	@Test
	public void graphs_leaveOutProxiesIgnoredFieldsAndBackReferences() throws Exception {
		Trade father = new Trade(), child = new Trade();
		child.setFather(father);
		father.getChildren().add(child);
		JsonNode json = mapper.valueToTree(child);
		assertFalse(json.has("outerTrades") || json.has("fields") || json.has("ancestors") || json.get("father").has("children"));

		Product product = new Product() {
			private static final long serialVersionUID = 1L;

			public Object getHibernateLazyInitializer() {
				throw new IllegalStateException();
			}
		};
		product.setMerchant(MerchantTest.merchant(3, "shop1"));
		product.getMerchant().setSigner(new Admin());
		product.getMerchant().getSigner().setPassword("secret");
		ProductPicture picture = new ProductPicture();
		picture.setFileName("a.jpg");
		picture.setProduct(product);
		product.getPictures().add(picture);
		product.getFieldValues().add(new ProductFieldValue());
		product.getFieldValues().get(0).setProduct(product);
		json = mapper.valueToTree(product);
		assertFalse(json.has("hibernateLazyInitializer") || json.at("/merchant/signer").has("password"));
		assertFalse(json.at("/pictures/0").has("product") || json.at("/fieldValues/0").has("product"));
		assertEquals("ALL", json.at("/pictures/0/site").asText());
		assertEquals("a.jpg", json.at("/pictures/0/fileNameSource").asText());
		assertNull(mapper.treeToValue(json, Product.class).getPictures().get(0).getProduct());
	}

	@Test
	public void memberlessInfos_writeAsEmptyObjectsAndReadBack() throws Exception {
		Merchant merchant = MerchantTest.merchant(3, "shop1");
		merchant.getUser().setLoginInfo(null);
		merchant.setSigner(new Admin());
		merchant.getSigner().setLoginInfo(null);
		merchant.setContactInfo(null);
		merchant.setFinanceInfo(null);
		merchant.setPaymentInfo(new PaymentInfo());
		String json = mapper.writeValueAsString(merchant);
		JsonNode tree = mapper.readTree(json);
		assertEquals("{}{}{}{}{}", "" + tree.at("/user/loginInfo") + tree.at("/signer/loginInfo") + tree.get("contactInfo")
				+ tree.get("financeInfo") + tree.get("paymentInfo"));
		merchant = mapper.readValue(json, Merchant.class);
		assertNotNull(merchant.getPaymentInfo());
		assertNotNull(merchant.getSigner().getLoginInfo());
	}
}
