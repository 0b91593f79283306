/*
 * One configured code channel from the server's PhoneVerifiyConfig entry; PhoneAuthActivity parses
 * Type as an integer.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

public class PhoneAuthBean extends BaseBean {
    private static final long serialVersionUID = -8929343644656775042L;
    // 发送类型，1：短信验证；2：语音验证
    public String Type;
    // 类型描述
    public String Text;
    // 是否默认类型，1：默认
    public int Default;
}
