/*
 * Checks FileUtils: zipping a folder or a map of entry names to files, splitting paths into name,
 * extension and folder, and reading text from disk or the classpath. The zip tests list entry
 * names through ZipFile, and the read test checks line endings and the defaults for missing files.
 */
package cn.dorvanix.util;

import com.jallebex.util.FileUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Assert;
import org.junit.Test;

public class FileUtilsTest {

	/**
	 * Collects entry names into a set, so the comparison ignores the order of entries.
	 */
	private static Set<String> entries(String zip) throws Exception {
		Set<String> names = new HashSet<>();
		try (ZipFile file = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(file.entries())) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	@Test
	public void testZip() throws Exception {
		Path dir = Files.createTempDirectory("zip");
		FileUtils.touchDir(dir.resolve("out/sub").toFile());
		Path a = Files.write(dir.resolve("out/a.txt"), "a".getBytes());
		Files.write(dir.resolve("out/sub/b.txt"), "b".getBytes());
		// The z folder does not exist beforehand, and the zip still succeeds.
		Assert.assertTrue(FileUtils.zip(dir.resolve("out").toString(), dir + "/z/all.zip"));
		// Names are relative to the zipped folder, the folder itself is not an entry, and no
		// separate entry appears for sub.
		Assert.assertEquals(new HashSet<>(Arrays.asList("a.txt", "sub/b.txt")), entries(dir + "/z/all.zip"));
		// The map key becomes the entry name, so the file is stored as x/renamed.txt.
		Assert.assertTrue(FileUtils.zip(Collections.singletonMap("x/renamed.txt", a.toString()), dir + "/one.zip"));
		Assert.assertEquals(Collections.singleton("x/renamed.txt"), entries(dir + "/one.zip"));
		// a full disk: the central directory cannot be written
		Assert.assertFalse(FileUtils.zip(Collections.singletonMap("a.txt", a.toString()), "/dev/full"));
	}

	@Test
	public void testPathParts() {
		Assert.assertEquals("a", FileUtils.getName("/x/y/a.png"));
		// Windows backslash paths are split the same way.
		Assert.assertEquals("a", FileUtils.getName("C:\\img\\a.png"));
		// A dot in a folder name is not read as an extension.
		Assert.assertEquals("readme", FileUtils.getName("/data/v1.2/readme"));
		// Only the part after the last dot is the extension.
		Assert.assertEquals("gz", FileUtils.getExtension("a.tar.gz"));
		Assert.assertEquals("/x/y", FileUtils.getFolder("/x/y/a.png"));
		// A bare file name has an empty folder, not null.
		Assert.assertEquals("", FileUtils.getFolder("a.png"));
		Assert.assertEquals("a.png", FileUtils.getFullName("/x/y/a.png"));
		Assert.assertTrue(FileUtils.isImage("a.JPG"));
		// The check ignores case, and bmp is not counted as an image.
		Assert.assertFalse(FileUtils.isImage("a.bmp"));
	}

	@Test
	public void testRead() throws Exception {
		Path dir = Files.createTempDirectory("read");
		Path text = dir.resolve("deep/er/t.txt");
		// Creates both missing folders, deep and er, above the file.
		FileUtils.createParentFolder(text);
		Files.write(text, "one\ntwo".getBytes());
		String nl = System.lineSeparator();
		// Every line, the last one included, comes back ending with the platform line separator.
		Assert.assertEquals("one" + nl + "two" + nl, FileUtils.readTextFile(text.toString()));
		// A missing file gives null rather than an exception.
		Assert.assertNull(FileUtils.readTextFile(dir + "/missing.txt"));
		Assert.assertTrue(FileUtils.readFromClasspath("configurations/system.properties", null).contains("aliyun.oss.domain"));
		// The second argument is returned when the classpath resource is missing.
		Assert.assertEquals("none", FileUtils.readFromClasspath("missing.txt", "none"));
	}
}
