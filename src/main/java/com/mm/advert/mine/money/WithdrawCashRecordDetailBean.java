package com.mm.advert.mine.money;

/**
 * Api OutPut-提现记录详情类
 *
 */
public class WithdrawCashRecordDetailBean {
    // 每笔提现的金额
    public double Amount;
    // 提现状态
    public int State;
    // 提现申请时间
    public String CreateTime;
    // 提现失败原因
    public String FailReason;
    // 银行图标URL
    public String BankIconUrl;
    // 支付宝/银行名称
    public String BankName;
    // 账号尾号
    public String AccountNumberEnd;
    // 订单号
    public String OrderNumber;
    // 银行类型
    public String BankType;

    // 账户姓名
    public String AccountName;
}
