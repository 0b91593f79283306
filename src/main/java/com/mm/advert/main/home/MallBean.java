/*
 * Top-level mall page data: a Fv string, the frame layout list, the module data and the bidding
 * banner items.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class MallBean extends BaseBean {

    public String Fv;

    public List<FrameItemBean> ModuleFrames;

    public List<ModuleDataBean> ModuleData;

    public List<MallContentItemBean> BiddingList;

}
