/*
 * Request body for saving labels: Gson writes the selected list under the LabelList key.
 */
package com.mm.advert.mine.label;

import com.mz.platform.base.BaseBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器标签提交实体
 */
public class LabelSaveBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 用户或企业标签 */
	public ArrayList<LabelInfoBean> LabelList;
}
