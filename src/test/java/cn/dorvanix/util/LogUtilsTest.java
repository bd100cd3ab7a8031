/*
 * Logs one error line through log4j and checks LogUtils on it: the error log's name and tail, the
 * line in the info log too, an empty read after truncate, and reading only the last bytes.
 */
package cn.dorvanix.util;

import com.jallebex.util.LogUtils;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class LogUtilsTest {

	@Test
	public void testReadAndTruncate() throws Exception {
		Logger.getLogger(LogUtilsTest.class).error("无法取得图片信息 /a.png");
		Assert.assertTrue(LogUtils.getPath(LogUtils.Type.ERROR).endsWith("error.log"));
		String tail = LogUtils.read(LogUtils.Type.ERROR, 1000);
		Assert.assertTrue(tail, tail.endsWith("无法取得图片信息 /a.png\n"));
		Assert.assertTrue(LogUtils.read(LogUtils.Type.INFO, 1000).contains("无法取得图片信息 /a.png"));
		LogUtils.truncate(LogUtils.Type.ERROR);
		Assert.assertEquals("", LogUtils.read(LogUtils.Type.ERROR, 1000));
	}

	@Test
	public void testReadTakesLastBytes() throws Exception {
		Logger.getLogger(LogUtilsTest.class).error("tail-marker");
		// Seven bytes from the end of "tail-marker\n" are "marker\n".
		Assert.assertEquals("marker\n", LogUtils.read(LogUtils.Type.ERROR, 7));
	}
}
