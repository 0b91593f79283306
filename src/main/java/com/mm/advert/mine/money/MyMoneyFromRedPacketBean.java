/*
 * Plain data holder for one red-packet entry, with public fields and no logic.
 */
package com.mm.advert.mine.money;

/**
 * 领取信息实体
 * 
 */
public class MyMoneyFromRedPacketBean {

	public String Name;
	public double Amount;
	public int AdvertId;
	public String Time;
	public String IconUrl;
	public int Id;
}
