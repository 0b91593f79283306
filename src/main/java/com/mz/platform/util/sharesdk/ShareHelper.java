/*
 * Builds and shows the one-key share dialog from a PropertyBean. showShare offers every mapped
 * platform. showShareWithPlatforms takes a list of numeric platform ids, copies each set bean
 * field onto an OnekeyShare, and hides every platform whose name no id in that list maps to. For a
 * mini-program share it first rewrites the Wechat platform settings held globally by ShareSDK.
 */
package com.mz.platform.util.sharesdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareHelper {

	private static final String sinaWeiboName = SinaWeibo.NAME;
	private static final String qqName = QQ.NAME;
	private static final String emailName = Email.NAME;
	private static final String shortMessageName = ShortMessage.NAME;
	private static final String qZoneName = QZone.NAME;
	private static final String wechatName = Wechat.NAME;
	private static final String wechatMomentsName = WechatMoments.NAME;

	// 平台编号与平台名称的对应关系
	private static final HashMap<Integer, String> platformNames = new HashMap<Integer, String>();
	static {
		// Maps the numeric ids that callers of showShareWithPlatforms use to platform names; an id
		// missing here can never unhide a platform.
		platformNames.put(1, sinaWeiboName);
		platformNames.put(24, qqName);
		platformNames.put(18, emailName);
		platformNames.put(19, shortMessageName);
		platformNames.put(6, qZoneName);
		platformNames.put(22, wechatName);
		platformNames.put(23, wechatMomentsName);
	}

	/**
	 * Passes all seven ids from platformNames, so no platform ends up hidden.
	 */
	public static void showShare(final Context context, PropertyBean paramsBean) {
		ArrayList<Integer> platforms = new ArrayList<Integer>();
		platforms.add(1);
		platforms.add(24);
		platforms.add(18);
		platforms.add(19);
		platforms.add(6);
		platforms.add(22);
		platforms.add(23);

		showShareWithPlatforms(context, paramsBean, platforms);

	}

	public static void showShareWithPlatforms(final Context context, PropertyBean paramsBean,
			List<Integer> platforms) {
		OnekeyShare oks = new OnekeyShare();

		String miniProgramPath = paramsBean.MiniProgramPath;
		// 小程序分享配置
		if (!TextUtils.isEmpty(miniProgramPath)) {
			oks.setShareType(11);
			configureWechatMiniProgram(miniProgramPath);
		}

		if (null != paramsBean.address) {
			oks.setAddress(paramsBean.address);
		}
		if (paramsBean.Title != null) {
			// 标题
			oks.setTitle(paramsBean.Title);
		}
		if (paramsBean.titleUrl != null) {
			oks.setTitleUrl(paramsBean.titleUrl);
		}
		if (paramsBean.Content != null) {
			// 分享文本
			oks.setText(paramsBean.Content);
		}
		if (paramsBean.imagePath != null) {
			// 本地图片路径
			oks.setImagePath(paramsBean.imagePath);
		}
		if (paramsBean.PictureUrl != null) {
			// 网络图片地址
			oks.setImageUrl(paramsBean.PictureUrl);
		}
		if (paramsBean.ClickUrl != null) {
			oks.setUrl(paramsBean.ClickUrl);
		}
		if (paramsBean.filePath != null) {
			// 本地文件路径
			oks.setFilePath(paramsBean.filePath);
		}
		if (paramsBean.comment != null) {
			// 对这条分享的评论
			oks.setComment(paramsBean.comment);
		}
		if (paramsBean.site != null) {
			// 分享此内容的网站名称
			oks.setSite(paramsBean.site);
		}
		if (paramsBean.siteUrl != null) {
			// 分享此内容的网站地址
			oks.setSiteUrl(paramsBean.siteUrl);
		}
		if (paramsBean.venueName != null) {
			// 分享地址的场所
			oks.setVenueName(paramsBean.venueName);
		}
		if (paramsBean.venueDescription != null) {
			// 分享地址的场所详细地址
			oks.setVenueDescription(paramsBean.venueDescription);
		}

		// 是否直接分享
		oks.setSilent(paramsBean.slient);

		if (paramsBean.platform != null) {
			// 设置要分享到的平台名称
			oks.setPlatform(paramsBean.platform);
		}

		// 分享过程中的回调
		if (paramsBean.callbackResult != null) {
			oks.setCallback(paramsBean.callbackResult);
		}

		if (paramsBean.callback != null) {
			oks.setShareContentCustomizeCallback(paramsBean.callback);
		}

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Toast.makeText(context, "click custom item", Toast.LENGTH_LONG).show();
			}
		};

		// The button's logo, label and click listener come straight from customItem.
		if (paramsBean.customItem != null) {
			// 自定义按钮
			oks.setCustomerLogo(paramsBean.customItem.logo, paramsBean.customItem.label,
					paramsBean.customItem.listener);
		}

		// 未在 platforms 中出现的平台都隐藏
		ArrayList<String> hiddenPlatforms = new ArrayList<String>(Arrays.asList(sinaWeiboName, qqName, emailName,
				shortMessageName, qZoneName, wechatName, wechatMomentsName));
		// Starts with all seven names and removes the one matched by each requested id; e.g. ids
		// [22, 1] remove the Wechat and Sina Weibo names and leave five hidden. An id absent from
		// platformNames gives null, which equals never matches, and a repeated id finds nothing
		// left to remove. A null list leaves every platform hidden.
		if (platforms != null) {
			for (int pId : platforms) {
				for (String pName : hiddenPlatforms) {
					if (pName.equals(platformNames.get(pId))) {
						// The break right after remove leaves the inner loop before its iterator
						// is used again, which would otherwise throw
						// ConcurrentModificationException.
						hiddenPlatforms.remove(pName);
						break;
					}
				}
			}
		}
		for (String pName : hiddenPlatforms) {
			oks.addHiddenPlatform(pName);
		}

		// Every setting above must already be applied, since this call presents the dialog.
		oks.show(context);
	}

	/**
	 * Puts the string entries, including the given path, into a map and sets it as the Wechat
	 * platform's developer info in ShareSDK, which affects later Wechat shares as well.
	 */
	private static void configureWechatMiniProgram(String miniProgramPath) {
		HashMap<String, Object> wxMiniMap = new HashMap<String, Object>();
		wxMiniMap.put("Id", "4");
		wxMiniMap.put("SortId", "2");
		wxMiniMap.put("AppId", "YOUR_WECHAT_APP_ID");
		wxMiniMap.put("BypassApproval", "false");
		wxMiniMap.put("userName", "YOUR_MINI_PROGRAM_USERNAME");
		wxMiniMap.put("path", miniProgramPath);
		wxMiniMap.put("ShareByAppClient", "true");
		wxMiniMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, wxMiniMap);
	}

}
