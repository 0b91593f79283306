/*
 * Serializable bean carrying a single numeric area code in Code.
 */
package com.mz.platform.base;

/**
 * 上传位置后服务器返回的地区编码
 */
public class AreaCodeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public long Code;
}
