/*
 * Holds a single text value as a public field.
 */
package com.mm.advert.watch.searchmerchant;

public class SearchListCommonBean {

	public String text;

}
