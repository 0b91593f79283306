/*
 * Serializable result read from intents and broadcasts under tag_personal_trends_return_bean,
 * carrying a message code, its updated counts and flags for delete, change, follow and publish.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.base.BaseBean;

public class TrendsReturnBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public long msgCode;
    public int itemPosition;
    public int resultDiggNum;
    public int resultCommentNum;
    public int resultShareNum;
    public boolean resultIsDigg;
    public boolean resultIsDelete;
    public boolean focusState;// 关注状态
    public boolean stateChanged;// 状态有变化
    public boolean publishSuccess;// 为true，表示发布成功
}
