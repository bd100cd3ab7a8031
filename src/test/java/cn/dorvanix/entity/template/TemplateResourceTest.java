/*
 * Checks TemplateResource validation and soft removal. assertCheck builds a resource from two
 * items and compares the AppException message from check() with the expected one, where null means
 * check() must pass. The remove test expects the resource to be marked removed while its items
 * stay in place.
 */
package cn.dorvanix.entity.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallebex.entity.template.TemplateResource;
import com.jallebex.entity.template.TemplateResourceItem;
import com.jallebex.exception.AppException;

import java.util.Arrays;

import org.junit.Test;

public class TemplateResourceTest {

	@Test
	public void check_refusesDuplicateCodesOrNames() {
		// A null expected error means both items are distinct and check() must not throw.
		assertCheck(null, item("c1", "n1"), item("c2", "n2"));
		assertCheck("Code duplicate", item("c1", "n1"), item("c1", "n2"));
		assertCheck("Name duplicate", item("c1", "n1"), item("c2", "n1"));
	}

	@Test
	public void remove_isSoftDelete() {
		TemplateResource resource = new TemplateResource();
		resource.addItems(Arrays.asList(item("c1", "n1")));
		resource.remove();
		assertTrue(resource.isRemoved());
		// Removal only flags the resource; the item list still has its one entry.
		assertEquals(1, resource.getItems().size());
	}

	/**
	 * If check() throws while no error is expected, comparing null with the message fails the
	 * test.
	 */
	private void assertCheck(String error, TemplateResourceItem first, TemplateResourceItem second) {
		TemplateResource resource = new TemplateResource();
		// added one at a time: addItems appends
		resource.addItems(Arrays.asList(first));
		resource.addItems(Arrays.asList(second));
		try {
			resource.check();
			// fail throws an AssertionError, not AppException, so the catch below does not swallow
			// it.
			if (error != null) {
				fail(error);
			}
		} catch (AppException e) {
			assertEquals(error, e.getMessage());
		}
	}

	private TemplateResourceItem item(String code, String name) {
		TemplateResourceItem item = new TemplateResourceItem();
		item.setCode(code);
		item.setName(name);
		return item;
	}
}
