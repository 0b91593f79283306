/*
 * Turns a JSON response string into an AccountTotalBean with Gson by unwrapping the
 * BaseResponseBean envelope; a null or malformed string, or a reply without Data, yields a fresh
 * default bean.
 */
package com.mm.advert.main.mine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

public class AccountTotalParser {

    public static AccountTotalBean parseAccountTotal(String response) {
        BaseResponseBean<AccountTotalBean> t = null;
        AccountTotalBean res = new AccountTotalBean();

        try {
            Gson gson = new Gson();
            // 由json串转成对象
            t = gson.fromJson(response, new TypeToken<BaseResponseBean<AccountTotalBean>>() {
            }.getType());

            // Keeping the pre-built default unless Data is present means callers never receive
            // null.
            if (t != null && t.Data != null) {
                res = t.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

}
