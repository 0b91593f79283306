/*
 * Uploads a local image as a JPEG multipart POST and parses the server's picture reply with Gson.
 * The two upload methods differ only in their target URL. Both return the string from
 * RequestManager's post, or null when the file cannot be opened. The reply reaches the given
 * handler, whose JSON text callers can feed to parsePicture.
 */
package com.mz.platform.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class PictureApi {

	public static PictureBean parsePicture(String response) {
		// Starts from an empty PictureBean, so a failed parse or a missing Data gives an empty
		// object rather than null.
		PictureBean data = new PictureBean();
		try {
			Gson gson = new Gson();
			BaseResponseBean<PictureBean> b = gson.fromJson(response,
					new TypeToken<BaseResponseBean<PictureBean>>() {
					}.getType());
			if (b != null && b.Data != null) {
				data = b.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static String uploadImage(Context context,
			String filePath, ApiRequestHandler<JSONObject> apiRequestHandler) {
		File file = new File(filePath);
		String mimeType = "image/jpeg";
		RequestParams params = new RequestParams();
		try {
			// The file goes out with an empty part name and the fixed type image/jpeg. A missing
			// file throws FileNotFoundException here, before any request is made.
			params.put("", file, mimeType);
			return RequestManager
					.getInstance(context, mimeType, 18000000).post(ApiUrls.cH,
							params, apiRequestHandler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public static String uploadImageAlt(Context context,
			String filePath, ApiRequestHandler<JSONObject> apiRequestHandler) {
		File file = new File(filePath);
		String mimeType = "image/jpeg";
		RequestParams params = new RequestParams();
		try {
			params.put("", file, mimeType);
			return RequestManager
					.getInstance(context, mimeType, 18000000).post(ApiUrls.cI,
							params, apiRequestHandler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}
}
