/*
 * Holds readable-advert data in public fields: keyword picture URL, earnings, flags, type,
 * description, word count, remaining seconds and a word list.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * 阅读广告信息
 */
public class ReadAdvertBean extends BaseBean {
	private static final long serialVersionUID = -4348460444028432650L;
	public String KeyWordPicUrl;
	public int EarnAmount;
	public int CanEarnType;
	public int OpenFlag;
	public int Type;
	public String Desc;
	public int WordCount;
	public long RemainSeconds;
	public ArrayList<String> WordList;
}
