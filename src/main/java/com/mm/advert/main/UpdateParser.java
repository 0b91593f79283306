/*
 * Unwraps an update-check response: Gson reads the whole envelope as BaseResponseBean<UpdateBean>
 * and only Data is returned, or null when parsing throws or Data is absent.
 */
package com.mm.advert.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

public class UpdateParser {

	public static UpdateBean parseUpdate(String json) {
		try {
			BaseResponseBean<UpdateBean> outBean = new Gson().fromJson(json, new TypeToken<BaseResponseBean<UpdateBean>>() {
			}.getType());
			if (outBean != null && outBean.Data != null) {
				return outBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
