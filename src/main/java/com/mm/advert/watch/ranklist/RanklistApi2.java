package com.mm.advert.watch.ranklist;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class RanklistApi2 {

    /**
     * 获取排行榜信息
     * @param context 上下文
     * @param handler  回调接口
     * @param params 请求参数封装值
     * @return 返回请求对象ID
     */
    public static String requestRanklistUser(Context context, ApiRequestHandler<JSONObject> handler, RequestParams params) {
        // Returns the request ID that RequestManager assigns.
        return RequestManager.getInstance(context).post(ApiUrls.RANKLIST_USER, params, handler);
    }


    /**
     * 解析排行榜用户信息
     */
    public static RanklistUserBean parseUserBean(JSONObject jsonObject) {
        // Returns null when Data is absent or parsing throws. A null jsonObject also yields null,
        // because its NullPointerException is caught.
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
