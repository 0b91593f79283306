/*
 * Holds one circle post for display: content, preformatted publish time, whether the viewer liked
 * it, like/share/comment counts, source, pictures, attached products and a shared product.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.common.consts.PictureBean;

import java.util.List;

/** 动态信息 */
public class MsgInfoBean {
    public long MsgCode;
    public String MsgContent;
    public String PublishTimeStr;
    public boolean Liked;
    public int LikeCount;
    public int ShareCount;
    public int CommentCount;
    public int MsgSource;
    public List<PictureBean> Pictures;
    public List<TrendsGoodsBean> Products;
    public TrendsGoodsBean ShareProduct;
}
