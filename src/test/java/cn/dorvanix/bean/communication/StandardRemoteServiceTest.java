package cn.dorvanix.bean.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.dorvanix.util.Peer;

import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.bean.product.DetailWatermarkHelper;
import com.jallebex.bean.product.DetailWatermarkHelper.Watermark;
import com.jallebex.entity.template.Template;
import com.jallebex.entity.watermark.AbstractWatermark.ColorType;

import org.junit.Test;

public class StandardRemoteServiceTest {

	@Test
	public void detailWatermarkComesFromThePeer() throws Exception {
		try (Peer namco = Peer.namco().answer("200 {\"url\":\"/w.png\",\"transparency\":0.35,\"colorType\":\"WHITE\"}", "200 {}")) {
			DetailWatermarkHelper helper = new DetailWatermarkHelper();
			Template.Type type = Template.Type.MOBILE;
			Watermark watermark = helper.getWatermark(Site.TMALL, type, 7L);
			assertEquals("/w.png", watermark.path);
			assertEquals(35, watermark.transparency);
			assertEquals(ColorType.WHITE, watermark.colorType);
			assertEquals("web", namco.first(0, "_to"));
			assertEquals("1", namco.first(0, "_immediate"));
			assertEquals("7", namco.first(0, "watermarkGroupId"));
			assertEquals(String.valueOf(type), namco.first(0, "templateType"));
			assertEquals("/communication/internal/jallebex/watermark", namco.first(0, "uri"));
			assertNull(helper.getWatermark(Site.TMALL, type, 7L));
			assertNull(helper.getWatermark(Site.TMALL, type, null));
			assertEquals(2, namco.calls.size());
		}
	}
}
