/*
 * Static helpers for the mall screens. One group opens activities (shop detail, product detail,
 * product lists, categories, special subjects) from ids or params beans. Another group formats
 * prices, silver amounts and counts for display. A per-source recommendation version string is
 * also kept in ConfigStore. Several open methods turn bad input into a silent no-op, either by
 * catching parse errors or by returning on a null bean.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.mm.advert.R;
import com.mm.advert.main.enterprise.SpecialActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mm.advert.watch.store.ProductListActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商城模块基础工具类
 */

public class MallRouter extends ApiHelper{

    public static void openBusinessDetail(Context context, String shopId) {
        try {
            // A shopId that is not a valid long throws here, and the catch then drops the request
            // without opening anything.
            long id = Long.parseLong(shopId);
            Intent intent = new Intent(context, BusinessDetailActivity.class);
            intent.putExtra("shop_id", id);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openRecommendProduct(Context context, RecommendProductBean item) {
        if (item == null)
            return;
        // A null bean does nothing. Otherwise its code and type are forwarded to
        // openProductDetail.
        openProductDetail(context, item.ProductCode, item.ProductType);
    }

    public static void openProductDetail(Context context, long productCode, int productType) {
        try {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("productCode", productCode);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public static void openProductList(Context context, List<Integer> cates) {
        openProductListWithType(context, cates, 0);
    }

    public static void openContentParams(Context context, MallContentParamsBean mallContentParamsBean) {
        // A null bean opens nothing. Otherwise its Id and Title open the special subject screen.
        if (mallContentParamsBean != null)
            openSpecialSubject(context, mallContentParamsBean.Id,mallContentParamsBean.Title);
    }

    public static void openProductDetailByParams(Context context, MallContentParamsBean params) {
        if (params == null)
            return;
        try {
            // Id must parse as a long; otherwise the catch skips navigation without any message.
            long productCode = Long.parseLong(params.Id);
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("productCode", productCode);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public static void openProductListByType(Context context, MallContentParamsBean paramsBean) {
        String Type = paramsBean != null ? paramsBean.Type : null;
        // Type is a comma list of category ids, so "3,5" gives [3, 5]. Parsing stops at the first
        // bad entry but keeps the ids before it, so "3,x" gives [3]. Null params give null
        // categories and buy type 0, and the list screen still opens.
        String[] types = Type != null ? Type.split(",") :null;

        List<Integer> cates = null;
        try {
            if (types != null && types.length > 0) {
                cates = new ArrayList<>(types.length);
                for (int i = 0; i < types.length; ++ i) {
                    cates.add(i, Integer.parseInt(types[i]));
                }
            }
        } catch (Exception e) {}
        openProductListWithType(context, cates, paramsBean != null ? paramsBean.DataType : 0);
    }

    public static void openProductCategory(Context context) {
        Intent intent = new Intent(context, ProductCategoryActivity.class);
        context.startActivity(intent);
    }

    public static SpannableString formatPriceWithSilver(float price, float silver) {
        // A price within 0.00001 of zero counts as no price. Silver is cut to an int, so 0.9
        // silver counts as none. With a price, the text is the yuan price plus "+" and the silver
        // amount with its unit. Without a price, it is the silver amount with its unit, or "￥0.0"
        // when there is no silver either.
        boolean hasPrice = !(Math.abs(price) < 0.00001f); // 避免精度丢失
        String formattedText = null;
        if (hasPrice) {
            formattedText = formatYuanPrice(price);
            int silverInt = (int)silver;
            if (silverInt > 0) {
                formattedText += "+" + (int)silver + ResourceUtils.getStringById(R.string.silver);
            }
        } else {
            int silverInt = (int)silver;
            if (silverInt > 0) {
                formattedText =  silverInt + ResourceUtils.getStringById(R.string.silver);
            } else {
                formattedText = "￥0.0";
            }
        }
        SpannableString formattedSpannedText = formatSilverText(formattedText);
        return formattedSpannedText;
    }

    /**
     * 格式化银币数
     */
    public static SpannableString formatSilverText(String source) {
        SpannableString formattedText = null;
        if (!TextUtils.isEmpty(source)) {
            String silverUnitString = ResourceUtils.getStringById(R.string.silver);
            int color = ResourceUtils.getColor(R.color.common_btn_new_red_text);
            formattedText = new SpannableString(source);
            // The color covers the text before the unit when the text ends with the unit, and the
            // whole text otherwise. The unit, from its first occurrence to the end, is shrunk to
            // 0.785 size. Empty input returns an unstyled empty SpannableString and null returns
            // null.
            int silverUnitStartIndex = source.indexOf(silverUnitString);
            int fromIndex = source.endsWith(silverUnitString) ? silverUnitStartIndex : formattedText.length();
            formattedText.setSpan(new ForegroundColorSpan(color), 0, fromIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (silverUnitStartIndex > -1) {
                formattedText.setSpan(new RelativeSizeSpan(0.785f), silverUnitStartIndex, formattedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (source == null) {
            formattedText = null;
        } else {
            formattedText = new SpannableString(source);
        }
        return formattedText;
    }

    /**
     * 格式化商品价格，保留两位小数并加上 ￥ 前缀
     */
    public static String formatYuanPrice(double priceCent) {
        String price = null;
        price = NumberFormatter.format(priceCent, 2);
        price = NumberFormatter.formatThousands(price);
        // The ￥ prefix is added only when the formatted text does not already have one.
        if (price.indexOf("￥") < 0) {
            price = "￥" + price;
        }
        return price;
    }

    public static String formatCount(int count) {
        // Below 10000 the plain number is returned. From 10000 up, the count is divided by 10000
        // and cut, not rounded, to one decimal, and a trailing .0 is dropped. So 12345 gives "1.2"
        // and 10000 gives "1", each followed by the ten_thousand unit.
        String cmtCountStr = null;
        if (count < 10000)
            cmtCountStr = String.valueOf(count);
        else {
            float cmtCountWan = count / 10000.0f;
            cmtCountStr = String.valueOf(cmtCountWan);
            int idx = cmtCountStr.indexOf(".");
            if (idx > -1 && idx + 2 <= cmtCountStr.length()) {
                cmtCountStr = cmtCountStr.substring(0, idx + 2);
                String zero = cmtCountStr.substring(idx + 1, idx + 2);
                if ("0".equals(zero)) {
                    cmtCountStr = cmtCountStr.substring(0, cmtCountStr.length() - 2);
                }
            }
            String ten_thousand = ResourceUtils.getStringById(R.string.ten_thousand);
            cmtCountStr = cmtCountStr + ten_thousand;
        }
        return cmtCountStr;
    }

    public static String formatPriceText(String priceText) {
        if (!TextUtils.isEmpty(priceText)) {
            // Keeps at most two digits after the last dot, cutting rather than rounding: "12.345"
            // becomes "12.34" and "12.3" is kept. A leading dot leaves the text as it is.
            // Thousands grouping and the ￥ prefix are applied next. Null or empty text is returned
            // unchanged.
            int dotIndex = priceText.lastIndexOf(".");
            if (dotIndex > 0) {
                if (dotIndex + 3 > priceText.length() ) {
                    dotIndex = priceText.length();
                } else {
                    dotIndex += 3;
                }
                priceText = priceText.substring(0, dotIndex);
            }
            priceText = NumberFormatter.formatThousands(priceText);
            if (priceText.indexOf("￥") < 0) {
                priceText = "￥" + priceText;
            }
        }

        return priceText;
    }

    public static String getRecommendVer(Context context, int sourceId) {
        // Returns an empty string when nothing was saved for this source.
        String ver = ConfigStore.getInstance(context).getString(recommendVerKey(sourceId), "");
        return ver;
    }

    public static void saveRecommendVer(Context context, int sourceId, String newVerText) {
        ConfigStore.getInstance(context).putString(recommendVerKey(sourceId), newVerText);
    }

    private static String recommendVerKey(int sourceId) {
        // Each source id gets its own key, so the versions of different sources never overwrite
        // each other.
        return "recommend_product_ver_suffix" + sourceId;
    }

    public static void openSpecialSubject(Context context, String id, String title) {
        Intent intent = new Intent(context, SpecialActivity.class);
        intent.putExtra("special_subject_title", title);
        intent.putExtra("special_subject_id", id);
        context.startActivity(intent);
    }

    public static void openProductListWithType(Context context, List<Integer> cates, int buyType) {
        Intent intent = new Intent(context, ProductListActivity.class);
        // The category extra is left out when cates is null, while the buy type is always set.
        if (cates != null) {
            intent.putExtra("category_list", (Serializable) cates);
        }
        intent.putExtra("product_buy_type", buyType);
        context.startActivity(intent);
    }

}
