/*
 * Carries one real-name authentication record. It holds the status (NameAuthActivity treats 0 as
 * not submitted, 1 passed, 2 rejected, 3 awaiting audit), the name and ID number, front and back
 * picture ids and URLs, and the audit messages.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

/**
 * 实名认证信息
 *
 */
public class NameAuthBean extends BaseBean {
    private static final long serialVersionUID = -1121100154735091181L;

    /**
     * 状态信息
     */
    public int Status;
    /**
     * 真实姓名
     */
    public String TrueName;
    /**
     * 身份证号码
     */
    public String IdentityNo;
    /**
     * 正面照片ID
     */
    public String FrontPicId;
    /**
     * 正面照片
     */
    public String FrontPicUrl;
    /**
     * 反面照片ID
     */
    public String BackPicId;
    /**
     * 反面照片
     */
    public String BackPicUrl;

    /**
     * 错误信息
     */
    public Error AuditMessages;

    /**
     * Audit message holder; NameAuthActivity shows OtherErrmsg only for rejected records.
     */
    class Error {
        /**
         * 其他错误信息
         */
        public String OtherErrmsg;
    }
}
