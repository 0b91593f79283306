/*
 * Data holder for one consumption record: payment time, product, merchant, member code, amount,
 * order code, pay type and status, plus a nested BankInfoBean with yearly totals and integral
 * figures. ManagerPaymentResultView.createConsumerInfoView reads BankInfo and chooses either the
 * current or the Next* values depending on whether RemainIntegral is positive.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

public class ConsumeBankBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	// / <summary>
    // / 消费日期
    // / </summary>
    public String PayTime;

    // / <summary>
    // / 商品名称
    // / </summary>
    public String ProductName;

    // / <summary>
    // / 业务线
    // / </summary>
    public String ServerLine;

    // / <summary>
    // / 商家名称
    // / </summary>
    public String OrgName;

    // / <summary>
    // / 会员编号
    // / </summary>
    public long ConsumerCode;

    public double PayAmount;

    public long OrderCode;

    public int PayType;

    public int Status;

    public BankInfoBean BankInfo;

    /**
     * Inner and not static, so each BankInfoBean needs an enclosing ConsumeBankBean to be created.
     */
    public class BankInfoBean extends BaseBean {

		private static final long serialVersionUID = 1L;

		// / <summary>
        // / 银行累计满N个年度
		// / </summary>
        public int Year;

        public double TotalConsume;

        public double TotalIntegral;

        public double RemainIntegral;
        public double WillReturn;
        public double NextWillReturn;
        public double NextRemainIntegral;
    }
}
