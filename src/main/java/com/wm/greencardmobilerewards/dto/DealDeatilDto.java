/*
 * Holds one deal: ids, name, value, description, image name, creation date, purchase and user
 * flags, and an optional store record. Coupon-named accessors are aliases over the deal fields, so
 * code written for coupons can read a deal, but the two value getters format differently.
 */
package com.wm.greencardmobilerewards.dto;

public class DealDeatilDto {
	String CreateDate;
	String DealDescription;
	String DealName;
	String DealValue;
	String DealImageName;
	String DealId;
	int IsAlreadyPurchase;
	boolean IsUserSpecific;
	int StoreId;

	public String getDealDescription() {
		return DealDescription;
	}

	public void setDealDescription(String dealDescription) {
		DealDescription = dealDescription;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getDealValue() {
		// Parses then prints the value, so "05" gives "5"; null or non-integer text throws
		// NumberFormatException.
		return "" + Integer.parseInt(DealValue);
	}

	public void setDealValue(String dealValue) {
		DealValue = dealValue;
	}

	public String getDealName() {
		return DealName;
	}

	public void setDealName(String dealName) {
		DealName = dealName;
	}

	public String getDealImageName() {
		return DealImageName;
	}

	public void setDealImageName(String dealImageName) {
		DealImageName = dealImageName;
	}

	public String getDealId() {
		return DealId;
	}

	public void setDealId(String dealId) {
		DealId = dealId;
	}

	public int getIsAlreadyPurchase() {
		return IsAlreadyPurchase;
	}

	public void setIsAlreadyPurchase(int isAlreadyPurchase) {
		IsAlreadyPurchase = isAlreadyPurchase;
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

	String CouponMedicalName;

	/**
	 * Reads DealId under a coupon name; the setter overwrites DealId.
	 */
	public String getCouponId() {
		return DealId;
	}

	public void setCouponId(String couponId) {
		DealId = couponId;
	}

	public String getCouponMedicalName() {
		return CouponMedicalName;
	}

	public void setCouponMedicalName(String couponMedicalName) {
		CouponMedicalName = couponMedicalName;
	}

	/**
	 * Returns DealValue unparsed: for "05" this gives "05" while getDealValue gives "5", and null
	 * passes through without throwing.
	 */
	public String getCouponValue() {
		return DealValue;
	}

	public void setCouponValue(String couponValue) {
		DealValue = couponValue;
	}

	/**
	 * Same field as getDealName.
	 */
	public String getCouponFreeMedicine() {
		return DealName;
	}

	public void setCouponFreeMedicine(String couponFreeMedicine) {
		DealName = couponFreeMedicine;
	}

	/**
	 * Same field as getDealImageName.
	 */
	public String getCouponDrawable() {
		return DealImageName;
	}

	public void setCouponDrawable(String couponDrawable) {
		DealImageName = couponDrawable;
	}

	private boolean isHotDeal;

	public boolean isHotDeal() {
		return isHotDeal;
	}

	public void setHotDeal(boolean isHotDeal) {
		this.isHotDeal = isHotDeal;
	}

	private FindDispansariesdto StoreDetail;

	/**
	 * Null by default; separate from the id held in StoreId.
	 */
	public FindDispansariesdto getStoreDetail() {
		return StoreDetail;
	}

	public void setStoreDetail(FindDispansariesdto storeDetail) {
		StoreDetail = storeDetail;
	}

}
