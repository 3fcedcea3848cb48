/*
 * Holds one hot deal as read from JSON by Gson. Annotated fields take the key named in
 * @SerializedName, while CouponType, Address, CategoryId and the two coordinates have no
 * annotation and use their field names as keys. @Expose only matters when the Gson instance is
 * built to require it, and such an instance skips the unannotated fields in both directions.
 * getHotDealValue turns the stored double into whole-number text, and the user-specific flag has
 * two getter names and two setter names.
 */
package com.wm.greencardmobilerewards.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotDealDto
{

	@SerializedName("CreateDate")
	@Expose
	private String		 createDate;

	@SerializedName("HotDealDescription")
	@Expose
	private String		 hotDealDescription;

	@SerializedName("HotDealId")
	@Expose
	private int			 hotDealId;

	@SerializedName("HotDealImageName")
	@Expose
	private String		 hotDealImageName;

	@SerializedName("HotDealName")
	@Expose
	private String		 hotDealName;

	@SerializedName("HotDealType")
	@Expose
	private int			 hotDealType;

	@SerializedName("HotDealTypeValue")
	@Expose
	private String		 hotDealTypeValue;

	/**
	 * Stored as a double so JSON values with decimals parse; getHotDealValue drops the fraction
	 * when showing it.
	 */
	@SerializedName("HotDealValue")
	@Expose
	private double		 hotDealValue;

	@SerializedName("IsUserSpecific")
	@Expose
	private boolean		 isUserSpecific;

	@SerializedName("StoreId")
	@Expose
	private int			 storeId;

	/**
	 * An int rather than a boolean; this class gives its values no meaning.
	 */
	@SerializedName("IsAlreadyReddemdOrPurchase")
	@Expose
	private int			 IsAlreadyReddemdOrPurchase;

	@SerializedName("IsDelivered")
	@Expose
	private int			 IsDelivered;

	/**
	 * With no annotation, default Gson reads and writes it under the key "CouponType" exactly.
	 */
	private String		 CouponType;

	private String		 Address;

	private int			 CategoryId;

	/**
	 * The JSON keys here are "StoreLongitude" and "StoreLatitude", matching the field names.
	 */
	private double		 StoreLongitude;

	private double		 StoreLatitude;

	@SerializedName("StoreName")
	@Expose
	private String		 storeName;

	public String getCouponType()
	{
		return CouponType;
	}

	public void setCouponType(String couponType)
	{
		CouponType = couponType;
	}

	public int getIsDelivered()
	{
		return IsDelivered;
	}

	public void setIsDelivered(int isDelivered)
	{
		IsDelivered = isDelivered;
	}

	/**
	 * 
	 * @return The createDate
	 */
	public String getCreateDate()
	{
		return createDate;
	}

	/**
	 * 
	 * @param createDate
	 *            The CreateDate
	 */
	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	/**
	 * 
	 * @return The hotDealDescription
	 */
	public String getHotDealDescription()
	{
		return hotDealDescription;
	}

	/**
	 * 
	 * @param hotDealDescription
	 *            The HotDealDescription
	 */
	public void setHotDealDescription(String hotDealDescription)
	{
		this.hotDealDescription = hotDealDescription;
	}

	/**
	 * 
	 * @return The hotDealId
	 */
	public int getHotDealId()
	{
		return hotDealId;
	}

	/**
	 * 
	 * @param hotDealId
	 *            The HotDealId
	 */
	public void setHotDealId(int hotDealId)
	{
		this.hotDealId = hotDealId;
	}

	/**
	 * 
	 * @return The hotDealImageName
	 */
	public String getHotDealImageName()
	{
		return hotDealImageName;
	}

	/**
	 * 
	 * @param hotDealImageName
	 *            The HotDealImageName
	 */
	public void setHotDealImageName(String hotDealImageName)
	{
		this.hotDealImageName = hotDealImageName;
	}

	/**
	 * 
	 * @return The hotDealName
	 */
	public String getHotDealName()
	{
		return hotDealName;
	}

	/**
	 * 
	 * @param hotDealName
	 *            The HotDealName
	 */
	public void setHotDealName(String hotDealName)
	{
		this.hotDealName = hotDealName;
	}

	/**
	 * 
	 * @return The hotDealType
	 */
	public int getHotDealType()
	{
		return hotDealType;
	}

	/**
	 * 
	 * @param hotDealType
	 *            The HotDealType
	 */
	public void setHotDealType(int hotDealType)
	{
		this.hotDealType = hotDealType;
	}

	/**
	 * 
	 * @return The isUserSpecific
	 */
	public boolean isUserSpecific()
	{
		return isUserSpecific;
	}

	public int getIsAlreadyReddemdOrPurchase()
	{
		return IsAlreadyReddemdOrPurchase;
	}

	/**
	 * Same field as setIsUserSpecific.
	 */
	public void setUserSpecific(boolean isUserSpecific)
	{
		this.isUserSpecific = isUserSpecific;
	}

	public void setIsAlreadyReddemdOrPurchase(int isAlreadyReddemdOrPurchase)
	{
		IsAlreadyReddemdOrPurchase = isAlreadyReddemdOrPurchase;
	}

	/**
	 * 
	 * @return The hotDealTypeValue
	 */
	public String getHotDealTypeValue()
	{
		return hotDealTypeValue;
	}

	/**
	 * 
	 * @param hotDealTypeValue
	 *            The HotDealTypeValue
	 */
	public void setHotDealTypeValue(String hotDealTypeValue)
	{
		this.hotDealTypeValue = hotDealTypeValue;
	}

	/**
	 * 
	 * @return The hotDealValue
	 */
	public String getHotDealValue()
	{
		// The cast truncates toward zero, so 12.9 gives "12" and -1.5 gives "-1"; values beyond
		// int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
		return "" + (int) hotDealValue;
	}

	/**
	 * 
	 * @param hotDealValue
	 *            The HotDealValue
	 */
	public void setHotDealValue(int hotDealValue)
	{
		// Takes an int, so this setter stores only whole numbers; a fractional value can come only
		// from deserialization.
		this.hotDealValue = hotDealValue;
	}

	/**
	 * 
	 * @return The isUserSpecific
	 */
	public boolean isIsUserSpecific()
	{
		return isUserSpecific;
	}

	/**
	 * 
	 * @param isUserSpecific
	 *            The IsUserSpecific
	 */
	public void setIsUserSpecific(boolean isUserSpecific)
	{
		this.isUserSpecific = isUserSpecific;
	}

	/**
	 * 
	 * @return The storeId
	 */
	public int getStoreId()
	{
		return storeId;
	}

	/**
	 * 
	 * @param storeId
	 *            The StoreId
	 */
	public void setStoreId(int storeId)
	{
		this.storeId = storeId;
	}

	/**
	 * 
	 * @return The storeName
	 */
	public String getStoreName()
	{
		return storeName;
	}

	/**
	 * 
	 * @param storeName
	 *            The StoreName
	 */
	public void setStoreName(String storeName)
	{
		this.storeName = storeName;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String address)
	{
		Address = address;
	}

	public int getCategoryId()
	{
		return CategoryId;
	}

	public void setCategoryId(int categoryId)
	{
		CategoryId = categoryId;
	}

	public double getStoreLongitude()
	{
		return StoreLongitude;
	}

	public void setStoreLongitude(double storeLongitude)
	{
		StoreLongitude = storeLongitude;
	}

	public double getStoreLatitude()
	{
		return StoreLatitude;
	}

	/**
	 * The parameter shadows the field, so this is needed to assign it.
	 */
	public void setStoreLatitude(double StoreLatitude)
	{
		this.StoreLatitude = StoreLatitude;
	}

}
