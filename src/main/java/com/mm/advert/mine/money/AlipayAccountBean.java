/*
 * Serializable record of one account's id, holder name, number, type and bank display data;
 * AddEditAlipayAccountActivity receives it as an intent extra, fills the name, number and type,
 * and sends it to the save request.
 */
package com.mm.advert.mine.money;

import com.mz.platform.base.BaseBean;

public class AlipayAccountBean extends BaseBean {

    private static final long serialVersionUID = -3990524392106628469L;
    /**
     * 账户ID
     */
    public String AccountId;

    /**
     * 账户名称
     */
    public String AccountName;

    /**
     * 账户号码
     */
    public String AccountNo;

    /**
     * 账户类型（1：个人；2：企业）
     */
    public int AccountType;

    /**
     * 是否是选中状态
     */
    public boolean isCheck;


    /**
     * 银行类型
     */
    public int BankType;

    /**
     * 银行图标地址
     */
    public String BankIconUrl;

}
