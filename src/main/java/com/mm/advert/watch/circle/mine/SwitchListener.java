package com.mm.advert.watch.circle.mine;

/**
 * 切换页面（Fragment）的回调
 */
public interface SwitchListener {
	/**
	 * @param target 要切换到的 Fragment 类
	 * @param type   附带的类型
	 */
	void onSwitch(Class<?> target, int type);
}
