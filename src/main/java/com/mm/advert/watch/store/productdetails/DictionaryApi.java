/*
 * Builds a GET request that asks for a dictionary by its code, and separately turns a JSON
 * response string into a list of DictionaryBean with Gson. The two calls are not chained: the
 * caller passes the text that its handler receives to parseDictionaryList.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class DictionaryApi {

    public static String requestDictionary(Context context, String dictionaryCode, ApiRequestHandler<JSONObject> handler){
        RequestParams params = new RequestParams();
        params.put("DictionaryCode",dictionaryCode);

        return RequestManager.getInstance(context).get(ApiUrls.DICTIONARY, params, handler);
    }

    /**
     * If Gson throws, the freshly built response object is kept and its Data is returned instead
     * of an exception; if Gson yields null, the method returns null.
     */
    public static List<DictionaryBean> parseDictionaryList(String jsonStr) {
        BaseResponseBean<List<DictionaryBean>> results = new BaseResponseBean<>();
        try {
            Gson gson = new Gson();

            results = gson.fromJson(jsonStr, new TypeToken<BaseResponseBean<List<DictionaryBean>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results != null ? results.Data : null;
    }

}
