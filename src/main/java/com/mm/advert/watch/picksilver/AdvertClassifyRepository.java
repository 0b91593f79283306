/*
 * Wraps the network calls for advert categories, organisation info and category-filtered advert
 * lists, and turns their JSON replies into beans with Gson by taking the Data field of a
 * BaseResponseBean envelope. Two cache files live under the cache path. A per-customer file holds
 * a bare bean list: saveClassifyCache writes it and loadCachedClassifyList reads it. A shared
 * default file holds a whole response envelope: saveDefaultCache writes it, and loadClassifyList
 * and isClassifyChanged read it. When the default file is empty, both of its readers fall back to
 * the built-in JSON from defaultClassifyJson.
 */
package com.mm.advert.watch.picksilver;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.adverttemplate.OrgInfoBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdvertClassifyRepository {

    /**
     * The full path is this prefix plus the logged-in CustomerId, so each customer gets a separate
     * file; CustomerId 42 gives a name ending in ADVERT_CLASSIFY_CACHE_FILE_42.
     */
    public static final String ADVERT_CLASSIFY_CACHE_PREFIX = FileUtils.getCachePath() + "ADVERT_CLASSIFY_CACHE_FILE_";
    /**
     * One file shared by all customers; it stores reply text with its envelope, not a bare list.
     */
    public static final String ADVERT_CLASSIFY_CACHE_DEFAULT = FileUtils.getCachePath() + "ADVERT_CLASSIFY_CACHE_FILE_DEFAULT";

    /**
     * Returns the Data of an enveloped organisation reply. A null input, a null parse result or
     * any parse exception all give null.
     */
    public static OrgInfoBean parseOrgInfo(String jsonString) {
        OrgInfoBean orgInfo = null;
        try {
            if (jsonString != null) {
                // The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson
                // fills OrgInfoBean instead of a plain map.
                Type type0 = new TypeToken<BaseResponseBean<OrgInfoBean>>() {
                }.getType();
                BaseResponseBean<OrgInfoBean> responseBean =
                        new Gson().fromJson(jsonString, type0);

                if (responseBean != null) {
                    orgInfo = responseBean.Data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orgInfo;
    }


    /**
     * Posts CategoryId to the category advert-list endpoint; the reply goes to handler, and the
     * String from RequestManager.post is passed back.
     */
    public static String requestByCategory(Context context, long categoryId, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("CategoryId", categoryId);
        return RequestManager.getInstance(context).post(ApiUrls.ADVERT_LIST_BY_CATEGORY, params, handler);
    }


    /**
     * Unlike the other requests, this one uses GET, with OrgCode as the only parameter.
     */
    public static String requestByOrgCode(Context context, long orgCode, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("OrgCode", orgCode);
        return RequestManager.getInstance(context).get(ApiUrls.ORG_INFO, params, handler);
    }


    /**
     * Posts with no parameters; the reply is meant for parseClassifyList.
     */
    public static String requestClassifyList(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).post(ApiUrls.ADVERT_CLASSIFY_LIST, handler);
    }

    /**
     * Parses a bare JSON array, which is the form saveClassifyCache writes, not an envelope. A
     * missing or empty file or bad JSON gives null. The file name depends on AppConfig.loginBean,
     * so a login bean must be set.
     */
    public static ArrayList<AdvertClassifyBean> loadCachedClassifyList() {
        ArrayList<AdvertClassifyBean> beanList = null;

        String fileName = ADVERT_CLASSIFY_CACHE_PREFIX + AppConfig.loginBean.CustomerId;
        String cachedJson = FileUtils.readFile(fileName);

        if (!TextUtils.isEmpty(cachedJson)) {
            cachedJson.trim();
        }

        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                Type type0 = new TypeToken<ArrayList<AdvertClassifyBean>>() {
                }.getType();
                Gson gson = new Gson();
                beanList = gson.fromJson(cachedJson, type0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return beanList;
    }

    /**
     * Re-serialises jObj with toString so that the same envelope type as the other parsers can be
     * used. Any exception resets the result to null.
     */
    public static ArrayList<AdvertClassifyBean> parseClassifyList(JSONObject jObj) {
        ArrayList<AdvertClassifyBean> beanList = null;
        try {
            if (jObj != null) {
                Type type0 = new TypeToken<BaseResponseBean<ArrayList<AdvertClassifyBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseResponseBean<ArrayList<AdvertClassifyBean>> classifyResult =
                        gson.fromJson(jObj.toString(), type0);

                if (classifyResult != null) {
                    beanList = classifyResult.Data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            beanList = null;
        }

        return beanList;
    }

    /**
     * Same envelope unwrapping as parseOrgInfo, for an advert pull reply given as a string.
     */
    public static AdvertPullBean parseAdvertPull(String json) {
        AdvertPullBean bean = null;
        try {
            if (json != null) {
                Type type0 = new TypeToken<BaseResponseBean<AdvertPullBean>>() {
                }.getType();
                BaseResponseBean<AdvertPullBean> response = new Gson().fromJson(json, type0);
                if (response != null) {
                    bean = response.Data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }


    /**
     * Writes the list as a bare array under the customer's file. If toJson throws, it returns
     * before writing, so the older cache stays in place.
     */
    public static void saveClassifyCache(ArrayList<AdvertClassifyBean> list) {
        Gson gson = new Gson();
        String classifyJsonString = null;
        try {
            classifyJsonString = gson.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String fileName = ADVERT_CLASSIFY_CACHE_PREFIX + AppConfig.loginBean.CustomerId;
        FileUtils.writeFile(classifyJsonString, fileName);
    }

    /**
     * Returns the category list from the default file, or from the built-in JSON when that file is
     * empty. With an empty file it yields the 21 built-in entries. A parse failure gives null.
     */
    public static ArrayList<AdvertClassifyBean> loadClassifyList() {
        String classifyJson = FileUtils.readFile(ADVERT_CLASSIFY_CACHE_DEFAULT);
        classifyJson = classifyJson.trim();
        // 缓存为空时使用内置的默认分类
        if (TextUtils.isEmpty(classifyJson)) {
            classifyJson = defaultClassifyJson();
        }

        ArrayList<AdvertClassifyBean> beanList = null;

        try {
            Type type0 = new TypeToken<BaseResponseBean<ArrayList<AdvertClassifyBean>>>() {
            }.getType();
            Gson gson = new Gson();
            BaseResponseBean<ArrayList<AdvertClassifyBean>> classifyResult = gson.fromJson(classifyJson, type0);

            if (classifyResult != null) {
                beanList = classifyResult.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beanList;
    }

    /**
     * A built-in reply with Code 100 and IsSuccess true. Its Data has 21 categories: the first
     * three have negative Ids and IsFixed true, the rest have IsFixed false, and all have
     * IsFavored true and orderNum 0.
     */
    public static String defaultClassifyJson() {
        String factoryDefault = "{\"Code\":100,\"Data\":[{\"orderNum\":0,\"Text\":\"推荐\",\"Id\":-1,\"IsFixed\":true,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"附近\",\"Id\":-2,\"IsFixed\":true,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"最新\",\"Id\":-3,\"IsFixed\":true,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"生活服务\",\"Id\":3,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"餐饮美食\",\"Id\":1,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"休闲娱乐\",\"Id\":2,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"教育培训\",\"Id\":4,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"旅游度假\",\"Id\":5,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"家居服饰\",\"Id\":6,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"交通运输\",\"Id\":7,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"高新科技\",\"Id\":8,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"商务服务\",\"Id\":9,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"广告宣传\",\"Id\":10,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"工艺礼品\",\"Id\":11,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"医保福利\",\"Id\":12,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"电子电器\",\"Id\":13,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"城建房产\",\"Id\":14,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"农林牧渔\",\"Id\":15,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"化工制造\",\"Id\":16,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"政府团队\",\"Id\":273,\"IsFixed\":false,\"IsFavored\":true},{\"orderNum\":0,\"Text\":\"机械制造\",\"Id\":279,\"IsFixed\":false,\"IsFavored\":true}],\"Desc\":\"成功\",\"IsSuccess\":true}";
        return factoryDefault;
    }

    /**
     * Stores json exactly as given; loadClassifyList parses it as an envelope, so callers should
     * pass the full response text.
     */
    public static void saveDefaultCache(String json) {
        String fileName = ADVERT_CLASSIFY_CACHE_DEFAULT;
        FileUtils.writeFile(json, fileName);
    }

    /**
     * Compares raw text rather than parsed lists, so a difference only in whitespace or field
     * order still counts as a change. An empty response also counts as changed. With an empty
     * cache file and a response equal to defaultClassifyJson(), the result is false.
     */
    public static boolean isClassifyChanged(String responseJsonString) {
        String classifyJson = FileUtils.readFile(ADVERT_CLASSIFY_CACHE_DEFAULT);
        classifyJson = classifyJson.trim();
        if (TextUtils.isEmpty(classifyJson)) {
            classifyJson = defaultClassifyJson();
        }

        return TextUtils.isEmpty(responseJsonString) || !responseJsonString.equals(classifyJson);
    }

}
