package com.mm.advert.push;

import com.mz.platform.base.BaseBean;

public class SystemTimeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String Time;
}
