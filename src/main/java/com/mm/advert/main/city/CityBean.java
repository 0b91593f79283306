/*
 * City page payload of frame version, module frames and module content, cached as JSON.
 */
package com.mm.advert.main.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class CityBean extends BaseBean {

    public String Fv; // frame version

    public List<FrameItemBean> ModuleFrames;

    public List<ModuleDataBean> ModuleData;
}
