/*
 * Bean with a single field, ApkUrl, holding a DictionaryBean value.
 */
package com.mm.advert.main.mine;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.DictionaryBean;

public class ApkUrlBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public DictionaryBean ApkUrl;
}
