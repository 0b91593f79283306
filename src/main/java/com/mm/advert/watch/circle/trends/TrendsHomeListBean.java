/*
 * Plain field holder with no logic of its own for one message record: its codes, text content,
 * picture and product lists, counters, flags about the viewer and display name and logo. Nothing
 * here initializes the list or object fields, so any of them may be null.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class TrendsHomeListBean {
    public boolean AllowComment;
    public int CommentCount;
    public TrendsForwardDataBean ForwardData;
    public int ForwardStatus;
    public int Gender;
    public boolean IsFollowing;
    public boolean IsForward;
    public boolean IsMine;
    public boolean IsRecommend;
    public List<LabelInfoBean> Labels;
    public int LikeCount;
    public boolean Liked;
    public long MsgCode;
    public String MsgContent;
    public int MsgSource;
    public int MsgType;
    public long OrgCode;
    public List<PictureBean> Pictures;
    public List<TrendsGoodsBean> Products;
    public String PublishTime;
    public String PublishTimeStr;
    public int ShareCount;
    public TrendsGoodsBean ShareProduct;
    public String ShowLogo;
    public String ShowName;
    public long UserCode;
}
