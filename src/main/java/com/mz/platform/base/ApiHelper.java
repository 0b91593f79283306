/*
 * Static helpers that send server requests through RequestManager, take a one-shot Baidu location
 * fix, run the share flow, parse server JSON with Gson into BaseResponseBean, and check input
 * formats. In the share flow, share or shareWithCallback calls shareByType, which posts
 * GET_SHARE_INFO with the key and type-specific parameters and shows a progress dialog tied to the
 * task id. On success it turns the reply into a PropertyBean and a ShareDataBean for ShareHelper.
 * The shared static state is pendingCallback, which passes a callback from shareWithCallback to
 * shareByType, and areaCode, which uploadLocation overwrites. The share request methods cast the
 * context to BaseActivity for the progress dialog.
 */
package com.mz.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.common.banner.CommonBannerBean;
import com.mz.platform.common.banner.CommonBannerParams;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.Logger;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestCallback;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.sharesdk.PropertyBean;
import com.mz.platform.util.sharesdk.ShareDataBean;
import com.mz.platform.util.sharesdk.ShareHelper;
import com.mz.platform.util.sharesdk.ShareResultListener;
import com.mz.platform.util.sharesdk.ShareStatusReporter;
import com.mz.platform.widget.emotion.EmotionHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ApiHelper {

    /**
     * Set by shareWithCallback and taken by shareByType when the share-info request is sent,
     * which clears it again.
     */
    private static ShareCallback pendingCallback = null;

    /**
     * Downloads the file named by key from DOWNLOAD_FILE and returns the String from
     * RequestManager.download; the result reaches requestCallback.
     */
    public static String requestFile(Context context, String key, RequestCallback<File> requestCallback) {
        return RequestManager.getInstance(context).download(ApiUrls.DOWNLOAD_FILE, key, requestCallback);
    }

    /**
     * Posts one ContentCode parameter to GET_CONTENT and returns the id string from post, which
     * the share methods pass to showProgressDialog.
     */
    public static String requestContent(Context context, String contentCode, ApiRequestHandler<JSONObject> requestHandler) {
        RequestParams params = new RequestParams();
        params.put("ContentCode", contentCode);
        return RequestManager.getInstance(context).post(ApiUrls.GET_CONTENT, params, requestHandler);
    }

    /**
     * Phone is left out when null or empty, and SendModel is sent only when it is positive. For
     * example, requestSmsCaptchaDefault passes 0, so SendModel is omitted. CaptchaCode, Type and
     * SmsType are always sent as given.
     */
    public static String requestSmsCaptcha(Context context, String phone, String codeVal, int requestType, int requestMode, int sendModel, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(phone))
            params.put("Phone", phone);
        params.put("Type", requestType);
        params.put("CaptchaCode", codeVal);
        params.put("SmsType", requestMode);
        if (sendModel > 0) {
            params.put("SendModel", sendModel);
        }
        return RequestManager.getInstance(context).post(ApiUrls.SEND_SMS_CODE, params, handler);
    }

    /**
     * Same request as requestSmsCaptcha with sendModel 0, so no SendModel parameter goes to the
     * server.
     */
    public static String requestSmsCaptchaDefault(Context context, String phone, String codeVal, int requestType, int requestMode, ApiRequestHandler<JSONObject> handler) {
        return requestSmsCaptcha(context, phone, codeVal, requestType, requestMode, 0, handler);
    }

    /**
     * Serializes the JSON and runs it through parseErrorDesc, so the result is the generic
     * get_data_error text unless the body has Code > 0 and a non-empty Desc.
     */
    public static String getErrorMessage(JSONObject result) {
        String errorResponse = result.toString();
        return parseErrorDesc(errorResponse);
    }


    /**
     * CropImageMainActivity reads these extras; the result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void startCropImage(Activity activity, int requestCode, boolean isLookPic, boolean isDeletePic, boolean donotCrop, int width, int height) {
        Intent intent = new Intent();
        intent.setClass(activity, CropImageMainActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("donotCrop", donotCrop);
        intent.putExtra("need_look", isLookPic);
        intent.putExtra("need_delete", isDeletePic);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 请求地理位置，结果通过handler回调
     *
     * @param context
     * @param handler 接收地址和城市的handler，可为null
     */
    public static void requestLocation(final Context context, final Handler handler) {
        // A new client per call. It is stopped and its listener removed after the first fix; an
        // invalid fix reaches the handler as both messages with no text, i.e. a failed location.
        final LocationClient client = new LocationClient(context);
        // Battery-saving mode, bd09ll coordinates and address lookup are requested; without
        // setIsNeedAddress the city, province, district and address read below would not be
        // filled.
        LocationClientOption options = new LocationClientOption();
        options.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        options.setCoorType("bd09ll");
        options.setIsNeedAddress(true);
        client.setLocOption(options);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // 经纬度无效时停止定位
                if (lat == 0 || lng == 0) {
                    client.unRegisterLocationListener(this);
                    client.stop();
                    if (handler != null) {
                        // 通知定位失败，界面可重新定位
                        handler.sendEmptyMessage(10909);
                        handler.sendEmptyMessage(10910);
                    }
                    return;
                }
                // A valid fix first updates the global coordinates in AppConfig, then stores each
                // non-empty place name in ConfigStore.
                AppConfig.latitude = lat;
                AppConfig.longitude = lng;
                ConfigStore config = ConfigStore.getInstance(context);
                String city = location.getCity();
                String provinces = location.getProvince();
                String district = location.getDistrict();
                String addrStr = location.getAddrStr();

                if (!TextUtils.isEmpty(provinces)) {
                    //存储一下位置
                    config.putString("province", provinces);
                }
                //存储当前市的地区code
                if (!TextUtils.isEmpty(city)) {
                    config.putString("city", city);
                    // The city code comes from the local area table by province and city; -1 is
                    // stored when findArea returns null.
                    BaiduAreaBean area = BaiduAreaRepository.findArea(context, provinces, city);
                    int areaCode = area != null ? area.RegionId : -1;
                    config.putInt("city_code", areaCode);
                    // choose_city and its code are written only while choose_city is empty, so the
                    // first valid fix seeds them and later fixes leave an existing value alone.
                    if (TextUtils.isEmpty(config.getString("choose_city", ""))) {
                        config.putString("choose_city", city);
                        config.putInt("choose_city_code", areaCode);
                    }
                }
                if (!TextUtils.isEmpty(district)) {
                    config.putString("district", district);
                }

                if (!TextUtils.isEmpty(addrStr)) {
                    config.putString("address", addrStr);
                }
                // Runs whether or not a handler was given; uploadLocation itself returns without a
                // request when province, city and district are all empty.
                ApiHelper.uploadLocation(context, provinces, city, district);

                Logger.d("location result", location.getLatitude() + "----" + location.getLongitude() + "--" + location.getAddrStr() + "---" + location.getLocType());
                if (handler != null) {
                    // Two messages with the same codes as the failure path, but here 10909 carries
                    // the address string and 10910 carries the city. A fresh Message is obtained
                    // for each, because Android rejects sending one Message object twice.
                    Message msg = handler.obtainMessage();
                    msg.what = 10909;
                    msg.obj = addrStr;
                    handler.sendMessage(msg);

                    msg = handler.obtainMessage();
                    msg.what = 10910;
                    msg.obj = city;
                    handler.sendMessage(msg);
                }
                // Unregistering and stopping after the first valid fix makes each call a single
                // fix, which is why each call builds its own client.
                client.unRegisterLocationListener(this);
                client.stop();
            }
        });
        // The listener runs later, after start returns; requestLocation itself gives no result.
        client.start();
    }

    /**
     * Does nothing when the context is not an Activity, and callback is then never called.
     * Otherwise it shares title, text, link and image straight to the WechatMoments platform with
     * no server request.
     */
    public static void shareToWechatMoments(Context context, PropertyBean data, PlatformActionListener callback) {
        if (context instanceof Activity) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(data.Title);
            sp.setText(data.Content);
            sp.setUrl(data.ClickUrl);
            sp.setImageUrl(data.PictureUrl);
            sp.setShareType(4);
            Platform weixinFriends = ShareSDK.getPlatform(WechatMoments.NAME);
            weixinFriends.setPlatformActionListener(callback);
            weixinFriends.share(sp);
        }
    }



    /**
     * Synchronized on ApiHelper.class, like shareWithCallback, so these two entry points do not
     * interleave; no callback is stored here.
     */
    public static synchronized void share(final Context context, final String hashKey, final int type, final ShareRequestParamsBean params) {
        if (context instanceof Activity) {
            shareByType(context, hashKey, type, params);
        }

    }

    /**
     * The callback is stored only for an Activity context and is taken by shareByType before its
     * request is sent. With any other context, nothing is stored and the callback is never called.
     */
    public static synchronized void shareWithCallback(final Context context, final String hashKey, final int type, final ShareRequestParamsBean params, final ShareCallback callback) {
        if (context instanceof Activity) {
            pendingCallback = callback;
            shareByType(context, hashKey, type, params);
        }

    }

    /**
     * Returns early only when all three names are empty; otherwise all three are sent, including
     * any that are null or empty. Errors are ignored. On success a reply whose Data parses as
     * AreaCodeBean replaces the static areaCode with Data.Code as a string. A reply that fails to
     * parse or has no Data leaves areaCode unchanged.
     */
    public static void uploadLocation(final Context context, String provinces, String city, String district) {
        if (TextUtils.isEmpty(provinces) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("Province", provinces);
        params.put("City", city);
        params.put("District", district);
        params.put("need_cache_key", true);//需要缓存key
        RequestManager.getInstance(context).post(ApiUrls.UPLOAD_LOCATION, params, new ApiRequestHandler<JSONObject>(context) {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                BaseResponseBean<AreaCodeBean> data = null;
                try {
                    Type type = new TypeToken<BaseResponseBean<AreaCodeBean>>() {
                    }.getType();
                    data = new Gson().fromJson(result.toString(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null && data.Data != null) {
                    areaCode = String.valueOf(data.Data.Code);
                }
            }
        });
    }

    /**
     * Only for an Activity context; ids limit which platforms the share panel offers.
     */
    public static void shareByIds(Context context, String hashKey, ArrayList<Integer> ids) {
        if (context instanceof Activity) {
            shareByKey(context, hashKey, ids, null);
        }
    }

    /**
     * The context must be a BaseActivity: the progress dialog is shown with the request's task id
     * and closed in both onError and onSuccess. On error the toast shows parseErrorDesc of the
     * message.
     */
    public static void shareByKey(Context context, String hashKey, ArrayList<Integer> ids, final CustomerLogo customItem) {
        RequestParams params = new RequestParams();
        params.put("key", hashKey);
        String taskId = RequestManager.getInstance(context).post(ApiUrls.GET_SHARE_INFO, params, new ApiRequestHandler<JSONObject>(context) {
            @Override
            public void onError(int code, String message) {
                ((BaseActivity) context).closeProgressDialog();
                ToastUtils.show(context, parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject result) {
                ((BaseActivity) context).closeProgressDialog();
                PropertyBean data = parseProperty(result.toString());
                if (data != null) {
                    // Both site and title links point at ClickUrl, and site is the app's own name.
                    data.siteUrl = data.ClickUrl;
                    data.titleUrl = data.ClickUrl;
                    data.PictureUrl = data.PictureUrl;
                    data.site = context.getString(R.string.app_name);
                    final ShareDataBean shareDataBean = new ShareDataBean();
                    shareDataBean.Key = hashKey;
                    shareDataBean.RefCode = data.RefCode;
                    shareDataBean.RefType = data.RefType;
                    shareDataBean.RefId = data.RefId;
                    shareDataBean.RefName = data.RefName;
                    shareDataBean.ShareId = data.ShareId;
                    data.callbackResult = new ShareResultListener(context, shareDataBean, true);
                    data.customItem = customItem;
                    // A String reference comparison, so a ShareStatusReporter is attached unless
                    // hashKey is the very same String object as hashKey4; an equal string built
                    // elsewhere still gets a reporter.
                    if (hashKey != hashKey4) {
                        data.callback = new ShareStatusReporter(context, shareDataBean);
                    }
                    // A null or empty ids list opens the full panel; otherwise only the given
                    // platforms are offered.
                    if (ids == null || ids.size() == 0) {
                        ShareHelper.showShare(context, data);
                    } else {
                        ShareHelper.showShareWithPlatforms(context, data, ids);
                    }
                }
            }


        });
        ((BaseActivity) context).showProgressDialog(taskId, true);
    }

    /**
     * Falls back to the plain text when EmotionHelper gives an empty span, so text with no emotion
     * codes still shows.
     */
    public static void setEmotionText(CharSequence text, Context context, TextView receiverView) {
        SpannableString ss = EmotionHelper.toEmotionSpan(text, context);
        if (!TextUtils.isEmpty(ss)) {
            receiverView.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            receiverView.setText(text);
        }
    }


    /**
     * Returns -1 for an empty body and -100 when the JSON has no Code; see parseErrorCode.
     */
    public static int getErrorCode(JSONObject result) {
        String errorResponse = result.toString();
        return parseErrorCode(errorResponse);
    }


    /**
     * Posts CategoryCode to GET_CATEGORY and returns the request id from post.
     */
    public static String requestCategory(Context context, String typeCode, ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("CategoryCode", typeCode);
        return RequestManager.getInstance(context).post(ApiUrls.GET_CATEGORY, params, handler);
    }

    /**
     * Opens the full share panel for the key, with no platform filter and no custom item; it does
     * nothing unless the context is an Activity.
     */
    public static void shareByKeyOnly(Context context, String hashKey) {
        if (context instanceof Activity) {
            shareByKey(context, hashKey, (ArrayList<Integer>) null, (CustomerLogo) null);
        }
    }

    /**
     * Builds the GET_SHARE_INFO request from the share type. For example, type 1006 sends
     * product_id under the name postboard_code, 1012 and 1013 both send advert_code, and any type
     * not listed, such as 1015, sends only the key. shareRequestParamsBean must not be null:
     * postboard_id is read for every type, and customItem is read on success.
     */
    public static void shareByType(final Context context, final String hashKey, int type, ShareRequestParamsBean shareRequestParamsBean) {
        RequestParams params = new RequestParams();
        params.put("key", hashKey);
        // 按分享类型附加请求参数
        switch (type) {
            case 1001:
            case 1003:
                params.put("product_id", shareRequestParamsBean.product_id);
                params.put("advert_id", shareRequestParamsBean.advert_id);
                break;
            case 1002:
                params.put("product_id", shareRequestParamsBean.product_id);
                break;
            case 1004:
                params.put("product_id", shareRequestParamsBean.product_id);
                break;
            case 1005:
                params.put("advert_id", shareRequestParamsBean.advert_id);
                break;
            case 1006:
                params.put("postboard_code", shareRequestParamsBean.product_id);
                break;
            case 1007:
                params.put("product_id", shareRequestParamsBean.product_id);
                params.put("advert_id", shareRequestParamsBean.advert_id);
                break;
            case 1008:
                params.put("bidding_id", shareRequestParamsBean.bidding_id);
                break;
            case 1009:
                params.put("lottery_code", shareRequestParamsBean.lottery_code);
                params.put("ticket_code", shareRequestParamsBean.ticket_code);
                break;
            case 1010:
                params.put("msg_code", shareRequestParamsBean.msg_code);
                break;
            case 1011:
                params.put("org_code", shareRequestParamsBean.org_code);
                break;
            case 1012:
            case 1013:
                params.put("advert_code", shareRequestParamsBean.advert_code);
                break;
            case 1014:
                params.put("product_id", shareRequestParamsBean.product_id);
                break;
            case 1016:
                params.put("product_code", shareRequestParamsBean.product_code);
                break;
            case 1017:
                params.put("shop_code",shareRequestParamsBean.shop_code);
                break;
            default:
                break;
        }
        // postboard_id is added on top of the type's parameters for any type whenever it is
        // non-empty.
        if (!TextUtils.isEmpty(shareRequestParamsBean.postboard_id)) {
            params.put("postboard_id", shareRequestParamsBean.postboard_id);
        }
        // The pending callback is taken and cleared before the request goes out. A later share
        // without a callback therefore cannot pick up this one, and the handler keeps its own
        // copy.
        final ShareCallback shareCallback = pendingCallback;
        pendingCallback = null;
        String taskId = RequestManager.getInstance(context).post(ApiUrls.GET_SHARE_INFO, params, new ApiRequestHandler<JSONObject>(context) {
            @Override
            public void onError(int code, String message) {
                ((BaseActivity) context).closeProgressDialog();
                ToastUtils.show(context, parseErrorDesc(message));
            }

            @Override
            public void onSuccess(JSONObject result) {
                ((BaseActivity) context).closeProgressDialog();
                // When the reply has no Data, nothing is shown; the progress dialog is already
                // closed.
                PropertyBean data = parseProperty(result.toString());
                if (data != null) {
                    data.siteUrl = data.ClickUrl;
                    data.titleUrl = data.ClickUrl;
                    data.PictureUrl = data.PictureUrl;
                    data.site = context.getString(R.string.app_name);
                    final ShareDataBean shareDataBean = new ShareDataBean();
                    shareDataBean.Key = hashKey;
                    shareDataBean.RefCode = data.RefCode;
                    shareDataBean.RefType = data.RefType;
                    shareDataBean.RefId = data.RefId;
                    shareDataBean.RefName = data.RefName;
                    shareDataBean.ShareId = data.ShareId;
                    data.callbackResult = new ShareResultListener(context, shareDataBean, true);
                    // The custom item comes from the request bean here, where shareByKey takes it
                    // as a parameter.
                    data.customItem = shareRequestParamsBean.customItem;
                    // Reference comparison, as in shareByKey. The callback is the one taken when
                    // the share was requested.
                    if (hashKey != hashKey4) {
                        data.callback = new ShareStatusReporter(context, shareDataBean, shareCallback);
                    }

                    // Always the full panel; unlike shareByKey there is no platform list.
                    ShareHelper.showShare(context, data);
                }
            }
        });
        ((BaseActivity) context).showProgressDialog(taskId, true);
    }

    /**
     * Starts from the generic get_data_error text and replaces it only when the reply parses with
     * a non-empty Desc and Code > 0. For example, {"Code":3,"Desc":"x"} gives "x", while
     * {"Code":0,"Desc":"x"}, an empty string or non-JSON input keeps the generic text.
     */
    public static String parseErrorDesc(String errorResponse) {
        String errorDesc = ResourceUtils.getStringById(R.string.get_data_error);
        if (!TextUtils.isEmpty(errorResponse)) {
            try {
                Type type = new TypeToken<BaseResponseBean<Object>>() {
                }.getType();
                BaseResponseBean data = new Gson().fromJson(errorResponse.toString(), type);
                if (!TextUtils.isEmpty(data.Desc) && data.Code > 0) {
                    errorDesc = data.Desc;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return errorDesc;
    }

    /**
     * 获取响应码
     */
    public static int parseErrorCode(String errorResponse) {

        // -1 for an empty string or when the text is not a JSON object, because the exception
        // leaves errorCode at -1. A valid object without Code gives -100. Otherwise the value of
        // Code is returned, e.g. {"Code":5} gives 5.
        int errorCode = -1;
        if (!TextUtils.isEmpty(errorResponse)) {
            try {
                JSONObject data = new JSONObject(errorResponse.toString());
                errorCode = data.optInt("Code", -100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errorCode;
    }

    public static boolean isMobileNumber(String num) {

        // Exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For
        // example, "13800000000" matches, but "12800000000" and any 10-digit string do not.
        Pattern p = Pattern.compile("^1[34578]\\d{9}$");
        Matcher m = p.matcher(num);
        return m.matches();
    }

    public static boolean isValidPhoneLength(String num) {
        // Only the length is checked, not the characters: "1234567" passes with 7, while a 9-digit
        // number fails.
        int length = num.length();
        // 固话可以输入7、8、10、11或12位
        return length == 7 || length == 8 || length == 10 || length == 11 || length == 12;
    }

    /**
     * True only for exactly 11 characters, whatever they are.
     */
    public static boolean isLengthEleven(String num) {
        int length = num.length();
        return length == 11;
    }

    public static boolean isValidEmail(String email) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isValidQq(String qq) {
        // Five to eleven digits with no leading zero; for example, "10000" passes and "01234"
        // fails.
        String strPattern = "^[1-9]\\d{4,10}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(qq);
        return m.matches();
    }


    /**
     * Turns a decimal string into lowercase hex, e.g. "255" gives "ff". Input that is not a number
     * gives an empty string. A negative value such as "-1" gives the 64-bit two's complement form
     * "ffffffffffffffff".
     */
    public static String toHex(String code) {
        String hex = "";
        try {
            long value = Long.valueOf(code);
            hex = Long.toHexString(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * Returns Data from the reply. When Gson throws, data stays the bean built by the no-arg
     * constructor, and its Data is returned instead.
     */
    public static PropertyBean parseProperty(String responseJson) {
        BaseResponseBean<PropertyBean> data = new BaseResponseBean<PropertyBean>();
        try {
            Type listType = new TypeToken<BaseResponseBean<PropertyBean>>() {
            }.getType();
            data = new Gson().fromJson(responseJson, listType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.Data;
    }

    /**
     * Unlike the other parsers, returns the whole bean and gives null on any parse failure, with
     * no stack trace.
     */
    public static BaseResponseBean<Object> parseResponse(String responseJson) {
        BaseResponseBean<Object> data = null;
        try {
            Type listType = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            data = new Gson().fromJson(responseJson, listType);

        } catch (Exception e) {

        }
        return data;
    }


    /**
     * Same pattern as parseProperty, but Data is read as a list of banners.
     */
    public static List<CommonBannerBean> parseBannerList(String responseJson) {
        BaseResponseBean<List<CommonBannerBean>> data = new BaseResponseBean<List<CommonBannerBean>>();
        try {
            Type listType = new TypeToken<BaseResponseBean<List<CommonBannerBean>>>() {
            }.getType();
            data = new Gson().fromJson(responseJson, listType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.Data;
    }

    /**
     * Parses the body directly as CommonBannerParams, not wrapped in BaseResponseBean; on failure
     * the freshly built object is returned.
     */
    public static CommonBannerParams parseBannerParams(String responseJson) {
        CommonBannerParams data = new CommonBannerParams();
        try {
            Type listType = new TypeToken<CommonBannerParams>() {
            }.getType();
            data = new Gson().fromJson(responseJson, listType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Passed to ShareStatusReporter by shareByType when it was set through shareWithCallback.
     */
    public interface ShareCallback {
        void onShared();
    }

    /**
     * hashKey4 is the key that shareByKey and shareByType compare by reference to skip the
     * ShareStatusReporter.
     */
    public static String hashKey4 = "4cff9a5e959e9540b8be7d8c7b2d0c8b";
    public static String hashKey3 = "24b85ba13b2d0e6245c257ffe27670a2";
    public static String hashKey5 = "61bc5f475023302b96dd0746b9b86d0b";
    /**
     * areaCode starts with this constant and is replaced by the server's area code each time an
     * uploadLocation reply parses with Data.
     */
    public static String areaCode = "984a6ad4f3592993b0e944746b97b3fe";
    public static String hashKeyE = "39851c48465f6a30877319000ad91470";
    public static String hashKeyF = "18ea86162430fe32164c92e93e60843a";
    public static String hashKeyG = "2a4c2657138247317d8979710e98f438";
    public static String hashKeyH = "72e7c16a7b36074620cbea3fceb8d2be";
    public static String hashKeyI = "709b55f6261448417f8d5055b7aff27a";
    public static String hashKeyJ = "1336828a622ace94b24f482cf75a3776";
    public static String hashKeyK = "db2a2d27268cc6a73ae4b216dcb25bf7";
    public static String hashKeyL = "b48f4584ef5fb324cf5c4a803ed8e575";
    public static String hashKeyM = "8a792919bc4cc02b3e02223b1bcff9ae";
    public static String hashKeyN = "da12652baa7b8f645f84554fc6b95422";
    public static String hashKeyO = "24107f67025a9cec2c237394d4e3a9e8";
    public static String hashKeyP = "0d28febc2cb0868da65d3ea5deff03ae";
    public static String hashKeyQ = "dad6bfe1c15d4c6483f1b99872239fae";
    public static String hashKeyR = "3fc58c5dc91d41b1af6fd7f5e1a2e783";
    public static String hashKeyS = "5dfe16f3c9664c23ac8007f6b751be06";
    public static String hashKeyT = "fdb6f2764285ea2ac3f75dfc10a2c095";
    public static String hashKeyU = "3ec63206ac384c7f869e8eec8f44d643";
    public static String hashKeyV = "8aa402aca2fb490fbaf86b43bf23c183";
    public static String hashKeyW = "2d2df35dcd6f40eeb8bfca6844a56593";
    public static String hashKeyX = "36a47575fca0b23b42e2f27c8e5f6ead";
    public static String hashKeyY = "58a277d5487e4c7b83ab6b8d2ae297f2";
    public static String hashKeyZ = "e573e006a93a45b3a1a733ce1ea24e9a";
    public static String hashKeyUpperA = "37eaedd6d777bb61c74827f371d2e8e4";
    public static String hashKeyUpperB = "97bd4e36285bf58791ce0e3cfd0369f3";
    public static String hashKeyUpperC = "7f649c1fb840c15633ae8454271d76b9";
    public static String hashKeyUpperD = "3cd2cd7d22d5b568ea4d1ed6554fbbe1";
    public static String hashKeyUpperE = "436a35ff88a05a2e4b5a7e428dca2fe1";
    public static String hashKeyUpperF = "34451e2e8fa8bf33e94d24246b1cc433";
    public static String hashKeyUpperG = "401b4dec22e44abe88c33f91ecc12c59";
    public static String hashKeyUpperH = "30b604091eb4461dabd1918f27ed8ca0";

    // Share keys the callers use by name. Their server values are not in the sources, so each
    // key is sent as its own name (the "key" parameter of GET_SHARE_INFO).
    public static String SHARE_ADVERT = "SHARE_ADVERT";
    public static String inviteFansKey = "inviteFansKey";
    public static String mixedShareKey = "mixedShareKey";
    public static String silverShareKey = "silverShareKey";
    public static String rightButtonKey = "rightButtonKey";
    public static String shareKeyBidding = "shareKeyBidding";
    public static String shareKeyCommon = "shareKeyCommon";
    public static String shareKeyPublic = "shareKeyPublic";
    public static String shareKeyRedPacket = "shareKeyRedPacket";
    public static String shareKeySilver = "shareKeySilver";
    /**
     * Used by openPage for PAGE_SHARE.
     */
    public static String platformShareKey = "platformShareKey";

    /** 分享本平台 */
    public static final int PAGE_SHARE = 1;

    /**
     * 打开应用内的页面：PAGE_SHARE 直接打开分享面板（platformShareKey）
     */
    public static void openPage(Context context, int page) {
        // Only PAGE_SHARE does anything; any other page value returns without effect.
        if (page == PAGE_SHARE) {
            shareByKeyOnly(context, platformShareKey);
        }
    }
}
