/*
 * Static helpers that turn a content item into a screen launch. openContentItem picks a detail,
 * special-list or web screen from the item's Params.DataType. openCityList picks a first- or
 * second-level shop list from the same field, parses Params.Type as the category and passes the
 * city code along. Numeric ids and types are parsed from strings; where the call sits inside try,
 * a parse failure opens nothing. getMerchantVer reads a per-merchant string from ConfigStore.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.content.Intent;

import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.city.ShopDetailActivity;
import com.mm.advert.watch.city.ShopFirstListActivity;
import com.mm.advert.watch.city.ShopSecondListActivity;
import com.mm.advert.watch.city.ShopSpecialActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.ConfigStore;

public class CityItemNavigator extends ApiHelper {
    private static String getMerchantVerSuffixKey(int merchantId) {
        // Example: merchant 42 uses the key recommend_merchant_ver_suffix42.
        return "recommend_merchant_ver_suffix" + merchantId;
    }

    public static String getMerchantVer(Context context, int merchantId) {
        ConfigStore config = ConfigStore.getInstance(context);
        String merchantVerSuffixKey = getMerchantVerSuffixKey(merchantId);
        // Empty when nothing has been stored for this merchant.
        String kVerSuffix = config.getString(merchantVerSuffixKey, "");
        return kVerSuffix;
    }

    /**
     * @param Commid 商品Id
     * @Title: openGoodsDetail
     * @Description: 进入商品详情页面
     */
    public static void openGoodsDetail(Context context, long Commid, int key_tab_item_sub_index) {
        try {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("product_id", Commid);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public static void openContentItem(Context context, CityContentItemBean itemData) {
        if (itemData != null && itemData.Params != null) {
            // DataType 1 opens a shop, 2 a product, 3 a special list with its title, 4 a web page
            // at Params.Url; any other value does nothing.
            switch (itemData.Params.DataType) {
                case 1:
                    openShopDetail(context, itemData.Params.Id);
                    break;
                case 2:
                    // Long.parseLong here is outside any try, so a non-numeric Id throws to the
                    // caller.
                    openGoodsDetail(context, Long.parseLong(itemData.Params.Id), 6);
                    break;
                case 3:
                    openSpecialList(context, itemData.Params.Id, itemData.Params.Title);
                    break;
                case 4:
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL_KEY, itemData.Params.Url);
                    context.startActivity(intent);
            }
        }
    }

    public static void openCityList(Context context, CityContentItemBean itemData, int cityCode) {
        if (itemData != null && itemData.Params != null) {
            // Only DataType 1 (first-level list) and 2 (second-level list) open a screen; any
            // other type does nothing.
            switch (itemData.Params.DataType) {
                case 1:
                    try {
                        // Type must be an integer string; otherwise the exception is swallowed and
                        // no screen opens.
                        int categoryId = Integer.parseInt(itemData.Params.Type);
                        Intent firstIntent = new Intent(context, ShopFirstListActivity.class);
                        firstIntent.putExtra("category_id", categoryId);
                        firstIntent.putExtra("key_city_code", cityCode);
                        context.startActivity(firstIntent);
                    } catch (Exception e) {

                    }
                    break;
                case 2:
                    try {
                        int catetoryId = Integer.parseInt(itemData.Params.Type);
                        Intent intent = new Intent(context, ShopSecondListActivity.class);
                        intent.putExtra("key_city_code", cityCode);
                        intent.putExtra("category_id", catetoryId);
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }

    public static void openShopDetail(Context context, String id) {
        try {
            // An id that is not a long is caught below and opens nothing.
            long shopId = Long.parseLong(id);
            Intent intent = new Intent(context, ShopDetailActivity.class);
            intent.putExtra("shop_id", shopId);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openSpecialList(Context context, String typeId, String typeName) {
        Intent intent = new Intent(context, ShopSpecialActivity.class);
        // Both values are passed as strings, unparsed.
        intent.putExtra("key_special_id", typeId);
        intent.putExtra("key_special_name", typeName);
        context.startActivity(intent);
    }
}
