package cn.dorvanix.entity.core;

import com.jallebex.entity.core.TaobaoProductFieldFeature;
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
}
