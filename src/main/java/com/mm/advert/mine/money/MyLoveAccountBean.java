package com.mm.advert.mine.money;

/**
 * the bean class of my money of the love account
 */
public class MyLoveAccountBean {
	
	/**My account money*/
	public double Personal;
	/**public love account money*/
	public double Pool;
	/**
	 * The detail activity reads only Personal and Pool from this bean.
	 */
	public String Title;
	public String Url;
}
