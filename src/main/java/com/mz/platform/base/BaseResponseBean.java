package com.mz.platform.base;

/** The envelope of every server answer: {"Code":100,"Desc":"","Data":...}. */
public class BaseResponseBean<T> extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int Code;
	public String Desc;
	public T Data;
}
