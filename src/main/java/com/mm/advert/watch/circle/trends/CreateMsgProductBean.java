/*
 * Names one product attached to a new post by code and category.
 */
package com.mm.advert.watch.circle.trends;

public class CreateMsgProductBean {
    public long ProductCode;
    public int ProductCategory;
}
