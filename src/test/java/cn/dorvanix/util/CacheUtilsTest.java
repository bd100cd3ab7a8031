/*
 * Checks CacheUtils write, read and remove across memory and file stores, expiry of file entries
 * by last-modified time, and isExpired against the configured expiry. The ID is unique per run, so
 * entries left by earlier runs cannot match.
 */
package cn.dorvanix.util;

import com.jallebex.bean.cache.CacheData;
import com.jallebex.util.CacheUtils;
import com.jallebex.util.SystemConfigure;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

/**
 * Settings: cache.default.policy=memory;file, cache.default.expired=600000.
 */
public class CacheUtilsTest {

	private static final String ID = String.valueOf(System.nanoTime());

	/**
	 * The file store keeps each entry at cache/<name>$<id> under the configured files folder.
	 */
	private static File file(String id) {
		return new File(SystemConfigure.getValue("application.files.dir") + "/cache/default$" + id);
	}

	@Test
	public void testWriteReadRemove() {
		// An empty policy falls back to the configured default, writing the entry to both memory
		// and file.
		CacheUtils.write("", "default", ID, 7);
		Assert.assertEquals(7, CacheUtils.read("", "default", ID).value());
		// The memory store gives back the Integer 7, but the file store gives the text "7".
		Assert.assertEquals("7", CacheUtils.read("file", "default", ID).value());
		Assert.assertEquals(600000, CacheUtils.configuration("default").getExprired());
		CacheUtils.remove("", "default", ID);
		// One remove with the default policy clears both stores: memory gives null and the file is
		// gone.
		Assert.assertNull(CacheUtils.read("memory", "default", ID));
		Assert.assertFalse(file(ID).exists());
	}

	@Test
	public void testExpiredEntryIsRemoved() {
		CacheUtils.write("file", "default", ID + "old", "v");
		// The file is dated 600001 ms back, 1 ms past the 600000 ms expiry.
		file(ID + "old").setLastModified(System.currentTimeMillis() - 600001);
		// The read treats the entry as expired, returns null and deletes the file.
		Assert.assertNull(CacheUtils.read("file", "default", ID + "old"));
		Assert.assertFalse(file(ID + "old").exists());
	}

	@Test
	public void testExpiry() {
		long now = System.currentTimeMillis();
		// 610000 ms is past the 600000 ms limit; 590000 ms is not.
		Assert.assertTrue(CacheUtils.isExpired("default", new CacheData("v", now - 610000)));
		Assert.assertFalse(CacheUtils.isExpired("default", new CacheData("v", now - 590000)));
		// A cache with no configuration does not expire, even with a timestamp of 0.
		Assert.assertFalse(CacheUtils.isExpired("unconfigured", new CacheData("v", 0)));
	}
}
