/*
 * Receives WeChat SDK callbacks by passing each launching intent to the shared API from
 * WxApiProvider. Authorization responses go to WeChatAuthSender, and every response closes the
 * activity.
 */
package com.mm.advert.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.mm.advert.sso.WeChatAuthSender;
import com.mm.advert.sso.WxApiProvider;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleWxIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest launch, since a reused instance would
		// otherwise still report its first intent.
		setIntent(intent);
		IWXAPI api = WxApiProvider.getApi(this);
		// With no API the intent is dropped and no callback arrives, so the activity stays open.
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}

	private void handleWxIntent(Intent intent) {
		IWXAPI api = WxApiProvider.getApi(this);
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}
	
	
	
	/**
	 * Requests from WeChat are ignored and, unlike responses, do not finish the activity.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			WeChatAuthSender.onAuthResponse((SendAuth.Resp) resp);
		} else if (resp instanceof SendMessageToWX.Resp) {
			
		}
		WXEntryActivity.this.finish();
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		
	}
}
