package com.wm.greencardmobilerewards.dto;

import java.io.Serializable;

public class SearchType implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	int							TypeId;

	String						TypeName;

	public int getTypeId()
	{
		return TypeId;
	}

	public String getTypeName()
	{
		return TypeName;
	}

}
