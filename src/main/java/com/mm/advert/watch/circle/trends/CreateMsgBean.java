/*
 * Holds what is sent to create a circle post: text, type, source, a forwarded post's code,
 * uploaded picture ids and attached products.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/** 创建动态传输对象 */
public class CreateMsgBean extends BaseBean {
    private static final long serialVersionUID = 1165875079424462527L;
    public String MsgContent;
    public int MsgType;
    public int MsgSource;
    public long ForwardMsgCode;
    public String[] PictureIds;
    public ArrayList<CreateMsgProductBean> ProductList;
}
