/*
 * Checks ThirdPartyAuthorization: when it reports itself expired, and how nick() joins the user
 * and sub-user nicks depending on the site.
 */
package cn.dorvanix.entity.thirdParty;

import static org.junit.Assert.*;

import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.entity.thirdParty.ThirdPartyAuthorization;

import java.util.Date;

import org.junit.Test;

public class ThirdPartyAuthorizationTest {

	@Test
	public void expiredAndNick() {
		ThirdPartyAuthorization authorization = new ThirdPartyAuthorization();
		// The access token still has a minute left, so the refresh token alone decides the result
		// below.
		authorization.setExpiredTimeOfAccessToken(new Date(System.currentTimeMillis() + 60000));
		authorization.setRefreshToken(" ");
		assertFalse(authorization.expired());
		authorization.setRefreshToken("r");
		// A blank refresh token gives not expired, and a non-blank one gives expired.
		assertTrue(authorization.expired());
		authorization.setUserNick("shop");
		authorization.setSubUserNick("a");
		assertEquals("shop: a", authorization.nick());
		authorization.setSubUserNick("shop:a");
		// A sub nick that already starts with the user nick and a colon comes back unchanged, not
		// prefixed a second time.
		assertEquals("shop:a", authorization.nick());
		authorization.setSite(Site.VIP);
		// With the site set to VIP, nick() gives null even though both nicks are set.
		assertNull(authorization.nick());
	}
}
