package cn.dorvanix.util;

import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.OSSObjectSummary;
import com.jallebex.util.OssUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class OssUtilsTest {

	private static final String BUCKET = "oss-utils-test";

	/**
	 * The settings point aliyun.oss.domain at 127.0.0.1:18080; the stand-in is started here unless one already listens.
	 */
	@BeforeClass
	public static void standIn() throws Exception {
		// A successful connect means a server already listens, so nothing is started; only a
		// failed connection reaches the catch.
		try (Socket socket = new Socket("127.0.0.1", 18080)) {
		} catch (IOException free) {
			// OssStandIn sits in the default package, so it is loaded by name and its main is
			// called by reflection. main returns once the HttpServer is started, which leaves it
			// serving on its own background thread.
			Class.forName("OssStandIn").getMethod("main", String[].class)
					.invoke(null, (Object) new String[]{"18080", Files.createTempDirectory("oss").toString()});
		}
	}

	@Test
	public void testObjects() throws Exception {
		Path dir = Files.createTempDirectory("ossutils");
		// Prefixing the key with the temp directory's unique name keeps separate runs from meeting
		// each other's objects in the same bucket.
		String key = dir.getFileName() + "/a.png";
		Path src = Files.write(dir.resolve("a.png"), "png bytes".getBytes());
		OssUtils.upload(BUCKET, src.toString(), key);
		Assert.assertEquals("image/png", OssUtils.getMetadata(BUCKET, key).getContentType());
		OssUtils.copy(BUCKET, key, key + ".copy");
		File got = dir.resolve("got").toFile();
		OssUtils.get(BUCKET, key + ".copy", got);
		Assert.assertEquals("png bytes", new String(Files.readAllBytes(got.toPath())));
		OssUtils.delete(BUCKET, key);
		List<String> keys = OssUtils.list(BUCKET).getObjectSummaries().stream().map(OSSObjectSummary::getKey).collect(Collectors.toList());
		Assert.assertTrue(keys.contains(key + ".copy"));
		Assert.assertFalse(keys.contains(key));
		try {
			OssUtils.getMetadata(BUCKET, key);
			Assert.fail();
		} catch (OSSException e) {
			Assert.assertEquals("NoSuchKey", e.getErrorCode());
		}
	}

	@Test
	public void testMultipartFrom50MiB() throws Exception {
		File big = File.createTempFile("big", ".bin");
		big.deleteOnExit();
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			file.setLength(50 * 1024 * 1024);
			// The file is 50 MiB long and ends in "end", so the byte-by-byte contentEquals below
			// also catches a lost or misplaced tail.
			file.seek(50 * 1024 * 1024 - 3);
			file.write("end".getBytes());
		}
		OssUtils.upload(BUCKET, big.getPath(), "big/" + big.getName());
		File got = File.createTempFile("got", ".bin");
		got.deleteOnExit();
		OssUtils.get(BUCKET, "big/" + big.getName(), got);
		Assert.assertTrue(org.apache.commons.io.FileUtils.contentEquals(big, got));
		OssUtils.delete(BUCKET, "big/" + big.getName());
	}

	@Test
	public void testSignIsHmacSha1OfAccessKey() {
		// openssl: printf abc | openssl dgst -sha1 -hmac local-access-key -binary | base64
		Assert.assertEquals("tvJcUjyu6Oa3vc2ddV9TLT3PipQ=", OssUtils.sign("abc"));
	}
}
