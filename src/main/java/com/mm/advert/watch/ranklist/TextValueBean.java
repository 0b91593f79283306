package com.mm.advert.watch.ranklist;

import com.mz.platform.base.BaseBean;

/**
 * One option row: Text is shown and compared with the selection, and Value is returned with it.
 */
public class TextValueBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String Value; //值

    public String Text; //显示的文字
}
