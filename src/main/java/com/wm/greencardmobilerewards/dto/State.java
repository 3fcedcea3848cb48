/*
 * Serializable state record whose hashCode is StateId, so states with equal ids hash alike.
 */
package com.wm.greencardmobilerewards.dto;

import java.io.Serializable;

public class State implements Serializable
{
	private static final long	serialVersionUID		 = 1L;

	public int					StateId;

	public String				StateName;

	@Override
	public int hashCode()
	{
		return StateId;
	}

}
