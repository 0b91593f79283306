/*
 * Page-level data for a special subject: id, name, pictures, and start and end times as strings.
 */
package com.mm.advert.main.enterprise;

import java.util.List;

public class SpecialSubjectExtraBean {
    // 专题ID
    public String SpecialPageID;

    //专题名称
    public String SpecialPageName;

    //专题图片
    public List<String> SpecialPagePictures;

    //	开始时间
    public String StartTime;

    //	结束时间
    public String EndTime;
}
