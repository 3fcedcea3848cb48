/*
 * The public fields match the keys of the JSON sample in the class, and the sample's null EndDate
 * fits a String field.
 */
package com.wm.greencardmobilerewards.dto;

public class Subscription
{

	// {"IsSubscribed":true,"IsLifeTimeSubscribed":false,"SubcriptionValue":"","EndDate":null,"IsRecuringActive":true}

	public boolean	IsSubscribed;

	public boolean	IsLifeTimeSubscribed;

	public boolean	IsRecuringActive;

	public String	SubcriptionValue;

	public String	EndDate;

}
