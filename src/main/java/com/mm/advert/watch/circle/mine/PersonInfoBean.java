/*
 * Holds a person's profile fields: code, name, photo URL, identity and phone verification flags,
 * VIP level, gender, red-index array and location.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

public class PersonInfoBean extends BaseBean{
	private static final long serialVersionUID = -8385103686625214978L;
	public long UserCode;
	public String UserName;
	public String PhotoUrl;
	public boolean IsIdentityVerified;
	public boolean IsPhoneVerified;
	public int VipLevel;
	public int Gender;
	public int[] RedIndex;
	public String Province;
	public String City;
	public String District;
}
