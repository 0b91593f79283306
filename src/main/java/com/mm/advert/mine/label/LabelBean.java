/*
 * Gson target for a label-list reply: the user or organisation selection and the recommended
 * labels in PushLabelList.
 */
package com.mm.advert.mine.label;

import com.mz.platform.base.BaseBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<LabelInfoBean> UserLabelList;
	public ArrayList<LabelInfoBean> PushLabelList;
	public ArrayList<LabelInfoBean> OrgLabelList;
}
