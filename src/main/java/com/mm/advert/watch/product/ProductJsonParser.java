/*
 * Decodes a JSON response envelope with Gson and returns only its Data part, as either a product
 * detail bean or a confirm-order bean.
 */
package com.mm.advert.watch.product;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

public class ProductJsonParser {
	public static ProductDetailBean parseProductDetail(String data) {
		BaseResponseBean<ProductDetailBean> b = new BaseResponseBean<ProductDetailBean>();
		try {
			Gson gson = new Gson();
			b = gson.fromJson(data,
					new TypeToken<BaseResponseBean<ProductDetailBean>>(){}
							.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b == null ? null : b.Data;
	}
	public static ConfirmOrderBean parseConfirmOrder(String data) {
		BaseResponseBean<ConfirmOrderBean> b = new BaseResponseBean<ConfirmOrderBean>();
		try {
			Gson gson = new Gson();
			b = gson.fromJson(data,
					new TypeToken<BaseResponseBean<ConfirmOrderBean>>(){}
							.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b == null ? null : b.Data;
	}
	
}
