package com.mz.platform.common.crop;

/**
 * 裁剪流程的共享设置
 */
public class CropConfig {

	/**
	 * Path of the picture that was taken or picked. CropImageMainActivity sets it before it starts
	 * CropImageActivity, which reads it.
	 */
	public static String imagePath;
}
