/*
 * Checks how Jackson serializes and reads ProductVisionResource. A resource carrying a product and
 * a template is turned into a tree. The test expects the page URL and the template name to be
 * kept, and the product and the template's owner, trades, content and rules to be left out. A read
 * of JSON that includes a product must leave the product unset.
 */
package cn.dorvanix.entity.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jallebex.entity.core.Product;
import com.jallebex.entity.template.ProductVisionResource;
import com.jallebex.entity.template.Template;

import org.junit.Test;

public class ProductVisionResourceTest {

	@Test
	public void json_leavesOutProductAndTemplateInternals() throws Exception {
		ProductVisionResource resource = new ProductVisionResource();
		resource.setHtmlPageUrl("http://127.0.0.1/p.html");
		resource.setProduct(new Product());
		Template template = new Template();
		template.setName("t1");
		template.setContent("<p>x</p>");
		resource.setTemplate(template);
		ObjectMapper mapper = new ObjectMapper();
		// valueToTree applies the entity's Jackson annotations, the same ones a full write would
		// use.
		JsonNode json = mapper.valueToTree(resource);
		assertEquals("http://127.0.0.1/p.html", json.get("htmlPageUrl").asText());
		assertFalse(json.has("product"));
		assertEquals("t1", json.get("template").get("name").asText());
		// The field name is also the assertion message, so a failure names the key that leaked.
		for (String field : new String[] {"owner", "trades", "content", "rules"}) {
			assertFalse(field, json.get("template").has(field));
		}
		// The product in the input is ignored on read, and the mixedPageUrl key does not make the
		// read fail.
		assertNull(mapper.readValue("{\"product\":{},\"mixedPageUrl\":\"m\"}", ProductVisionResource.class).getProduct());
	}
}
