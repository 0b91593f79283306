package com.mm.advert.mine.money;

//我的现金红包bean
public class MyMoneyFromFansBean {
	
	/**time*/
	public String Time;
	/**name*/
	public String Name;
	/**cash number*/
	public double Amount;
	/**customer logo url*/
	public String IconUrl;
	/**customer id*/
	public int CustomerId;
	
	/**id*/
	public int Id;
	/**vip type*/
	public int Vip;
	/**level*/
	public int Level;
}
