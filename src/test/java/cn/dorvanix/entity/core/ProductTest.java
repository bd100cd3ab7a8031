/*
 * Checks that a primary colour set on a Product comes back unchanged from its getter.
 */
package cn.dorvanix.entity.core;

import com.jallebex.entity.core.Product;

import org.junit.Assert;
import org.junit.Test;

public class ProductTest {
	@Test
	public void getPrimaryColor_explicitlySet_happyPath(){
		Product product=new Product();
		product.setPrimaryColor("红色");
		Assert.assertEquals("红色", product.getPrimaryColor());
	}
}
