/*
 * Data holder for one picture: its id, URL, width and height.
 */
package com.mz.platform.common.consts;

import com.mz.platform.base.BaseBean;

/**
 * 图片
 */
public class PictureBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String PictureId;
	public String PictureUrl;
	public int Width;
	public int Height;
}
