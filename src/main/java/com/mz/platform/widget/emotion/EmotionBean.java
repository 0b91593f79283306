package com.mz.platform.widget.emotion;

/**
 * One emotion: the token written into text, e.g. "[表情1]", and the name of its drawable.
 */
public class EmotionBean {
	public String chineseName;
	public String iconName;

	public EmotionBean(String chineseName, String iconName) {
		this.chineseName = chineseName;
		this.iconName = iconName;
	}
}
