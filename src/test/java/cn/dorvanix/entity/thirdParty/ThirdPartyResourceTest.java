/*
 * Checks the duplicate rules of ThirdPartyResource.check and the lookup of values by item code.
 * check() wraps validation and returns "ok" or the AppException message, so each case is a single
 * string comparison.
 */
package cn.dorvanix.entity.thirdParty;

import static org.junit.Assert.*;

import com.jallebex.entity.thirdParty.ThirdPartyResource;
import com.jallebex.entity.thirdParty.ThirdPartyResourceItem;
import com.jallebex.entity.thirdParty.ThirdPartyResourceValue;
import com.jallebex.exception.AppException;

import java.util.Arrays;

import org.junit.Test;

public class ThirdPartyResourceTest {

	public static ThirdPartyResourceItem item(long id, String name, String code) {
		ThirdPartyResourceItem item = new ThirdPartyResourceItem();
		item.setId(id);
		item.setName(name);
		item.setCode(code);
		return item;
	}

	/**
	 * Turns the outcome into text: "ok" when check() passes, otherwise the exception message.
	 */
	static String check(ThirdPartyResourceItem... items) {
		ThirdPartyResource resource = new ThirdPartyResource();
		resource.setItems(Arrays.asList(items));
		try {
			resource.check();
			return "ok";
		} catch (AppException e) {
			return e.getMessage();
		}
	}

	@Test
	public void check_refusesDuplicateCodeThenName() {
		assertEquals("ok", check(item(1, "颜色", "C"), item(2, "尺码", "S")));
		// Distinct codes with a repeated name are reported as a name clash.
		assertEquals("Name duplicate", check(item(1, "颜色", "C"), item(2, "颜色", "D")));
		// Code and name both repeat here, and the code error is the one reported, so codes are
		// checked before names.
		assertEquals("Code duplicate", check(item(1, "n1", "A"), item(2, "n1", "A")));
	}

	@Test
	public void value_looksUpItemByCode() {
		ThirdPartyResourceValue value = new ThirdPartyResourceValue();
		// Values are keyed by item, and value(code) and item(code) find an entry through the key's
		// code.
		value.getValues().put(item(7, "颜色", "C"), "x");
		assertEquals("x", value.value("C"));
		assertEquals(Long.valueOf(7), value.item("C").getId());
		// An unknown code gives null rather than an error.
		assertNull(value.value("Z"));
	}
}
