package com.mm.advert.push;

import com.mz.platform.base.BaseBean;

public class PushBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String description;
	public String MsgId;
	public int mType;
	public String title;
	public CustomConten custom_content;

	public class CustomConten extends BaseBean {

		private static final long serialVersionUID = 1L;
		public int Source;
		public String Time;
	}

}
