/*
 * Data holder for one rating entry: rater name and avatar, product code, score, text, creation
 * time and a list of rating image strings.
 */
package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class EvaluateBean extends BaseBean {
	
	/**
	 * 评论ID
	 */
	public long RateId;
	
	/**
	 * 评论用户名称
	 */
	public String UserName;
	
	/**
	 * 评论用户头像
	 */
	public String Avatar;
	
	/**
	 * 商品代码
	 */
	public long ProductCode;
	
	public int Score;
	
	public String Content;
	
	public String CreateTime;
	
	public List<String> RateImgList;
	
}
