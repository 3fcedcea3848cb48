/*
 * Holds one store: ids, category, city and state, coordinates, name, description, address, deal
 * count text and image names. Several accessor pairs are aliases over one field. getNoOfCoupon
 * formats the count with a label, and getLatLng packs the coordinates for map use.
 */
package com.wm.greencardmobilerewards.dto;

import com.google.android.gms.maps.model.LatLng;

public class FindDispansariesdto
{
	int StoreId;
	int CategoryId;
	double StoreLatitude;
	double StoreLongitude;
	private String StoreName;
	String StoreDescription;
	String NoOfCoupon;
	String CategoryName;
	String CityName;
	String StateName;
	int FK_CityId;
	int FK_StateId;
	private String Address;
	String[] StoreImageLst;

	public String getStateName()
	{
		return StateName;
	}

	public void setStateName(String stateName)
	{
		StateName = stateName;
	}

	public String getNoOfCoupon()
	{
		// Appends a line break and a label: "0" and "1" give "0\nDeal" and "1\nDeal", while any
		// other text such as "5" gives "5\nDeals"; a null count throws NullPointerException.
		return (!NoOfCoupon.equals("0") && !NoOfCoupon.equals("1")) ? (NoOfCoupon + "\nDeals") : NoOfCoupon + "\nDeal";
	}

	public void setNoOfCoupon(String noOfCoupon)
	{
		NoOfCoupon = noOfCoupon;
	}

	public String getCategoryName()
	{
		return CategoryName;
	}

	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}

	public String getCityName()
	{
		return CityName;
	}

	public void setCityName(String cityName)
	{
		CityName = cityName;
	}

	/**
	 * The primitive field is boxed on return; passing null to either coordinate setter throws
	 * NullPointerException on unboxing.
	 */
	public Double getStoreLatitude()
	{
		return StoreLatitude;
	}

	public void setStoreLatitude(Double storeLatitude)
	{
		StoreLatitude = storeLatitude;
	}

	public Double getStoreLongitude()
	{
		return StoreLongitude;
	}

	public void setStoreLongitude(Double storeLongitude)
	{
		StoreLongitude = storeLongitude;
	}

	public String getStoreName()
	{
		return StoreName;
	}

	public void setStoreName(String storeName)
	{
		StoreName = storeName;
	}

	public String[] getStoreImageLst()
	{
		return StoreImageLst;
	}

	public void setStoreImageLst(String[] storeImageLst)
	{
		StoreImageLst = storeImageLst;
	}

	public String getStoreDescription()
	{
		return StoreDescription;
	}

	public void setStoreDescription(String storeDescription)
	{
		StoreDescription = storeDescription;
	}

	public int getCategoryId()
	{
		return CategoryId;
	}

	public void setCategoryId(int categoryId)
	{
		CategoryId = categoryId;
	}

	public int getFK_CityId()
	{
		return FK_CityId;
	}

	public void setFK_CityId(int fK_CityId)
	{
		FK_CityId = fK_CityId;
	}

	public int getFK_StateId()
	{
		return FK_StateId;
	}

	public void setFK_StateId(int fK_StateId)
	{
		FK_StateId = fK_StateId;
	}

	public int getStoreId()
	{
		return StoreId;
	}

	public void setStoreId(int storeId)
	{
		StoreId = storeId;
	}

	/**
	 * Same field as getStoreDescription.
	 */
	public String getDiscription()
	{
		return StoreDescription;
	}

	public void setDiscription(String discription)
	{
		StoreDescription = discription;
	}

	/**
	 * Reads through getNoOfCoupon, so the result carries the label too.
	 */
	public String getDealNo()
	{
		return getNoOfCoupon();
	}

	public void setDealNo(String dealNo)
	{
		NoOfCoupon = dealNo;
	}

	/**
	 * Same field as getStoreName.
	 */
	public String getMedicalName()
	{
		return StoreName;
	}

	public void setMedicalName(String medicalName)
	{
		StoreName = medicalName;
	}

	/**
	 * Same array as getStoreImageLst, returned without copying.
	 */
	public String[] getDrawable()
	{
		return StoreImageLst;
	}

	public void setDrawable(String[] drawable)
	{
		StoreImageLst = drawable;
	}

	/**
	 * Builds a new LatLng on each call; unset coordinates give 0.0, 0.0.
	 */
	public LatLng getLatLng()
	{

		return new LatLng(StoreLatitude, StoreLongitude);
	}

	public String getStoreAddress()
	{
		return Address;
	}

	public void setStoreAddress(String storeAddress)
	{
		Address = storeAddress;
	}

}
