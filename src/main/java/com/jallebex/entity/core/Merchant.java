/*
 * Persistent merchant record linking user, agent, market, area, staff and uploaded documents, with
 * per-site brand and seller-type maps. Soft removal rewrites name and subdomain with a removed
 * prefix, flags the record and cascades to the user. Each update method deletes the previous
 * stored upload through ResourceStorageUtils before assigning the new one, logging rather than
 * propagating deletion errors. resourceFolder and account build a storage path from the market or
 * province plus the account name.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.common.PaymentInfo;
import com.jallebex.bean.common.ThirdParty.Site;
import com.jallebex.bean.common.TrafficInfo;
import com.jallebex.bean.common.UploadFile;
import com.jallebex.bean.merchant.ContactInfo;
import com.jallebex.bean.merchant.FinanceInfo;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.Removable;
import com.jallebex.entity.security.Admin;
import com.jallebex.entity.system.Area;
import com.jallebex.entity.system.Market;
import com.jallebex.entity.system.Trade;
import com.jallebex.exception.AppException;
import com.jallebex.util.ResourceStorageUtils;
import com.jallebex.util.SystemConfigure;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties(value={"hibernateLazyInitializer", "handler"})
public class Merchant extends IdEntity implements Removable {
	private static final long serialVersionUID = Long.MAX_VALUE;
	
	private static final Logger logger = LoggerFactory.getLogger(Merchant.class);
	
	// Each constant carries an explicit int via value(), independent of ordinal; here PERSONAL is
	// 0 and COMPANY 1.
	public static enum UserType {PERSONAL(0), COMPANY(1);
		private final int value;
		private UserType(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
	}
	
	// Same pattern: BRAND 0, SE 1, ME 2, returned by value().
	public static enum Type {BRAND(0), SE(1), ME(2);
		private final int value;
		private Type(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
	}
	
	// These four directories are computed once at class load from the merchant upload setting plus
	// a fixed subfolder, and the update methods below build delete paths from them.
	public static final String BUSINESS_LICENSE_DIR = SystemConfigure.getValue("upload.file.merchant.dir") + "/" + "businessLicense";
	public static final String IDENTIFICATION_CARD_DIR = SystemConfigure.getValue("upload.file.merchant.dir") + "/" + "identificationCard";
	public static final String QR_CODE_DIR = SystemConfigure.getValue("upload.file.merchant.dir") + "/" + "qrCode";
	public static final String LOGO_DIR = SystemConfigure.getValue("upload.file.merchant.dir") + "/" + "logo";
	
	
	private String name;
	@Deprecated
	private String brand;
	@Deprecated
	private String englishBrand;
	private String domain;
	private String subDomain;
	private String remark;
	private String introduction;
	/*是否激活*/
	private boolean active;
	/*是否已删除*/
	private boolean removed;
	/*最后一次编辑时间*/
	private Date lastUpdate;
	/*国家*/
	private String country;
	/* 市场 */
	private Market market;
	/*地区*/
	private Area area;
	/*关联的账号*/
	private User user;
	/*所属代理商*/
	private Agent agent;
	/*用户类型*/
	private UserType userType;
	/*联系信息*/
	private ContactInfo contactInfo;
	/*银行账户信息*/
	private FinanceInfo financeInfo;
	/*logo*/
	private UploadFile logo;
	/*营业执照*/
	private UploadFile businessLicense;
	/*身份证*/
	private UploadFile identificationCard;
	/*微信二维码*/
	private UploadFile weixinQrCode;
	/*流量*/
	private TrafficInfo trafficInfo;
	/*支付产品信息*/
	private PaymentInfo paymentInfo;
	/*审核信息*/
	private String reviewPoints;
	/*签约人*/
	private Admin signer;
	/*负责客户的售后客服*/
	private Admin waiterAfterSale;
	/*网店类型*/
	private Type type;

	private boolean notAnalyzed;
	
	private boolean notReview;
	
	private boolean notReviewOneColor;
	/*商户的交易类型*/
	private Set<Trade> trades = new LinkedHashSet<Trade>();
	
	// Per-site brand names read by brand(site); separate from the deprecated single brand fields.
	private Map<Site, String> brands = new HashMap<Site, String>();
	/*在线卖家类型*/
	private Map<Site, String> onlineSellerTypes = new HashMap<Site, String>();
	
	public boolean isNotReviewOneColor() {
		return notReviewOneColor;
	}
	public void setNotReviewOneColor(boolean notReviewOneColor) {
		this.notReviewOneColor = notReviewOneColor;
	}
	
	public boolean isNotAnalyzed() {
		return notAnalyzed;
	}
	public void setNotAnalyzed(boolean notAnalyzed) {
		this.notAnalyzed = notAnalyzed;
	}
	
	public boolean isNotReview() {
		return notReview;
	}
	public void setNotReview(boolean notReview) {
		this.notReview = notReview;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}

	public Market getMarket() {
		return market;
	}
	public void setMarket(Market market) {
		this.market = market;
	}
	
	public Area getArea() {
		return area;
	}
	public void setArea(Area area) {
		this.area = area;
	}

	// Returns the live set, so callers' changes affect this merchant; the initial LinkedHashSet
	// keeps insertion order and ignores duplicate trades.
	public Set<Trade> getTrades() {
		return trades;
	}
	public void setTrades(Set<Trade> trades) {
		this.trades = trades;
	}
	// Removal and addition rely on Trade's equals and hashCode to find members.
	public void removeTrade(Trade trade) {
		this.trades.remove(trade);
	}
	public void clearTrades() {
		this.trades.clear();
	}
	public void addTrade(Trade trade) {
		this.trades.add(trade);
	}

	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSubDomain() {
		return subDomain;
	}
	public void setSubDomain(String subDomain) {
		this.subDomain = subDomain;
	}
	
	public UploadFile getLogo() {
		return logo;
	}
	public void setLogo(UploadFile logo) {
		this.logo = logo;
	}

	@Override
	public boolean isRemoved() {
		return removed;
	}
	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public ContactInfo getContactInfo() {
		return contactInfo;
	}
	public void setContactInfo(ContactInfo contactInfo) {
		// Null is replaced by an empty ContactInfo so getContactInfo stays non-null after this
		// call.
		this.contactInfo = (contactInfo == null) ? new ContactInfo() : contactInfo;
	}

	public FinanceInfo getFinanceInfo() {
		return financeInfo;
	}
	public void setFinanceInfo(FinanceInfo financeInfo) {
		// Same null substitution as contact info, with an empty FinanceInfo.
		this.financeInfo = (financeInfo == null) ? new FinanceInfo() : financeInfo;
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}
	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public TrafficInfo getTrafficInfo() {
		return trafficInfo;
	}
	public void setTrafficInfo(TrafficInfo trafficInfo) {
		this.trafficInfo = trafficInfo;
	}
	
	public Date getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public Agent getAgent() {
		return agent;
	}
	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public UserType getUserType() {
		return userType;
	}
	public void setUserType(UserType userType) {
		this.userType = userType;
	}
	
	public Map<Site, String> getOnlineSellerTypes() {
		return onlineSellerTypes;
	}
	// Swapping this map changes what sites() returns.
	public void setOnlineSellerTypes(Map<Site, String> onlineSellerTypes) {
		this.onlineSellerTypes = onlineSellerTypes;
	}

	@Deprecated
	public String getBrand() {
		return brand;
	}
	@Deprecated
	public void setBrand(String brand) {
		this.brand = brand;
	}

	public UploadFile getBusinessLicense() {
		return businessLicense;
	}
	public void setBusinessLicense(UploadFile businessLicense) {
		this.businessLicense = businessLicense;
	}
	
	public UploadFile getIdentificationCard() {
		return identificationCard;
	}
	public void setIdentificationCard(UploadFile identificationCard) {
		this.identificationCard = identificationCard;
	}

	public UploadFile getWeixinQrCode() {
		return weixinQrCode;
	}
	public void setWeixinQrCode(UploadFile weixinQrCode) {
		this.weixinQrCode = weixinQrCode;
	}
	
	@Deprecated
	public String getEnglishBrand() {
		return englishBrand;
	}
	@Deprecated
	public void setEnglishBrand(String englishBrand) {
		this.englishBrand = englishBrand;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}

	public String getReviewPoints() {
		return reviewPoints;
	}
	public void setReviewPoints(String reviewPoints) {
		this.reviewPoints = reviewPoints;
	}

	public Admin getSigner() {
		return signer;
	}
	public void setSigner(Admin signer) {
		this.signer = signer;
	}
	
	public Admin getWaiterAfterSale() {
		return waiterAfterSale;
	}
	public void setWaiterAfterSale(Admin waiterAfterSale) {
		this.waiterAfterSale = waiterAfterSale;
	}
	
	public Map<Site, String> getBrands() {
		return brands;
	}
	public void setBrands(Map<Site, String> brands) {
		this.brands = brands;
	}

	
	// Falls back to the id when the user's account is null, empty or whitespace; for example
	// account " " with id 15 returns "15". Requires user and id to be set.
	public String account() {
		String account = this.getUser().getAccount();
		if (StringUtils.isNotBlank(account))
			return account;
		else
			return this.getId().toString();
	}
	
	// Name and subdomain are encoded with this id first, for example id 42 and name "abc" become
	// "*#.42.abc"; null values stay null. The user must be non-null, or the call fails after these
	// changes.
	@Override
	public void remove() {
		this.setName(Removable.Utils.encode(this, this.getName()));
		this.setSubDomain(Removable.Utils.encode(this, this.getSubDomain()));
		this.setRemoved(true);
		this.setActive(false);
		this.getUser().remove();
	}
	
	// Builds "<province short name>/<account>" when no market is set, else "<market area
	// parent>_<market area>_<market name>/<account>", all from English names.
	public String resourceFolder() {
		StringBuffer builder = new StringBuffer();
		Market market = this.getMarket();
		if(market == null) {
			Area area = this.getArea();
			// Climbs parent links until an area of type PROVINCE; if the chain ends first, area
			// becomes null and "default" is used. Example: a district under a province shortened
			// "gd" with account "shop1" gives "gd/shop1".
			while(area != null && area.getType() != Area.Type.PROVINCE) {
				area = area.getParent();
			}
			if(area == null) {
				builder.append("default");
			} else {
				builder.append(area.getEnglishShortName());
			}
			builder.append("/");
			builder.append(this.account());
		} else {
			// Assumes the market's area and its parent are non-null; a market named "east" in area
			// "gz" under "gd" gives "gd_gz_east/<account>".
			builder.append(market.getArea().getParent().getEnglishShortName());
			builder.append("_");
			builder.append(market.getArea().getEnglishShortName());
			builder.append("_");
			builder.append(market.getEnglishName());
			builder.append("/");
			builder.append(this.account());
		}
		
		return builder.toString();
	}
	
	public void updateBusinessLicense(UploadFile businessLicense) {
		if (this.businessLicense != null) {
			try {
				// Deletion goes through ResourceStorageUtils under the "upload" key at this
				// directory plus the stored relative path; an AppException is only logged, so the
				// new file is still assigned.
				ResourceStorageUtils.delete("upload", BUSINESS_LICENSE_DIR + "/" + this.businessLicense.getPath());
			} catch (AppException e) {
				logger.error("error", e);
			}
		}
		this.businessLicense = businessLicense;
	}
	
	public void updateIdentificationCard(UploadFile identificationCard) {
		if (this.identificationCard != null) {
			try {
				// Same delete-then-assign pattern for the identification card directory.
				ResourceStorageUtils.delete("upload", IDENTIFICATION_CARD_DIR + "/" + this.identificationCard.getPath());
			} catch (AppException e) {
				logger.error("error", e);
			}
		}
		this.identificationCard = identificationCard;
	}
	
	public void updateWeixinQrCode(UploadFile weixinQrCode) {
		if (this.weixinQrCode != null) {
			try {
				// Same pattern for the WeChat QR code directory.
				ResourceStorageUtils.delete("upload", QR_CODE_DIR + "/" + this.weixinQrCode.getPath());
			} catch (AppException e) {
				logger.error("error", e);
			}
		}
		this.weixinQrCode = weixinQrCode;
	}
	
	public void updateLogo(UploadFile logo) {
		if (this.logo != null) {
			try {
				// Same pattern for the logo; passing the current UploadFile again would delete its
				// stored file while keeping the reference.
				ResourceStorageUtils.delete("upload", LOGO_DIR + "/" + this.logo.getPath());
			} catch (AppException e) {
				logger.error("error", e);
			}
		}
		this.logo = logo;
	}

	// Sites come from the seller-type map's keys, not from brands; the list is a fresh copy in
	// HashMap iteration order, which is unspecified.
	public List<Site> sites() {
		return new ArrayList<Site>(this.onlineSellerTypes.keySet());
	}
	
	public String brand(final Site site) {
		// Returns null when no brand is recorded for the site.
		return this.brands.get(site);
	}

	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}

}
