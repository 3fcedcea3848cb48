/*
 * Holds one coupon of a store: ids, name, value, description, image name, exclusivity type and
 * display flags, with an optional attached store record. Several getter pairs are aliases over the
 * same field, so a write through one name is seen through the other.
 */
package com.wm.greencardmobilerewards.dto;

public class CouponDetailsDto {
	int StoreId;
	int CouponId;
	String CouponName;
	String CouponMedicalName;
	String CouponValue;
	String CouponDescription;
	int CouponLimitationId;

	private String CouponImageName;
	/**
	 * Compare against TYPE_EXCLUSIVE or TYPE_NOT_EXCLUSIVE below; a match needs the exact string.
	 */
	private String CouponType;// Exclusive, Not Exclusive

	private boolean IsUserSpecific;
	int Flag;

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}
	
	private FindDispansariesdto StoreDetail;

	public static final String TYPE_EXCLUSIVE = "Exclusive";
	public static final String TYPE_NOT_EXCLUSIVE = "Not Exclusive";

	public String getCouponDescription() {
		return CouponDescription;
	}

	public void setCouponDescription(String couponDescription) {
		CouponDescription = couponDescription;
	}

	public String getCouponName() {
		return CouponName;
	}

	public void setCouponName(String couponName) {
		CouponName = couponName;
	}

	public String getCouponImageName() {
		return CouponImageName;
	}

	public void setCouponImageName(String couponImageName) {
		CouponImageName = couponImageName;
	}

	public int getCouponLimitationId() {
		return CouponLimitationId;
	}

	public void setCouponLimitationId(int couponLimitationId) {
		CouponLimitationId = couponLimitationId;
	}

	public int getStoreId() {
		return StoreId;
	}

	public void setStoreId(int storeId) {
		StoreId = storeId;
	}

	public boolean isIsUserSpecific() {
		return IsUserSpecific;
	}

	public void setIsUserSpecific(boolean isUserSpecific) {
		IsUserSpecific = isUserSpecific;
	}

	public int getCouponId() {
		return CouponId;
	}

	public void setCouponId(int couponId) {
		CouponId = couponId;
	}

	public String getCouponMedicalName() {
		return CouponMedicalName;
	}

	public void setCouponMedicalName(String couponMedicalName) {
		CouponMedicalName = couponMedicalName;
	}

	public String getCouponValue() {
		// The stored text is parsed to int and printed back, so "007" returns "7"; null, blank or
		// decimal text such as "7.5" throws NumberFormatException.
		return "" + Integer.parseInt(CouponValue);
	}

	public void setCouponValue(String couponValue) {
		CouponValue = couponValue;
	}

	/**
	 * Same field as getCouponName; setCouponFreeMedicine overwrites the name.
	 */
	public String getCouponFreeMedicine() {
		return CouponName;
	}

	public void setCouponFreeMedicine(String couponFreeMedicine) {
		CouponName = couponFreeMedicine;
	}

	/**
	 * Same field as getCouponImageName.
	 */
	public String getCouponDrawable() {
		return CouponImageName;
	}

	public void setCouponDrawable(String couponDrawable) {
		CouponImageName = couponDrawable;
	}

	private boolean isHot;

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	/**
	 * Returns the StoreDetail record, which is null by default.
	 */
	public FindDispansariesdto getDispansariesdto() {
		return StoreDetail;
	}

	public void setDispansariesdto(FindDispansariesdto dispansariesdto) {
		this.StoreDetail = dispansariesdto;
	}

	private boolean isStoreShow;

	/**
	 * isHot and isStoreShow default to false and change only through their setters.
	 */
	public boolean isStoreShow() {
		return isStoreShow;
	}

	public void setStoreShow(boolean isStoreShow) {
		this.isStoreShow = isStoreShow;
	}

	public String getCouponType() {
		return CouponType;
	}

	public void setCouponType(String couponType) {
		CouponType = couponType;
	}
}
