package com.mm.advert.watch.product;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * One comment on a product; RateImgList may hold several image URLs.
 */
public class CommentBean extends BaseBean {
    public long ProductCode;//商品ID
    public long RateId;//评论的唯一标识
    public String UserName;//用户名
    public String Avatar;//用户头像url
    public double Score;//评分
    public String Content;//评论内容
    public String CreateTime;//评论时间
    public List<String> RateImgList;//图片列表，可能有多张
    public String Spec;//商品信息
}
