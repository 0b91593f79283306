package com.mz.platform.widget.label;

import com.mz.platform.base.BaseBean;

/**
 * One label of a user or merchant, as the server sends it.
 */
public class LabelInfoBean extends BaseBean {
    public long LabelCode;
    public String LabelName;
    public boolean IsRecommend;
    public int LabelSource;
}
