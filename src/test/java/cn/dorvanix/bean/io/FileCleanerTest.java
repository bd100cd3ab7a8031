/*
 * Checks that FileCleaner caps how many files it removes. Four files are stamped 0, 1000, 2000 and
 * 3000 ms after the epoch and one fresh file is written. A cleaner built with 3 must then leave
 * exactly one of the stamped files and keep the fresh one.
 */
package cn.dorvanix.bean.io;

import com.jallebex.bean.io.FileCleaner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Assert;
import org.junit.Test;

public class FileCleanerTest {

	@Test
	public void testCleanRemovesAtMostCountOldFiles() throws Exception {
		Path dir = Files.createTempDirectory("clean");
		for (int i = 0; i < 4; i++) {
			Files.createDirectories(dir.resolve("d" + i));
			Files.write(dir.resolve("d" + i + "/f"), new byte[1]).toFile().setLastModified(i * 1000);
		}
		Files.write(dir.resolve("new"), new byte[1]);
		new FileCleaner(3).clean(dir, 3500);
		int oldLeft = 0;
		for (int i = 0; i < 4; i++) {
			oldLeft += new File(dir.toFile(), "d" + i + "/f").exists() ? 1 : 0;
		}
		Assert.assertEquals(1, oldLeft);
		Assert.assertTrue(Files.exists(dir.resolve("new")));
	}
}
