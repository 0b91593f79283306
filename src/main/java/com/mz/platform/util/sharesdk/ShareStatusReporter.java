/*
 * Acts as a share-content hook: just before content goes out to a platform, onShare strips images
 * for the platform whose id is 9, then reports status 1 with the platform's sort id to the
 * share-status endpoint, calling the optional ShareCallback only after that post succeeds.
 */
package com.mz.platform.util.sharesdk;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper.ShareCallback;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class ShareStatusReporter implements ShareContentCustomizeCallback {

	private Context context;
	private ShareDataBean shareData;
	private ShareCallback listener;

	// 不带回调的构造函数
	public ShareStatusReporter(Context context, ShareDataBean shareData) {
		this.context = context;
		this.shareData = shareData;
	}

	// 带回调的构造函数
	public ShareStatusReporter(Context context, ShareDataBean shareData,
			ShareCallback listener) {
		this.context = context;
		this.shareData = shareData;
		this.listener = listener;
	}

	/**
	 * Mutates the bean in place; a null shareData skips the report, and then the listener is not
	 * called. The context must be a BaseActivity or the cast throws.
	 */
	private void postShareStatus(int platform) {
		if (shareData != null) {
			shareData.Platform = platform;
			shareData.ShareStatus = 1;

			RequestParams params = new RequestParams();
			params.setBody(new Gson().toJson(shareData,
					new TypeToken<ShareDataBean>() {
					}.getType()));

			String reqId = RequestManager.getInstance(context).post(
					ApiUrls.shareStatusUrl,
					params,
					new ApiRequestHandler<JSONObject>(this) {

						@Override
						public void onSuccess(JSONObject data) {
							if (listener != null) {
								listener.onShared();
							}
						}

						@Override
						public void onError(int errCode, String msg) {
						}
					});

			((BaseActivity) context).addRequestKey(reqId);
		}
	}

	@Override
	public void onShare(Platform platform,
			cn.sharesdk.framework.Platform.ShareParams paramsToShare) {

		switch (platform.getId()) {
		case 9:// 该平台不分享图片
			paramsToShare.setImageUrl(null);
			paramsToShare.setImagePath(null);
			break;
		default:
			break;
		}
		// Reported on every onShare call, before any result of the share itself is known.
		postShareStatus(platform.getSortId());

	}

}
