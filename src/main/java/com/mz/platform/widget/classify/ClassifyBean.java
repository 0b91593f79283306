package com.mz.platform.widget.classify;

import java.util.ArrayList;

/**
 * The categories shown ("my categories", in order), the ones not shown, and the current one.
 */
public class ClassifyBean {
	public ArrayList<ClassifyInfoBean> selectInfoList;
	public ArrayList<ClassifyInfoBean> noSelectInfoList;
	public int currentId;
}
