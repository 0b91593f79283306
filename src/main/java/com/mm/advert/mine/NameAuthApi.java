/*
 * Wraps the real-name authentication endpoints. submitNameAuth posts the bean as a JSON body, and
 * fetchNameAuth issues a GET. Both hand the handler to RequestManager and return its String
 * result. parseNameAuth unwraps the Data of a BaseResponseBean.
 */
package com.mm.advert.mine;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class NameAuthApi {
    public static NameAuthBean parseNameAuth(String json){
	// Starts from an empty bean, so a parse failure, null input or missing Data still returns a
	// non-null object.
	NameAuthBean result = new NameAuthBean();
	try {
	    Gson gson = new Gson();
	     BaseResponseBean<NameAuthBean> typeRoot = gson.fromJson(json,  new TypeToken<BaseResponseBean<NameAuthBean>>() {
			}.getType());
	     if(typeRoot != null && typeRoot.Data != null){
		 result = typeRoot.Data;
	     }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }
    
    /**
     * 发送实名认证提交
     * @param context
     * @param bean
     * @param handler
     * @return
     */
    public static String submitNameAuth(Context context, NameAuthBean bean,ApiRequestHandler<JSONObject> handler){
	RequestParams params = new RequestParams();
	Gson gson = new Gson();
	// The whole bean is serialized to one JSON string and sent as the request body, not as
	// separate form fields.
	params.setBody((Object) gson.toJson(bean));
	
	return RequestManager.getInstance(context).post(ApiUrls.SUBMIT_NAME_AUTH, params,handler );
    }
    
    /**
     * 刷新实名认证状态
     * @param context
     * @param handler
     * @return
     */
    public static String fetchNameAuth(Context context, ApiRequestHandler<JSONObject> handler){
	
	return RequestManager.getInstance(context).get(ApiUrls.GET_NAME_AUTH, handler);
    }
}
