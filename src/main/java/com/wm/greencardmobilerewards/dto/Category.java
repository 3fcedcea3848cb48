package com.wm.greencardmobilerewards.dto;

public class Category
{
	int		CategoryId;

	String	CategoryName;

	public int getCategoryId()
	{
		return CategoryId;
	}

	public String getCategoryName()
	{
		return CategoryName;
	}

}
