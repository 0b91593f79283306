/*
 * Data holder for the reply to paying an order: order and payment identifiers, a pay flag, a
 * token, a bonus link and, for WeChat payment, the nested WeixinPayBean whose package and
 * signature come in separate fields for the app and for iOS.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

/**
 * 订单支付返回值
 *
 */
public class BeanPay extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	public long OrderCode;

	public String OrderSerialNo;
	
	// / <summary>
    // / 支付编号
    // / </summary>
    public long PayCode;

    // / <summary>
    // / 付款标识
    // / </summary>
    public int PayFlag;
    
    // / <summary>
    // / 领取积分或卡券令牌
    // / </summary>
    public String Token;
    
    // / <summary>
    // / 付款成功发放红包地址
    // / </summary>
    public String PayBonusLink;
    
    // / <summary>
    // / 微信的支付返回值
    // / </summary>
    public WeixinPayBean WeixinPayload;
        
    /**
     * Inner and not static, so every WeixinPayBean instance needs an enclosing BeanPay and keeps a
     * reference to it.
     */
    public class WeixinPayBean extends BaseBean {

    	private static final long serialVersionUID = 1L;
    	
    	public String Package;
    	public String PackageForIos;
    	
    	public String Sign;
    	public String SignForIos;

		public String AppId;

		public String PrePayId;
		
		public String PartnerId;

	    public String NonceStr;    
	    
	    public String TimeStamp;    
    }
}
