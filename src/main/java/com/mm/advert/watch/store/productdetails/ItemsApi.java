/*
 * Sends item queries over POST. In detail mode it sends one code and type as plain parameters to
 * ITEM_DETAIL. In list mode it posts the items as a JSON array to ITEM_LIST, and toJsonArray
 * produces that array by serializing the list with Gson and parsing the text back into an org.json
 * array.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.consts.Items;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemsApi extends ApiHelper {

    /**
     * With isDetails, sends the code and type of a single item; otherwise sends the given items,
     * or one item built from code and type when no items are given.
     */
    public static String queryItems(Context context, long code, int type,List<Items> items, boolean isDetails, ApiRequestHandler<JSONObject> handler) {

        RequestParams params = new RequestParams();
        if (isDetails) {
            params.put("Code", code);
            params.put("Type", type);
        } else {
            // When no items are given, a single item is built from code and type, so a list
            // request always carries at least one item.
            List<Items> itemsList = new ArrayList<Items>();
            if (items != null && items.size() > 0) {
                itemsList.addAll(items);
            } else {
                Items itemAdvert = new Items();
                itemAdvert.Code = code;
                itemAdvert.Type = type;

                itemsList.add(itemAdvert);
            }
            params.put("Items", toJsonArray(itemsList));


        }

        return RequestManager.getInstance(context).post(isDetails ? ApiUrls.ITEM_DETAIL : ApiUrls.ITEM_LIST, params, handler);
    }


    /**
     * Gson writes the list as JSON text, which is parsed back so it can go into the request
     * parameters; if parsing throws JSONException, the method returns null.
     */
    public static JSONArray toJsonArray(List<Items> items) {
        JSONArray jsonArray = null;
        try {
            Gson gson = new Gson();

            jsonArray = new JSONArray(gson.toJson(items, new TypeToken<ArrayList<Items>>() {
            }.getType()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

}
