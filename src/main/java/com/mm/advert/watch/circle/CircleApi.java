/*
 * Static helpers for the circle feature, in three groups. Most methods build RequestParams and
 * send a GET or POST through the RequestManager singleton for the given Context, passing the
 * caller's ApiRequestHandler and returning RequestManager's String result unchanged. The parse
 * methods take a response JSON string, unwrap BaseResponseBean.Data with Gson, and return null
 * instead of throwing on bad input. The contact readers query the phone and SIM providers and pass
 * each number through stripSpaces, then stripCountryCode, before a mobile-number filter builds
 * CircleContactFollowBean lists. The last helpers style views: keyword colour spans and a gender
 * or merchant icon.
 */
package com.mm.advert.watch.circle;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.mine.CircleContactFollowBean;
import com.mm.advert.watch.circle.mine.ProfilePageBean;
import com.mm.advert.watch.circle.trends.CreatingMsgConfigBean;
import com.mm.advert.watch.circle.trends.PersonTrendsBean;
import com.mm.advert.watch.circle.trends.TrendsDetailBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.JsonUtil;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleApi {
    private static final Object LOCK = new Object();

    /**
     * Gson failures are caught, printed and turned into null. Gson also returns null for null or
     * empty input, which leaves the bean null, so callers must null-check the list.
     */
    public static List<CreatingMsgConfigBean> parseCreatingMsgConfigs(String str) {
        List<CreatingMsgConfigBean> x = null;
        try {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
            // CreatingMsgConfigBean elements rather than generic maps.
            BaseResponseBean bean = (BaseResponseBean) new Gson().fromJson(str, new TypeToken<BaseResponseBean<List<CreatingMsgConfigBean>>>() {
            }.getType());
            if (bean != null) {
                x = (List) bean.Data;
            }
        } catch (Exception e) {
            Exception e2 = e;
            x = null;
            e2.printStackTrace();
        }
        return x;
    }

    /**
     * Requests without parameters pass null params to RequestManager; this pattern repeats for
     * every parameterless GET below.
     */
    public static String requestCircleHome(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.CIRCLE_HOME, null, handler);
    }

    public static String requestTrendsList(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.TRENDS_LIST, null, handler);
    }

    public static String requestCircleMenu(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.CIRCLE_MENU, null, handler);
    }

    public static TrendsDetailBean parseTrendsDetail(String str) {
        TrendsDetailBean x = null;
        try {
            BaseResponseBean bean = (BaseResponseBean) new Gson().fromJson(str, new TypeToken<BaseResponseBean<TrendsDetailBean>>() {
            }.getType());
            if (bean != null) {
                x = (TrendsDetailBean) bean.Data;
            }
        } catch (Exception e) {
            Exception e2 = e;
            x = null;
            e2.printStackTrace();
        }
        return x;
    }

    /**
     * The caller builds and owns the params; this method only picks the endpoint and the POST
     * verb.
     */
    public static String requestTrendsPage(Context context, RequestParams params, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).post(ApiUrls.TRENDS_PAGE, params, handler);
    }

    public static String requestWithParams(Context context, RequestParams params, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.CIRCLE_LIST, params, handler);
    }

    /**
     * The single string argument is sent as the ReplyId form field; nothing is validated here.
     */
    public static String requestReplyDetail(Context context, String requestParams, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("ReplyId", requestParams);
        return RequestManager.getInstance(context).post(ApiUrls.REPLY_DETAIL, params, handler);
    }

    public static String requestProfileStatus(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.PROFILE_STATUS, null, handler);
    }

    public static String requestProfileUpdate(Context context, RequestParams params, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).post(ApiUrls.PROFILE_UPDATE, params, handler);
    }

    /**
     * Sends the whole list in one POST. The returned value is null when the verify gate stops the
     * call, so a null return does not always mean a failed request.
     */
    public static String followItems(Context context, List<SecFollowItemBean> followItemBean, String captcha, ApiRequestHandler<JSONObject> handler) {
        // When showVerifyDialog returns true, no request is sent and the handler is never called.
        if (PermissionBusiness.showVerifyDialog(context, 1)) {
            return null;
        }
        RequestParams params = new RequestParams();
        // The whole list is serialised into one JSON string under a single form key, not sent as
        // repeated fields.
        params.put("FollowItems", JsonUtil.toJson(followItemBean));
        // The captcha is optional; a null or empty value leaves the field out entirely.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("CaptchaCode", captcha);
        }
        return RequestManager.getInstance(context).post(ApiUrls.FOLLOW_ITEMS, params, handler);
    }

    /**
     * Same null-on-failure contract as the other parsers; the ternary covers both a failed parse
     * and a null bean.
     */
    public static ProfilePageBean parseProfilePage(String json) {
        BaseResponseBean<ProfilePageBean> bean = null;
        try {
            bean = (BaseResponseBean) new Gson().fromJson(json, new TypeToken<BaseResponseBean<ProfilePageBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean != null ? bean.Data : null;
    }

    /**
     * Wraps one bean in a one-element list so the same permission gate and captcha handling apply
     * as for batch follows.
     */
    public static String followSingleItem(Context context, SecFollowItemBean bean, String captcha, ApiRequestHandler<JSONObject> handler) {
        List<SecFollowItemBean> sfib = new ArrayList();
        sfib.add(bean);
        return followItems(context, sfib, captcha, handler);
    }

    public static String searchKeyword(Context context, String name, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("KeyWord", name);
        return RequestManager.getInstance(context).get(ApiUrls.SEARCH_KEYWORD, params, handler);
    }

    public static String requestCircleStatus(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.CIRCLE_STATUS, null, handler);
    }

    public static CircleStatusBean parseCircleStatus(String json) {
        CircleStatusBean x = null;
        try {
            BaseResponseBean<CircleStatusBean> bean = (BaseResponseBean) new Gson().fromJson(json, new TypeToken<BaseResponseBean<CircleStatusBean>>() {
            }.getType());
            // Returns null both when the envelope is missing and when its Data is null.
            if (!(bean == null || bean.Data == null)) {
                x = bean.Data;
            }
        } catch (Exception e) {
            Exception e2 = e;
            x = null;
            e2.printStackTrace();
        }
        return x;
    }

    /**
     * Any exception is printed and leaves temp null, so the caller sees null rather than a throw.
     */
    public static PersonTrendsBean parsePersonTrends(String str) {
        PersonTrendsBean temp = null;
        try {
            BaseResponseBean<PersonTrendsBean> bean = (BaseResponseBean) new Gson().fromJson(str, new TypeToken<BaseResponseBean<PersonTrendsBean>>() {
            }.getType());
            if (!(bean == null || bean.Data == null)) {
                temp = bean.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static String requestCircleStatusUpdate(Context context, RequestParams params, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).post(ApiUrls.CIRCLE_STATUS_UPDATE, params, handler);
    }

    public static String requestFollowList(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.FOLLOW_LIST, null, handler);
    }

    /**
     * Builds one bean per phone-number row, so a contact with two qualifying mobile numbers yields
     * two beans with the same ContactId.
     */
    public static List<CircleContactFollowBean> readPhoneContacts(Context context) throws Exception {
        List<CircleContactFollowBean> contactList = null;
        // The projection uses raw column names for contact id, display name and number; the same
        // strings are read back by getColumnIndex below.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id", "display_name", "data1"}, null, null, null);
        if (cursor == null) {
            // A null cursor is reported as a bare Exception. readSimContacts handles the same case
            // by returning null instead.
            throw new Exception();
        }
        // With zero rows the method returns null, not an empty list. With rows but no matches it
        // returns an empty list.
        if (cursor.getCount() > 0) {
            contactList = new ArrayList();
            while (cursor.moveToNext()) {
                // Spaces are removed before the prefix check. For example, "+86 138 0013 8000"
                // becomes "+8613800138000" and then "13800138000", which passes the filter.
                String phoneNumber = stripCountryCode(stripSpaces(cursor.getString(cursor.getColumnIndex("data1"))));
                // Only keep 11-digit mainland mobile numbers
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.matches("(?<!\\d)1[34578]\\d{9}(?!\\d)")) {
                    Long contactId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("contact_id")));
                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    // PhotoUri holds the contact's Contacts URI with its id appended, stored as a
                    // string.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.longValue());
                    CircleContactFollowBean ccf = new CircleContactFollowBean();
                    ccf.DisplayName = name;
                    ccf.PhoneNumber = phoneNumber;
                    ccf.PhotoUri = uri != null ? uri.toString() : "";
                    ccf.ContactId = contactId;
                    contactList.add(ccf);
                }
            }
        }
        // The cursor is closed only after the loop finishes normally.
        cursor.close();
        return contactList;
    }

    public static String requestUserByName(Context mContext, String userName, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("UserName", userName);
        return RequestManager.getInstance(mContext).get(ApiUrls.USER_BY_NAME, params, handler);
    }

    public static List<CircleContactFollowBean> readSimContacts(Context context) {
        List<CircleContactFollowBean> list = null;
        // Same normalisation and mobile filter as readPhoneContacts, read from the SIM's own
        // columns. The result is
        // null when the cursor is null or has no rows, and the cursor is closed on both paths.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://icc/adn"), new String[]{"_id", "name", "number"}, null, null, null);
        // A SIM cursor with rows but no qualifying numbers still yields an empty list rather than
        // null.
        if (cursor != null && cursor.getCount() > 0) {
            List<CircleContactFollowBean> list2 = new ArrayList();
            while (cursor.moveToNext()) {
                String phoneNumber = stripCountryCode(stripSpaces(cursor.getString(cursor.getColumnIndex("number"))));
                if (!(TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("(?<!\\d)1[34578]\\d{9}(?!\\d)"))) {
                    // The SIM row's _id is appended to the Contacts URI in the same way the phone
                    // path appends contact_id.
                    Long contactId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.longValue());
                    CircleContactFollowBean ccf = new CircleContactFollowBean();
                    ccf.DisplayName = name;
                    ccf.PhoneNumber = phoneNumber;
                    ccf.PhotoUri = uri != null ? uri.toString() : "";
                    ccf.ContactId = contactId;
                    list2.add(ccf);
                }
            }
            cursor.close();
            list = list2;
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * isShop only selects between the shop and personal detail endpoints; the MsgCode parameter is
     * the same for both.
     */
    public static String requestMessageDetail(Context context, long msgCode, ApiRequestHandler<JSONObject> handler, boolean isShop) {
        RequestParams params = new RequestParams();
        params.put("MsgCode", Long.valueOf(msgCode));
        return RequestManager.getInstance(context).post(isShop ? ApiUrls.MESSAGE_DETAIL_SHOP : ApiUrls.MESSAGE_DETAIL_PERSONAL, params, handler);
    }

    /**
     * Splits on single spaces, trims each piece and concatenates the non-empty pieces. For
     * example, " 138  0013 " becomes "1380013". A null or empty input is returned as is. A string
     * of only spaces splits into no pieces and is also returned unchanged.
     */
    private static String stripSpaces(String str) {
        String ret = str;
        String s = str;
        if (!TextUtils.isEmpty(s)) {
            String[] values = s.split(" ");
            if (values != null && values.length != 0) {
                s = "";
                for (int i = 0; i < values.length; i++) {
                    String v = values[i].trim();
                    if (v.length() > 0) {
                        s = s + v;
                    }
                }
                ret = s;
            }
        }
        return ret;
    }

    // Removes a leading "+86" country code or "17951" dialing prefix
    private static String stripCountryCode(String mobile) {
        String ret = mobile;
        if (!TextUtils.isEmpty(mobile)) {
            // The prefixes are exclusive: at most one is removed, and "+86" is checked first. For
            // example, "1795113800138000" loses five characters and becomes "13800138000".
            if (ret.startsWith("+86")) {
                ret = ret.substring(3);
            } else if (ret.startsWith("17951")) {
                ret = ret.substring(5);
            }
        }
        return ret;
    }

    /**
     * UserCode takes priority over UserAccount.
     */
    public static String requestUserInfo(Context context, long userCode, String userAccount, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        // -1 marks "no code". If userCode is -1 and the account is empty, the GET is sent with no
        // identifying parameter.
        if (userCode != -1) {
            params.put("UserCode", Long.valueOf(userCode));
        } else if (!TextUtils.isEmpty(userAccount)) {
            params.put("UserAccount", userAccount);
        }
        return RequestManager.getInstance(context).get(ApiUrls.USER_INFO, params, handler);
    }

    // Colors the first occurrence of the keyword, or every occurrence when isMatchAll is set
    public static CharSequence highlightKeyword(String keyword, String content, boolean isMatchAll) {
        CharSequence ret = content;
        // If either string is null or empty, the original content is returned unchanged as a plain
        // CharSequence.
        if (!(TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content))) {
            int index = content.indexOf(keyword);
            String temp = content;
            SpannableString sb = new SpannableString(content);
            // The colour is resolved once and shared by every span, but each match gets its own
            // ForegroundColorSpan instance.
            int color = ResourceUtils.getColor(R.color.customer_red_bg);
            int n = index;
            while (n > -1) {
                // n is always an offset into the full content, so the span end is the match start
                // plus the keyword length.
                int endIndex = keyword.length() + n;
                sb.setSpan(new ForegroundColorSpan(color), n, endIndex, 17);
                if (endIndex > content.length()) {
                    temp = "";
                } else {
                    // temp is the rest of the content after the current match, and the next search
                    // runs only on it. This is why matches never overlap: "aa" in "aaa" is
                    // coloured once.
                    temp = content.substring(endIndex);
                }
                index = isMatchAll ? temp.indexOf(keyword) : -1;
                // A hit in temp is mapped back to the full string by adding endIndex. For example,
                // keyword "ab" in "xabyab" colours [1,3); temp is "yab" with a hit at 1, so n = 3
                // + 1 = 4 and [4,6) is coloured. temp then becomes "" and the loop ends.
                n = index < 0 ? -1 : endIndex + index;
            }
            ret = sb;
        }
        return ret;
    }

    /**
     * entryType 1 shows a gender icon: gender 1 is male, 2 is female, and any other value shows no
     * icon. Every other entryType shows the merchant label regardless of gender.
     */
    public static void setGenderLabel(IconTextView textView, String text, int entryType, int gender) {
        int icon = -1;
        if (entryType == 1) {
            if (gender == 1) {
                icon = R.drawable.icon_male;
            } else if (gender == 2) {
                icon = R.drawable.icon_female;
            }
        } else {
            icon = R.drawable.merchant_label;
        }
        textView.setText(text);
        // Android resource ids are positive, so icon > 0 separates a chosen drawable from the -1
        // "none" value, which clears the icon.
        if (icon > 0) {
            textView.setIcon(icon);
        } else {
            textView.setIcon(null);
        }
    }

    /**
     * Unlike requestUserInfo, this always sends UserCode and uses POST; there is no account
     * fallback or -1 check.
     */
    public static String requestUserProfile(Context context, long code, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("UserCode", Long.valueOf(code));
        return RequestManager.getInstance(context).post(ApiUrls.USER_PROFILE, params, handler);
    }

    /**
     * Action details travel entirely in the caller's params on a GET.
     */
    public static String requestCircleAction(Context context, RequestParams params, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.CIRCLE_ACTION, params, handler);
    }

    /**
     * 取消关注（与 followSingleItem 相对）
     */
    public static String unfollow(Context context, long userCode, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        // The long is autoboxed when passed to put.
        params.put("UserCode", userCode);
        return RequestManager.getInstance(context).post(ApiUrls.UNFOLLOW, params, handler);
    }

    /**
     * 发表动态（内容在 params 的 body 中）
     */
    public static String createMessage(Context context, RequestParams params, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).post(ApiUrls.CREATE_MESSAGE, params, handler);
    }

    /**
     * 发表动态的配置（由 parseCreatingMsgConfigs 解析）
     */
    public static String loadCreatingConfig(Context context, ApiRequestHandler<JSONObject> handler) {
        return RequestManager.getInstance(context).get(ApiUrls.CREATING_MSG_CONFIG, null, handler);
    }

    /**
     * The envelope's Data is read as a plain string. Failures and a null bean both give null,
     * matching the other parsers.
     */
    public static String parseStringResult(String json) {
        String result = null;
        try {
            BaseResponseBean<String> bean = (BaseResponseBean) new Gson().fromJson(json, new TypeToken<BaseResponseBean<String>>() {
            }.getType());
            if (bean != null) {
                result = bean.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
