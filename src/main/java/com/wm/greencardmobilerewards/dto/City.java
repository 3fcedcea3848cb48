/*
 * Holds a city and its state; hashCode is CityId, so equal ids hash alike.
 */
package com.wm.greencardmobilerewards.dto;

public class City
{

	public int CityId;

	public int StateId;

	public String CityName;

	public String StateName;

	@Override
	public int hashCode()
	{
		return CityId;
	}

}
