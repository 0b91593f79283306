package com.mz.platform.util.image;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示参数：占位图、缓存、目标宽高、裁剪模式（决定服务器缩略图后缀）
 */
public class ImageOptions {

	/** 为 true 时内存和磁盘缓存都打开 */
	public boolean useCache;

	int width;
	int height;
	int cropMode;
	private boolean cacheInMemory;
	private boolean cacheOnDisk;
	private int loadingRes;
	private int emptyRes;
	private int failRes;
	private Drawable loadingDrawable;
	private Drawable emptyDrawable;
	private Drawable failDrawable;
	private CropTransform transform;
	private ScaleMode scaleMode;

	private ImageOptions() {
	}

	DisplayImageOptions toDisplayOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.cacheInMemory(cacheInMemory || useCache);
		b.cacheOnDisk(cacheOnDisk || useCache);
		if (loadingDrawable != null) {
			b.showImageOnLoading(loadingDrawable);
		} else {
			b.showImageOnLoading(loadingRes);
		}
		if (emptyDrawable != null) {
			b.showImageForEmptyUri(emptyDrawable);
		} else {
			b.showImageForEmptyUri(emptyRes);
		}
		if (failDrawable != null) {
			b.showImageOnFail(failDrawable);
		} else {
			b.showImageOnFail(failRes);
		}
		if (transform != null) {
			b.postProcessor(transform);
		}
		if (scaleMode != null) {
			b.imageScaleType(scaleMode.type);
		}
		return b.build();
	}

	public static class Builder {
		private final ImageOptions o = new ImageOptions();

		public Builder setLoadingImage(int resId) {
			o.loadingRes = resId;
			return this;
		}

		public Builder setLoadingImage(Drawable drawable) {
			o.loadingDrawable = drawable;
			return this;
		}

		public Builder setEmptyImage(int resId) {
			o.emptyRes = resId;
			return this;
		}

		public Builder setEmptyImage(Drawable drawable) {
			o.emptyDrawable = drawable;
			return this;
		}

		public Builder setFailImage(int resId) {
			o.failRes = resId;
			return this;
		}

		public Builder setFailImage(Drawable drawable) {
			o.failDrawable = drawable;
			return this;
		}

		public Builder setCropMode(int cropMode) {
			o.cropMode = cropMode;
			return this;
		}

		public Builder setTransform(CropTransform transform) {
			o.transform = transform;
			return this;
		}

		public Builder cacheInMemory(boolean cache) {
			o.cacheInMemory = cache;
			return this;
		}

		public Builder cacheOnDisk(boolean cache) {
			o.cacheOnDisk = cache;
			return this;
		}

		public Builder setWidth(int width) {
			o.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			o.height = height;
			return this;
		}

		public Builder setScaleMode(ScaleMode mode) {
			o.scaleMode = mode;
			return this;
		}

		public ImageOptions build() {
			if (o.transform != null) {
				o.transform.width = o.width;
				o.transform.height = o.height;
			}
			return o;
		}
	}
}
