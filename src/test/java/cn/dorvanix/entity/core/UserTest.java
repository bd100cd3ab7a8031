/*
 * Checks User soft removal, per-component feature lookup and the opened-service list. The removal
 * test covers the encoded account and email. The other test stores one Feature under two keys of a
 * component, reads it back by component code or object, and opens, queries and closes services by
 * type.
 */
package cn.dorvanix.entity.core;

import static org.junit.Assert.*;

import com.jallebex.entity.core.Feature;
import com.jallebex.entity.core.User;
import com.jallebex.entity.service.Component;
import com.jallebex.entity.service.Service;

import org.junit.Test;

public class UserTest {

	@Test
	public void remove_encodesAccountEmailAndMobile() {
		User user = new User();
		user.setId(42L);
		user.setAccount("shop");
		user.setEmail("a@b.c");
		user.remove();
		// The removed account reads as the prefix "*#.", then the id 42, then a dot, then the old
		// value; the unset mobile stays null.
		assertEquals("*#.42.shop", user.getAccount());
		assertEquals("*#.42.a@b.c", user.getEmail());
		assertNull(user.getMobile());
		assertTrue(user.isRemoved() && !user.isActive());
	}

	static Service service(long id, String type) {
		Service service = new Service();
		service.setId(id);
		service.setType(type);
		return service;
	}

	@Test
	public void componentFeaturesAndServices() {
		User user = new User();
		Component img = new Component();
		img.setCode("IMG");
		Feature quota = new Feature() {
			private static final long serialVersionUID = 1L;
		};
		user.updateComponentFeature(img, "quota", quota);
		user.updateComponentFeature(img, "size", quota);
		// The component was stored under code "IMG", so the lookup by "img" shows that codes match
		// regardless of case.
		assertSame(quota, user.componentFeature("img", "quota"));
		assertSame(quota, user.componentFeature(img, "size"));
		assertNull(user.componentFeature("TXT", "quota"));
		user.openService(service(1, "PHOTO"));
		user.openService(service(2, "PHOTO"));
		// Two services of the same type leave one entry, and the next line finds id 2, so the
		// later service replaced the earlier one.
		assertEquals(1, user.getServices().size());
		// The probe has type "?" but id 2, so the match here is by id.
		assertTrue(user.hasService(service(2, "?")));
		user.closeService("PHOTO");
		assertFalse(user.hasService("PHOTO"));
	}
}
