/*
 * Records a merchant's authorization with a third-party site: the account identifiers, an access
 * token and a refresh token each with its own expiry date, and a soft-delete flag. The two expiry
 * checks compare a stored date with the current time and count a missing date as expired.
 * expired() picks which of those checks applies by whether a refresh token is present, and nick()
 * builds a display label from the site and the nicknames.
 */
package com.jallebex.entity.thirdParty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.UuidEntity;
import com.jallebex.entity.core.Merchant;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * When the instance is a Hibernate lazy proxy, Jackson skips the proxy's own bookkeeping
 * properties instead of trying to serialize them.
 */
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class ThirdPartyAuthorization extends UuidEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private Merchant merchant;

    private ThirdParty.Site site;

    private String userNick;

    private String subUserNick;

    private String userId;

    private String subUserId;

    private String vendorId;

    private String refreshToken;

    private Date expiredTimeOfRefreshToken;

    private String accessToken;

    private Date expiredTimeOfAccessToken;

    private Date lastAuthorizedDate;

    private boolean removed;

    @Deprecated
    private String resourceOwner;

    @Deprecated
    private Date expiredTime;

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public ThirdParty.Site getSite() {
        return site;
    }

    public void setSite(ThirdParty.Site site) {
        this.site = site;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getSubUserNick() {
        return subUserNick;
    }

    public void setSubUserNick(String subUserNick) {
        this.subUserNick = subUserNick;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(String subUserId) {
        this.subUserId = subUserId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Date getExpiredTimeOfRefreshToken() {
        return expiredTimeOfRefreshToken;
    }

    public void setExpiredTimeOfRefreshToken(Date expiredTimeOfRefreshToken) {
        this.expiredTimeOfRefreshToken = expiredTimeOfRefreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Date getExpiredTimeOfAccessToken() {
        return expiredTimeOfAccessToken;
    }

    public void setExpiredTimeOfAccessToken(Date expiredTimeOfAccessToken) {
        this.expiredTimeOfAccessToken = expiredTimeOfAccessToken;
    }

    public Date getLastAuthorizedDate() {
        return lastAuthorizedDate;
    }

    public void setLastAuthorizedDate(Date lastAuthorizedDate) {
        this.lastAuthorizedDate = lastAuthorizedDate;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Deprecated
    public String getResourceOwner() {
        return resourceOwner;
    }

    @Deprecated
    public void setResourceOwner(String resourceOwner) {
        this.resourceOwner = resourceOwner;
    }

    @Deprecated
    public Date getExpiredTime() {
        return expiredTime;
    }

    @Deprecated
    public void setExpiredTime(Date expiredTime) {
        this.expiredTime = expiredTime;
    }

    // A null expiry counts as expired. Date.before is strict, so an expiry exactly equal to the
    // current instant is not yet expired. For example, an expiry one second from now returns
    // false, and one second ago returns true.
    public boolean accessTokenExpired() {
        if (getExpiredTimeOfAccessToken() == null || getExpiredTimeOfAccessToken().before(new Date())) {
            return true;
        }
        return false;
    }

    // Same rule as accessTokenExpired, applied to the refresh token's own expiry date.
    public boolean refreshTokenExpired() {
        if (getExpiredTimeOfRefreshToken() == null || getExpiredTimeOfRefreshToken().before(new Date())) {
            return true;
        }
        return false;
    }

    // The refresh token's expiry decides when one is present, otherwise the access token's
    public boolean expired() {
        // isNotBlank treats null, "" and whitespace-only alike, so a refresh token of "  " falls
        // back to the access-token check. With such a token and an access expiry in the future,
        // the result is false.
        return StringUtils.isNotBlank(getRefreshToken()) ? refreshTokenExpired() : accessTokenExpired();
    }

    // Returns the label shown for this authorization.
    public String nick() {
        // On VIP the vendor id is returned and both nicknames are ignored.
        if (ThirdParty.Site.VIP == getSite()) {
            return getVendorId();
        }
        // A sub-user nick that already contains the main nick is used as is, so "shop:alice" stays
        // "shop:alice". Otherwise the two are joined, so "alice" under "shop" becomes "shop:
        // alice". With a blank sub-user nick the main nick is returned alone.
        if (StringUtils.isNotBlank(getSubUserNick())) {
            return getSubUserNick().contains(getUserNick()) ? getSubUserNick() : (getUserNick() + ": " + getSubUserNick());
        }
        return getUserNick();
    }
}
