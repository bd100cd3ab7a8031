package cn.dorvanix.util;

import com.jallebex.bean.common.ResourceStorage.Policy;
import com.jallebex.exception.AppException;
import com.jallebex.util.OssUtils;
import com.jallebex.util.ResourceStorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Types from the settings: upload (local), ossPicture (oss), mirroredPicture (local;oss), on the OSS stand-in.
 */
public class ResourceStorageUtilsTest {

	/**
	 * A prefix unique to this run keeps paths apart from earlier runs that share the local
	 * directory and the OSS store.
	 */
	private static final String RUN = "t" + System.nanoTime();

	@BeforeClass
	public static void standIn() throws Exception {
		OssUtilsTest.standIn();
	}

	/**
	 * Writes content where the type keeps files locally, making parent folders first, and returns
	 * that file.
	 */
	private static File local(String type, String relativePath, String content) throws Exception {
		File file = ResourceStorageUtils.get(type, Policy.LOCAL, relativePath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
		return file;
	}

	@Test
	public void testLocalAndOss() throws Exception {
		String a = RUN + "/a.png", b = RUN + "/b.png";
		File fa = local("mirroredPicture", a, "A"), fb = local("mirroredPicture", b, "B");
		Assert.assertEquals(Arrays.asList(Policy.LOCAL, Policy.OSS), ResourceStorageUtils.policies("mirroredPicture"));
		ResourceStorageUtils.store("mirroredPicture", Arrays.asList(a, b));
		Assert.assertEquals(1, OssUtils.getMetadata("mirrored-picture", b).getContentLength());
		// While the local copy exists the URL points at the local base on port 8080; once it is
		// deleted, the URL switches to the OSS bucket on 18080.
		Assert.assertEquals("http://127.0.0.1:8080/mirroredPicture/" + a, ResourceStorageUtils.url("mirroredPicture", a));
		fa.delete();
		Assert.assertEquals("http://127.0.0.1:18080/mirrored-picture/" + a, ResourceStorageUtils.url("mirroredPicture", a));
		// retrieveIfNecessary downloads the object back to the local path it returns.
		Assert.assertEquals(fa.getPath(), ResourceStorageUtils.retrieveIfNecessary("mirroredPicture", a));
		Assert.assertEquals("A", new String(Files.readAllBytes(fa.toPath())));
		ResourceStorageUtils.copy("mirroredPicture", b, RUN + "/c.png");
		Assert.assertTrue(new File(fb.getParent(), "c.png").exists());
		Assert.assertTrue(ResourceStorageUtils.exists("mirroredPicture", Policy.OSS, RUN + "/c.png"));
		ResourceStorageUtils.delete("mirroredPicture", b);
		Assert.assertFalse(fb.exists());
		Assert.assertFalse(ResourceStorageUtils.exists("mirroredPicture", Policy.OSS, b));
	}

	@Test
	public void testOssOnly() throws Exception {
		String a = RUN + "/a.jpg";
		File fa = local("ossPicture", a, "jpeg");
		ResourceStorageUtils.store("ossPicture", a);
		Assert.assertEquals("image/jpeg", OssUtils.getMetadata("oss-picture", a).getContentType());
		Assert.assertEquals("http://127.0.0.1:18080/oss-picture", ResourceStorageUtils.baseUrl("ossPicture"));
		Assert.assertTrue(ResourceStorageUtils.exists("ossPicture", a));
		fa.delete();
		ResourceStorageUtils.retrieveIfNecessary("ossPicture", a);
		Assert.assertEquals("jpeg", new String(Files.readAllBytes(fa.toPath())));
		ResourceStorageUtils.delete("ossPicture", a);
		// deleting an object already gone succeeds, as on OSS
		ResourceStorageUtils.delete("ossPicture", a);
	}

	@Test
	public void testOssCopyIsNewerThanLocalFile() throws Exception {
		String a = RUN + "/n.png";
		File fa = local("ossPicture", a, "old");
		// Dating the local file to the epoch makes the OSS object newer, so retrieveIfNecessary
		// must replace "old" with "new".
		fa.setLastModified(0);
		File src = local("ossPicture", RUN + "/src.png", "new");
		OssUtils.upload("oss-picture", src.getPath(), a);
		ResourceStorageUtils.retrieveIfNecessary("ossPicture", a);
		Assert.assertEquals("new", new String(Files.readAllBytes(fa.toPath())));
	}

	@Test
	public void testLocalOnly() throws Exception {
		String a = RUN + "/l.txt";
		File fa = local("upload", a, "L");
		ResourceStorageUtils.store("upload", a);
		fa.setLastModified(0);
		// A local-only type has nothing to download from, so the file is kept and its modification
		// time renewed.
		Assert.assertEquals(fa.getPath(), ResourceStorageUtils.retrieveIfNecessary("upload", a));
		Assert.assertTrue("touched", fa.lastModified() > 0);
		Assert.assertEquals("http://127.0.0.1:8080/upload/" + a, ResourceStorageUtils.url("upload", a));
		ResourceStorageUtils.delete("upload", a);
		try {
			// With the local file deleted and no OSS copy, retrieval must fail with a message
			// starting "Cannot retrieve".
			ResourceStorageUtils.retrieveIfNecessary("upload", a);
			Assert.fail();
		} catch (AppException e) {
			Assert.assertTrue(e.getMessage().startsWith("Cannot retrieve"));
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void testPolicyNamesAreLowerCase() {
		Policy.getInstance("LOCAL");
	}

	@Test(expected = AppException.class)
	public void testGetOssFileFails() throws Exception {
		// get with Policy.OSS is expected to throw AppException rather than return a File.
		ResourceStorageUtils.get("ossPicture", Policy.OSS, "a.png");
	}
}
