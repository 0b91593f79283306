/*
 * Static helpers that post ranking-list requests through RequestManager and turn JSON responses
 * into beans with Gson. Each request method returns the id string from RequestManager.post, which
 * callers hand to showProgress. Each parse method catches any exception inside its try block and
 * falls back to an empty list or null.
 */
package com.mm.advert.watch.ranklist;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RanklistApi {

    /**
     * Full cache path, built once when the class loads.
     */
    public static final String cacheDataPath = FileUtils.getCachePath() + "ranklist_cache_data";

    /**
     * 根据榜单的type获取具体内容
     */
    public static String fetchRanklistByType(String requestUrl,int type,
                                             Context context,
                                             ApiRequestHandler<JSONObject> handler){

        // The only parameter is the lowercase "type" key; the week and month option URLs are
        // passed in by the caller.
        RequestParams params = new RequestParams();

        params.put("type", type);

        return RequestManager.getInstance(context).post(requestUrl, params, handler);
    }

    /**
     * 获取月榜
     */
    public static String fetchMonthList(Context context, ApiRequestHandler<JSONObject> handler){

       return RequestManager.getInstance(context).post(ApiUrls.RANKLIST_MONTHS_URL, handler);
    }

    /**
     * 获取周榜
     */
    public static String fetchWeekList(Context context, ApiRequestHandler<JSONObject> handler){

        return RequestManager.getInstance(context).post(ApiUrls.RANKLIST_WEEKS_URL, handler);
    }


    /**
     * 排行榜首页解析
     * @param response 服务器返回的内容
     * @return 解析之后的对象数组
     */
    public static List<HomeOfRankingListBean> parseHomeRanklist(String response) {
        // This empty list is returned when parsing throws or Gson yields null. For example, an
        // empty string gives null, so the result is an empty list.
        List<HomeOfRankingListBean> data = new ArrayList<HomeOfRankingListBean>();

        try {
            Type type = new TypeToken<List<HomeOfRankingListBean>>() {
            }.getType();
            List<HomeOfRankingListBean> parsed = new Gson().fromJson(response.trim(), type);
            if (parsed != null) {
                return parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 排行榜条件选择解析
     * @param response 服务器返回的内容
     * @return 解析之后的对象数组
     */
    public static List<TextValueBean> parseTextValues(String response) {
        // Expects an envelope whose Data field holds the options. For an empty string, Gson
        // returns null, bean.Data throws, and the catch leaves the empty list. If the envelope
        // lacks Data, null is returned.
        List<TextValueBean> data = new ArrayList<TextValueBean>();

        try {
            BaseResponseBean<List<TextValueBean>> bean = new Gson().fromJson(response, new TypeToken<BaseResponseBean<List<TextValueBean>>>() {
            }.getType());
            data = bean.Data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    /**
     * 获取排行榜信息
     * @param context 上下文
     * @param handler  回调接口
     * @param params 请求参数封装值
     * @return 返回请求对象ID
     */
    public static String requestRanklistUser(Context context, ApiRequestHandler<JSONObject> handler, RequestParams params) {
        return RequestManager.getInstance(context).post(ApiUrls.RANKLIST_USER, params, handler);
    }


    /**
     * 解析排行榜用户信息
     */
    public static RanklistUserBean parseUserBean(JSONObject jsonObject) {
        // Returns the Data part of the envelope, or null when Data is absent or the JSON does not
        // parse.
        BaseResponseBean<RanklistUserBean> baseBean = new BaseResponseBean<>();
        RanklistUserBean baseUserBean;
        try {
            baseBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<BaseResponseBean<RanklistUserBean>>(){}.getType());
            if (baseBean.Data != null) {
                baseUserBean = baseBean.Data;
            } else {
                baseUserBean = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            baseUserBean = null;
        }
        return baseUserBean;
    }
}
