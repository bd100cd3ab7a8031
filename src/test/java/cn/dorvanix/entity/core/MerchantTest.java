/*
 * Tests Merchant removal, resource folder naming, site and brand lookups, and file replacement.
 * The merchant builder gives a merchant whose user has the given account and an id one above the
 * merchant's. Areas are chained through their parents. replace is shared with AgentTest: it writes
 * a stored old file, sets it, updates to a new one, and expects the old file to be gone.
 */
package cn.dorvanix.entity.core;

import static org.junit.Assert.*;

import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.bean.common.UploadFile;
import com.jallebex.entity.core.Merchant;
import com.jallebex.entity.core.User;
import com.jallebex.entity.system.Area;
import com.jallebex.entity.system.Market;

import java.io.File;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class MerchantTest {

	public static Merchant merchant(long id, String account) {
		Merchant merchant = new Merchant();
		merchant.setId(id);
		merchant.setUser(new User());
		merchant.getUser().setId(id + 1);
		merchant.getUser().setAccount(account);
		return merchant;
	}

	static Area area(String name, Area.Type type, Area parent) {
		Area area = new Area();
		area.setEnglishShortName(name);
		area.setType(type);
		area.setParent(parent);
		return area;
	}

	@Test
	public void remove_encodesNameAndSubDomain_thenUser() {
		Merchant merchant = merchant(7, "shop1");
		merchant.setName("店");
		merchant.setSubDomain("shop1");
		merchant.remove();
		// remove prefixes name and subDomain with *#. and the merchant id 7, keeping the original
		// text after the last dot.
		assertEquals("*#.7.店", merchant.getName());
		assertEquals("*#.7.shop1", merchant.getSubDomain());
		assertTrue(merchant.getUser().isRemoved());
	}

	@Test
	public void resourceFolder_accountSitesAndBrand() {
		Merchant merchant = merchant(7, "shop1");
		Area hz = area("hz", Area.Type.CITY, area("zj", Area.Type.PROVINCE, null));
		merchant.setArea(area("xh", Area.Type.DISTRICT, hz));
		// Without a market, the folder is the province short name, zj, over the user account.
		assertEquals("zj/shop1", merchant.resourceFolder());
		merchant.setMarket(new Market());
		merchant.getMarket().setArea(hz);
		merchant.getMarket().setEnglishName("east");
		// With a market, its area's province and city short names and the market's English name
		// are joined with underscores: zj_hz_east.
		assertEquals("zj_hz_east/shop1", merchant.resourceFolder());
		// A blank account falls back to default and the merchant id.
		assertEquals("default/7", merchant(7, " ").resourceFolder());
		merchant.getOnlineSellerTypes().put(Site.TMALL, "B");
		merchant.getBrands().put(Site.TAOBAO, "ACME");
		// sites lists only the keys of the online seller types, and a brand entry alone adds no
		// site.
		assertEquals("[TMALL]", merchant.sites().toString());
		assertEquals("ACME", merchant.brand(Site.TAOBAO));
		assertNull(merchant.brand(Site.TMALL));
	}

	@Test
	public void updateFiles_deleteTheOldStoredFile() throws Exception {
		Merchant m = new Merchant();
		replace(Merchant.BUSINESS_LICENSE_DIR, m::setBusinessLicense, m::updateBusinessLicense);
		replace(Merchant.LOGO_DIR, m::setLogo, m::updateLogo);
		assertEquals("new.png", m.getLogo().getPath());
	}

	public static void replace(String dir, Consumer<UploadFile> set, Consumer<UploadFile> update) throws Exception {
		// The old upload is written where the stored path old.png resolves under dir, so its
		// deletion can be checked.
		File old = new File("/tmp/jallebex/upload/" + dir + "/old.png");
		FileUtils.writeStringToFile(old, "x", "UTF-8");
		UploadFile file = new UploadFile();
		file.setPath("old.png");
		set.accept(file);
		file = new UploadFile();
		file.setPath("new.png");
		update.accept(file);
		assertFalse(old.exists());
	}
}
