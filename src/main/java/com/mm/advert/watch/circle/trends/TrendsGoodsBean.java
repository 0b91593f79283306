/*
 * Holds a product shown in a post: name, picture URL, two price parts, product code and type.
 */
package com.mm.advert.watch.circle.trends;

public class TrendsGoodsBean {
    public String ProductName;
    public String PictureUrl;
    public double FirstPrice;
    public double SecondPrice;
    public long ProductCode;
    public int ProductType;
}
