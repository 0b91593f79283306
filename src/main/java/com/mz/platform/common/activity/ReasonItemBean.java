/*
 * A data holder pairing a reason code with its reason text.
 */
package com.mz.platform.common.activity;

import com.mz.platform.base.BaseBean;

public class ReasonItemBean extends BaseBean {
    
    private static final long serialVersionUID = 1L;
    public String ReasonCode;
    public String Reason;
}
