/*
 * Builds the POST requests for advert template screens through RequestManager. Each static method
 * packs its codes into RequestParams and returns the String from the post call, while the response
 * reaches the caller through the supplied ApiRequestHandler. Two methods pick the endpoint from a
 * numeric type: the advert category chooses the throw URL, and the template type chooses the goods
 * URL. parseDetailBean turns a response JSONObject into an AdvertModuleDetailBean by reading the
 * Data field of a BaseResponseBean wrapper with Gson.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;

import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 请求帮助类
 */
public class AdvertTemplateRequestHelper {
 
    /**
     * Returns null when json is null or when parsing throws; the exception is only printed, so
     * callers must check for null.
     */
    public static AdvertModuleDetailBean parseDetailBean(JSONObject json)
    {
    	AdvertModuleDetailBean advertModuleDetailBean = null;
        try
        {
        	if(json != null)
        	{
        		// The anonymous TypeToken subclass keeps the generic argument, so Gson builds Data
        		// as an AdvertModuleDetailBean rather than a generic map.
        		Type type = new TypeToken<BaseResponseBean<AdvertModuleDetailBean>>(){}.getType();
        		// The JSONObject is re-serialised with toString because Gson parses text, not
        		// org.json objects.
        		advertModuleDetailBean = (AdvertModuleDetailBean) ((BaseResponseBean) new Gson().fromJson(json.toString(), type)).Data;
        	}
        	
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }

        return advertModuleDetailBean;
    }
    
    /**
     * 获取广告投放结果，接口由广告投放类型决定
     * @param advertCategory 广告投放类型
     * @param firstThrowCode 抛出码
     * @param advertCode 广告码
     * @param comfrom 请求来源
     * @param handler 回调
     */
    public static String requestThrowAdvert(Context context,final int advertCategory, final long firstThrowCode, final long advertCode, int comfrom, ApiRequestHandler<JSONObject> handler)
    {
    	RequestParams params = new RequestParams();
        params.put("ThrowCode", firstThrowCode);
        params.put("AdvertCode", advertCode);
        params.put("Comefrom", comfrom);
        
        // Category 20 and category 30 each have their own URL; any other value, including 0, falls
        // through to THROW_ADVERT. All three requests send the same three parameters.
        if(advertCategory == 20)
        {
        	 return RequestManager.getInstance(context).post(ApiUrls.THROW_ADVERT_CATEGORY_20,params, handler);
        }
        else if(advertCategory == 30)
        {
        	 return RequestManager.getInstance(context).post(ApiUrls.THROW_ADVERT_CATEGORY_30,params, handler);
        }
        return RequestManager.getInstance(context).post(ApiUrls.THROW_ADVERT,params, handler);
    }
    
    /**
     * 获取广告投放的版本号
     * @param intAdvertCode 广告码
     * @param intVersionId 版本号
     * @param handler 回调
     */
    public static String requestAdvertVersion(Context context, final long intAdvertCode,final int intVersionId,ApiRequestHandler<JSONObject> handler)
    {
    	// Sends the advert code and version id to ADVERT_VERSION; the reply arrives asynchronously
    	// through handler.
    	RequestParams params = new RequestParams();
        params.put("AdvertCode", intAdvertCode);
        params.put("VersionId", intVersionId);
        
        return RequestManager.getInstance(context).post(ApiUrls.ADVERT_VERSION, params, handler);
    }
    
    /**
     * 获取竞价广告的投放详情
     * @param advertCode 广告码
     * @param biddingId 竞价ID
     * @param handler 回调
     */
    public static String requestBiddingAdvert(Context context, final long advertCode,final long biddingId,ApiRequestHandler<JSONObject> handler)
    {
    	// The bidding id goes with the advert code, so the server can return that bid's throw
    	// details.
    	RequestParams params = new RequestParams();
        params.put("AdvertCode", advertCode);
        params.put("BiddingId", biddingId);
        return RequestManager.getInstance(context).post(ApiUrls.BIDDING_ADVERT, params, handler);
    }
    
    /**
     * 获取广告的详细信息
     * @param advertCode 广告码
     * @param handler 回调
     */
    public static String requestAdvertInfo(Context context, final long advertCode,ApiRequestHandler<JSONObject> handler)
    {
    	// Only the advert code is sent; this is the smallest request in this class.
    	RequestParams params = new RequestParams();
        params.put("AdvertCode", advertCode);
        return RequestManager.getInstance(context).post(ApiUrls.ADVERT_INFO, params, handler);
    }
    
    /**
     * 获取广告商品信息，接口由广告模板类型决定
     * @param advertTemplate 广告模板类型
     * @param throwCode 抛出码
     * @param advertCode 广告码
     * @param intVersionId 版本号
     * @param handler 回调
     */
    public static String requestAdvertGoods(Context context, final int advertTemplate, final long throwCode,final long advertCode,int intVersionId,ApiRequestHandler<JSONObject> handler)
    {
    	RequestParams params = new RequestParams();
        params.put("AdvertCode", advertCode);
        params.put("ThrowCode", throwCode);
        params.put("VersionId", intVersionId);
        // Templates 10 and 15 use ADVERT_PRODUCT_GOODS; every other value, such as 20, uses
        // ADVERT_GOODS. Both requests carry the same advert code, throw code and version id.
        if((advertTemplate == 10)||(advertTemplate == 15)){
        	//获取商品信息
        	return RequestManager.getInstance(context).post(ApiUrls.ADVERT_PRODUCT_GOODS, params, handler);
        }else{
        	//其余种类
        	return RequestManager.getInstance(context).post(ApiUrls.ADVERT_GOODS, params, handler);
        }
        
    }
    
}
