package com.mz.platform.util.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mz.platform.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（网络 → 内存/磁盘缓存 → ImageView），基于 Universal-Image-Loader。
 * 设置了裁剪模式和宽高的 http 地址加上服务器缩略图后缀（ImageUtils.getSuffix）。
 */
public class ImageLoader {

	private static ImageLoader instance;
	private final com.nostra13.universalimageloader.core.ImageLoader loader;

	private ImageLoader(Context context) {
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void displayImage(String url, ImageView view) {
		loader.displayImage(url, view);
	}

	public void displayImage(String url, ImageView view, ImageOptions options) {
		displayImage(url, view, options, null);
	}

	public void displayImage(String url, ImageView view, ImageOptions options, ImageLoadingListener listener) {
		if (options == null) {
			loader.displayImage(url, view, null, listener);
			return;
		}
		loader.displayImage(buildUrl(url, options), view, options.toDisplayOptions(), listener);
	}

	/** 只加载不显示，结果交给 listener */
	public void loadImage(String url, ImageLoadingListener listener) {
		loader.loadImage(url, listener);
	}

	public void cancelDisplayTask(ImageView view) {
		loader.cancelDisplayTask(view);
	}

	/** 释放内存缓存中的图片 */
	public void release() {
		loader.clearMemoryCache();
	}

	static String buildUrl(String url, ImageOptions options) {
		if (TextUtils.isEmpty(url) || options.cropMode == 0 || options.width <= 0 || options.height <= 0
				|| !url.startsWith("http") || url.contains("@")) {
			return url;
		}
		String suffix = ImageUtils.getSuffix(options.cropMode);
		if (suffix.length() == 0) {
			return url;
		}
		// 例如 a.jpg@300w_200h_1e_1c
		return url + "@" + options.width + "w_" + options.height + "h" + suffix.substring(0, suffix.length() - 1);
	}
}
