/*
 * Receives the outcome of a share and reports it: on completion, cancel or error it posts the
 * ShareDataBean, stamped with the platform's sort id and a status code, to the share-status
 * endpoint, then optionally shows a result toast. The status codes are 2 for completion and 3 for
 * both cancel and error.
 */
package com.mz.platform.util.sharesdk;

import android.content.Context;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareResultListener implements PlatformActionListener {
	private Context context;
	private ShareDataBean shareData;
	// 是否需要显示Toast，有些地方不想显示 默认显示
	private boolean showToast = true;

	public ShareResultListener(Context context, ShareDataBean shareData,
			boolean showToast) {
		this.context = context;
		this.shareData = shareData;
		this.showToast = showToast;
	}

	/**
	 * Does nothing when shareData is null. The bean is mutated in place before being serialized,
	 * and the server's reply is ignored. The request key is handed to the context cast to
	 * BaseActivity, so a context of any other type throws ClassCastException.
	 */
	private void postShareStatus(int platform, int status) {
		if (shareData != null) {
			shareData.Platform = platform;
			shareData.ShareStatus = status;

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
						}

						@Override
						public void onError(int errCode, String msg) {
						}
					});

			((BaseActivity) context).addRequestKey(reqId);
		}
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		// The callback may run on a thread without a Looper; one is prepared so the request and
		// toast that follow have one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		postShareStatus(platform.getSortId(), 3);
		if (showToast) {
			ToastUtils.show(context.getApplicationContext(),
					R.string.share_callback_cancel_string);
		}
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		postShareStatus(platform.getSortId(), 2);
		if (showToast) {
			ToastUtils.show(context.getApplicationContext(),
					R.string.share_callback_success_string);
		}
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		postShareStatus(platform.getSortId(), 3);
		if (showToast) {
			ToastUtils.show(context.getApplicationContext(),
					R.string.share_callback_error_string);
		}
	}

}
