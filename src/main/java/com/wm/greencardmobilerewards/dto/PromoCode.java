/*
 * Holds one promo coupon: id, lifetime and redeemed flags, value, description and code.
 */
package com.wm.greencardmobilerewards.dto;

public class PromoCode
{
	public String	PromoCouponId;

	public boolean	IsLifeTime;

	public boolean	IsRedeemed;

	public String	Value;

	public String	Description;

	public String	CouponCode;
}
