/*
 * Holds a user's profile, login, location, subscription flags and device details, mostly as public
 * fields, and toString gives the Gson JSON of the whole object.
 */
package com.wm.greencardmobilerewards.dto;

import com.google.gson.Gson;

public class UserDto
{

	public final static int	ACCOUNT_TYPE_GCARD		= 1;

	public final static int	ACCOUNT_TYPE_FACEBOOK	= 2;

	public String			UserFirstName			= "";

	public String			UserLastName			= "";

	public String			UserEmailId				= "";

	public int				StateId;

	public int				CityId;

	public String			Zip;

	public String			CardNumber;

	public String			UserName;

	public int				RegisterdVia;

	public int				UserId;

	public String			Password;

	public boolean			IsLifeTimeSubscribed;

	public boolean			IsRecuringActive;

	public String			CityName;

	public String			City;

	public String			State;

	public int				UserAge;

	public String			Phone;

	public boolean			IsAlreadySubscribe;

	private String			DeviceToken;

	/**
	 * Always 1, since it is final and set inline; getDeviceType reports it.
	 */
	private final int		DeviceType				= 1;

	public String			UserAppInfo;

	public String			StreetAddress;

	public String AppId;

	public UserDto()
	{
	}

	public int getStateId()
	{

		return StateId;

	}

	/**
	 * Needs at least four values in this order: first name, last name, email and password. Fewer
	 * values throw ArrayIndexOutOfBoundsException, and a null email becomes "".
	 */
	public UserDto(String... data)
	{

		UserFirstName = data[0];

		UserLastName = data[1];

		UserEmailId = data[2] == null ? "" : data[2];

		Password = data[3];

	}

	public boolean isSubscribed()
	{
		// True when any of the three flags is set.
		return IsAlreadySubscribe || IsLifeTimeSubscribed || IsRecuringActive;

	}

	public void setStateId(int stateId)
	{
		StateId = stateId;
	}

	public String getDeviceToken()
	{
		return DeviceToken;
	}

	public void setDeviceToken(String deviceToken)
	{
		DeviceToken = deviceToken;
	}

	public int getDeviceType()
	{
		return DeviceType;
	}

	@Override
	public String toString()
	{
		// Gson writes every non-transient instance field, private and final ones included, so the
		// output carries DeviceToken and DeviceType.
		return new Gson().toJson(this);
	}

}
