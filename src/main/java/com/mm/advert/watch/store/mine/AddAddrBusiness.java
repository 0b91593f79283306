/*
 * Static helpers that unwrap shipping-address JSON replies with Gson and send single-parameter
 * address requests through RequestManager. The parse methods read the Data field of a
 * BaseResponseBean. The post methods send one AddressCode form parameter and return the string
 * that RequestManager.post gives back.
 */
package com.mm.advert.watch.store.mine;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class AddAddrBusiness extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Gson fills the generic response type captured by the TypeToken. If parsing throws, the stack
     * trace is printed and Data is read from the freshly constructed response bean instead.
     */
    public static List<ShippingAddressBean> parseAddrInfo(String json) {
        BaseResponseBean<List<ShippingAddressBean>> addrInfo = new BaseResponseBean<List<ShippingAddressBean>>();

        try {
            Gson gson = new Gson();
            addrInfo = gson.fromJson(json, new TypeToken<BaseResponseBean<List<ShippingAddressBean>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addrInfo.Data;
    }

    /**
     * Does the same unwrapping as parseAddrInfo, but for a single AddAddrBean. The JSONObject is
     * turned back into text with toString before Gson parses it.
     */
    public static AddAddrBean parseResult(JSONObject json) {
        BaseResponseBean<AddAddrBean> addrResult = new BaseResponseBean<AddAddrBean>();

        try {
            Gson gson = new Gson();
            addrResult = gson.fromJson(json.toString(), new TypeToken<BaseResponseBean<AddAddrBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addrResult.Data;
    }

    /**
     * 设置首选地址
     */
    public static String postSetPrimary(Context mContext, long AddressCode, ApiRequestHandler<JSONObject> handler) {
        // Sends the code as the AddressCode form parameter to SET_DEFAULT_ADDRESS. The reply
        // arrives in handler.
        RequestParams params = new RequestParams();
        params.put("AddressCode", AddressCode);
        return RequestManager.getInstance(mContext).post(ApiUrls.SET_DEFAULT_ADDRESS, params, handler);
    }

    /**
     * 删除收货地址
     */
    public static String postUserDeleteAddress(Context mContext, long AddressCode,
                                               ApiRequestHandler<JSONObject> handler) {
        // Sends the same single-parameter request as postSetPrimary, but to DELETE_ADDRESS.
        RequestParams params = new RequestParams();
        params.put("AddressCode", AddressCode);
        return RequestManager.getInstance(mContext).post(ApiUrls.DELETE_ADDRESS, params, handler);
    }

}
