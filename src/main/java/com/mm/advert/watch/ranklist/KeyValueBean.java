/*
 * Serializable bean pairing an int key with a string value.
 */
package com.mm.advert.watch.ranklist;

import com.mz.platform.base.BaseBean;

/**
 * 关键字内容
 */
public class KeyValueBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public int key;
	public String value;
}
