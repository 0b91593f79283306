/*
 * Offers WeChat payment as an option. pay() creates an IWXAPI for the bean's AppId and checks the
 * installed client's supported API level. If the level is high enough, it registers the app and
 * sends a PayReq built field by field from the bean; otherwise it shows a toast.
 */
package com.mm.advert.payment;

import android.app.Activity;

import com.mm.advert.R;
import com.mz.platform.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayment extends PaymentMethod {

    /**
     * Assigned in pay(), so isWeixinPaySupported and sendPayRequest must run after that
     * assignment.
     */
    private IWXAPI wxApi;

    public WeixinPayment(Activity context) {
        super(context);
    }

    @Override
    protected String getPayType() {
        return "weixin";
    }

    /**
     * 判断微信版本是否兼容
     */
    private boolean isWeixinPaySupported() {
        // Compares the level reported by the installed client against a fixed minimum.
        int weixinVersion = wxApi.getWXAppSupportAPI();
        return weixinVersion >= 570425345;
    }

    /**
     * 发送支付请求
     */
    private void sendPayRequest(BeanPay.WeixinPayBean weixinPayInfo) {
        // Each request field is copied unchanged from the server-provided bean.
        PayReq req = new PayReq();

        req.appId = weixinPayInfo.AppId;
        req.partnerId = weixinPayInfo.PartnerId;
        req.prepayId = weixinPayInfo.PrePayId;
        req.nonceStr = weixinPayInfo.NonceStr;
        req.timeStamp = weixinPayInfo.TimeStamp;
        req.packageValue = weixinPayInfo.Package;
        req.sign = weixinPayInfo.Sign;

        wxApi.sendReq(req);
    }

    /**
     * Creates a new API instance on every call and registers it before sending, so the request
     * goes out under the current AppId.
     */
    public void pay(BeanPay.WeixinPayBean weixinPayInfo) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, weixinPayInfo.AppId);
        //微信客户端是否支持支付
        if (isWeixinPaySupported()) {
            //注册到微信
            wxApi.registerApp(weixinPayInfo.AppId);
            sendPayRequest(weixinPayInfo);
        } else {
            // If the client is too old, only a toast is shown and no request is sent.
            ToastUtils.show(context, R.string.activitypaymentselectmain_tip23);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip24;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip25;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.weixin_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return false;
    }

}
