package com.mz.platform.util.image;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片解码时的缩放方式
 */
public enum ScaleMode {
	/** 不缩放，按原图解码 */
	NONE(ImageScaleType.NONE);

	final ImageScaleType type;

	ScaleMode(ImageScaleType type) {
		this.type = type;
	}
}
