package com.mz.platform.base;

import java.util.List;

/** One page of a paged list: the page's index, its items and what else the server sends. */
public class PageBean<T> extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int PageIndex;
	public List<T> PageData;
	public Object ExtraData;
}
