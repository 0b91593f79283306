/*
 * Shows one web page in a WebView: either a URL passed in the arguments or content fetched from
 * the server by a content code. It also turns page actions into native screens and share dialogs.
 * initData sets up the WebView and waits for the first pre-draw to measure it, so the first URL
 * load can carry token, width and height cookies. It then calls loadPage. Navigation is tracked in
 * the history list as well as in the WebView's own back stack, and goBack replays entries from
 * that list. The public share and detail methods post Messages to messageHandler, which starts the
 * activities. File uploads go through a chooser whose camera intents write to cameraFilePath,
 * which onActivityResult reads back.
 */
package com.mz.platform.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.WatchNormalAdvertDetailActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.sharesdk.PropertyBean;
import com.mz.platform.util.sharesdk.ShareDataBean;
import com.mz.platform.util.sharesdk.ShareHelper;
import com.mz.platform.util.sharesdk.ShareResultListener;
import com.mz.platform.util.sharesdk.ShareStatusReporter;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述：显示单个网页
 */
public class WebViewFragment extends BaseFragment {
    /**
     * 传入的网址的key,如果有值，则优先取此值
     */
    public static final String URL_KEY = "urlKey";
    /**
     * 传入的网页的key,如果有url传入，则优先取url值
     */
    public static final String WEB_TYPE_KEY = "webTypeKey";
    /**
     * 传入的标题
     */
    public static final String TITLE_KEY = "titleKey";
    /**
     * 传入的下载请求的key
     */
    public static final String DOWNLOAD_KEY = "download_key";
    /**
     * 传入的是否有底栏的key
     */
    public static final String IS_ACTIVITIES = "isActivities";
    /**
     * 是否需要底部边距的标记
     */
    public static final String TAG_NEED_MARGIN_BOTTOM = "tag_need_margin_bottom";
    /**
     * 单个商品详情
     */
    public static final int METHOD_TYPE_GOODS_DETAIL = 1;
    /**
     * 单个企业详情
     */
    public static final int METHOD_TYPE_ENTERPRISE_DETAIL = 2;
    /**
     * 单个广告详情
     */
    public static final int METHOD_TYPE_ADVERT_DETAIL = 3;
    /**
     * 单个分享详情
     */
    public static final int METHOD_TYPE_SHARE_CUSTOM_DETAIL = 4;
    /**
     * 普通的分享
     */
    public static final int METHOD_TYPE_SHARE_NORMAL_DETAIL = 5;
    /**
     * 供跳转用户Vip页面用的
     */
    public static final int METHOD_TYPE_BUY_CUSTOMER_VIP = 6;
    /**
     * 供跳转企业关注页面用的
     */
    public static final int METHOD_TYPE_BUY_ENTERPRISE_VIP = 7;
    /**
     * 供购买商币用的
     */
    public static final int METHOD_TYPE_BUY_GOLD = 8;
    /**
     * 打开另一内容页
     */
    public static final int METHOD_TYPE_ANOTHER_CONTENT = 9;
    /**
     * 关闭当前页
     */
    public static final int METHOD_TYPE_CLOSE_PAGE = 10;
    /**
     * 扩展功能:打开一个指定的activity
     */
    public static final int METHOD_TYPE_EXT_OPEN_ACTIVITY = 11;
    /**
     * 扩展功能:分享一个自定义的详情
     */
    public static final int METHOD_TYPE_SHARE_COMMON_DETAIL = 12;
    /**
     * 供分享通过id使用
     */
    public static final int METHOD_TYPE_SHARE_BY_KEY = 13;
    /**
     * 进度条
     */
    @ViewInject(R.id.web_loading_progress)
    private ProgressBar mProgressBar;
    /**
     * Filled by ViewUtils.inject in getContainerView, so it is null until the view has been
     * inflated; initData and onDestroy use it without a null check.
     */
    @ViewInject(R.id.web_view)
    private WebView mWeb;
    // Handler消息类型
    private final int goodsDetailType = 1;
    private final int enterpriseDetailType = 2;
    private final int advertType = 3;
    private final int shareType = 4;
    // 用于选择文件使用 set callback
    private ValueCallback<Uri> filePathCallback;
    /**
     * Base path of the camera output file, set fresh on each chooser launch; createOutputUri
     * appends an extension once and then reuses it.
     */
    private String cameraFilePath;
    // 打开文件的请求码
    private final int fileChooserRequestCode = 502;
    // 用于记录历史纪录,方便goBack的实现
    private List<WebTypeBean> history;
    // 是否有底部的标记
    private boolean needMarginBottom;
    /**
     * Measured once in the pre-draw listener and sent as the w and h cookies; both stay 0 until
     * that first pre-draw.
     */
    private int webWidth;
    private int webHeight;
    /**
     * Content code sent to the server as ContentCode; it is only used when no URL is set.
     */
    private String webType;
    /**
     * Taken from the URL_KEY argument in initData unless it was already set.
     */
    private String url;
    /**
     * 默认的错误显示页的url
     */
    private String defaultErrorUrl = "file:///android_asset/error.html";
    /**
     * Stays true until the pre-draw listener has made the first load. While it is true, loadPage
     * does not call loadUrl, so the first page always goes through loadUrlWithCookie with the
     * measured size.
     */
    private boolean firstLoad = true;

    /**
     * Dispatches on msg.what. Each case runs the native action on the handler's looper thread and
     * ignores a missing or zero payload.
     */
    private Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case enterpriseDetailType:
                    // 企业详情
                    if (msg.arg1 == 0) break;
                    Intent intent = new Intent(getActivity(),
                            BusinessDetailActivity.class);
                    intent.putExtra("comefrom", 3);
                    intent.putExtra("shop_id", msg.arg1);
                    startActivity(intent);
                    break;
                case goodsDetailType:
                    // 商品详情
                    if (msg.obj == null) break;
                    WebProductBean bean = (WebProductBean) msg.obj;
                    Intent actIntent = null;
                    // Types 0, 2 and 3 open ProductDetailActivity with bean.id as productCode.
                    // Type 1, and any other type, leaves actIntent null, so nothing starts.
                    switch (bean.type) {
                        case 0:
                        case 2:
                        case 3:
                            actIntent = new Intent(getActivity(),
                                    ProductDetailActivity.class);
                            actIntent.putExtra("productCode", bean.id);
                            break;
                        case 1:
                            break;
                    }
                    if (actIntent != null) {
                        startActivity(actIntent);
                    }
                    break;
                case advertType:
                    // 广告详情
                    if (msg.arg1 == 0) break;
                    Intent adIntent = new Intent(getActivity(),
                            WatchNormalAdvertDetailActivity.class);
                    adIntent.putExtra("throw_code", 0L);
                    adIntent.putExtra("advert_code", msg.arg1);
                    adIntent.putExtra("come_from", 0);
                    adIntent.putExtra("look_type", 20);
                    startActivity(adIntent);
                    break;
                case shareType:
                    if (msg.obj == null) break;
                    // Only a PropertyBean is shown; any other object type is dropped without a
                    // message.
                    if (msg.obj instanceof PropertyBean)
                        ShareHelper.showShare(getActivity(),
                                (PropertyBean) msg.obj);
                    break;
                case METHOD_TYPE_SHARE_NORMAL_DETAIL:
                    if (msg.obj == null) break;
                    if (msg.obj instanceof String) {
                        ApiHelper.shareByKeyOnly(getActivity(), (String) msg.obj);
                    }
                    break;
                case METHOD_TYPE_CLOSE_PAGE:
                    // Finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                    break;
                case METHOD_TYPE_BUY_CUSTOMER_VIP:
                    Intent vipIntent = new Intent(getActivity(),
                            UserVipActivity.class);
                    startActivity(vipIntent);
                    break;
                case METHOD_TYPE_SHARE_COMMON_DETAIL:
                    if (msg.obj == null) break;
                    if (msg.obj instanceof PropertyBean) {
                        ShareHelper.showShareWithPlatforms(getActivity(),
                                (PropertyBean) msg.obj,
                                msg.getData().getIntegerArrayList("hiddenList"));
                    }
                    break;
                case METHOD_TYPE_SHARE_BY_KEY:
                    if (msg.obj == null) break;
                    if (msg.obj instanceof String) {
                        // The targets list is the one put in the bundle by shareByKey(String,
                        // ArrayList).
                        ApiHelper.shareByIds(getActivity(), (String) msg.obj, msg
                                .getData().getIntegerArrayList("targets"));
                    }
                    break;
            }
        }
    };

    /**
     * Posts the content code to GET_CONTENT. The return value from RequestManager.post is handed
     * straight to showProgress by loadContentFromServer.
     */
    private String requestContent(Context context, String contentCode,
                                  ApiRequestHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("ContentCode", contentCode);
        return RequestManager.getInstance(context).post(ApiUrls.GET_CONTENT, params,
                handler);
    }

    /**
     * 显示请求来的地址和内容
     *
     * @param bean
     */
    private void showContent(WebTypeBean bean) {
        // Chooses how to load by ContentType: 1 loads a URL with token cookies, 3 loads an HTML
        // string, 2 and 4 load nothing, and anything else shows the error page. Whitespace-only
        // content also shows the error page.
        String path = bean.ContentText;
        if (TextUtils.isEmpty(path.trim())) {
            loadErrorPage();
            return;
        }
        switch (bean.ContentType) {
            case 1:
                loadUrlWithCookie(path);
                break;
            case 2:
            case 4:
                break;
            case 3:
                // 在</head>之前插入带token的meta标签，把token传给H5
                String token = AppConfig.token;
                // HTML without a closing head tag is loaded unchanged, with no token tag added.
                if (path.indexOf("</head>") < 0) {
                    mWeb.loadDataWithBaseURL("", path, "text/html", "UTF-8", "");
                    break;
                }
                // Splits at the first closing head tag. For example,
                // "<head><title>t</title></head><body/>" with token T becomes
                // "<head><title>t</title><meta name="token" content="T"/></head><body/>". The
                // rewritten HTML is stored back in the bean, so its history entry holds the
                // version with the token.
                String token_start = path.substring(0, path.indexOf("</head>"));
                String token_end = String.format(
                        "<meta name=\"token\" content=\"%1$s\"/>", token);
                String tail = path.subSequence(path.indexOf("</head>"),
                        path.length()).toString();
                bean.ContentText = token_start + token_end + tail;
                mWeb.loadDataWithBaseURL("", bean.ContentText, "text/html", "UTF-8", "");
                break;
            default:
                loadErrorPage();
                break;
        }
    }

    /**
     * 加载页面
     *
     * @param isRefresh 是否是刷新操作
     */
    private void loadPage(boolean isRefresh) {
        // 如果有传入的URL，则加载该URL
        if (!TextUtils.isEmpty(url)) {
            // A refresh (isRefresh true, from the refresh URL) reloads without pushing a second
            // copy of the same entry.
            if (!isRefresh) {
                WebTypeBean bean = new WebTypeBean();
                bean.ContentType = 1;
                bean.ContentText = url;
                history.add(bean);
            }
            // On the first call the pre-draw listener makes the load itself. Later calls, such as
            // a refresh, use plain loadUrl without setting cookies again.
            if (!firstLoad) {
                mWeb.loadUrl(url);
            }
        } else {
            // 如果没有传入的url，则考虑是否通过webType获取到H5链接
            if (!TextUtils.isEmpty(webType)) {
                // With no URL, webType is used as the content code for a server request; having
                // neither gives the error page.
                loadContentFromServer(webType);
            } else {
                loadErrorPage();
            }
        }
    }

    /**
     * 打开拦截的intent url
     *
     * @param url
     */
    private void openIntentUrl(String url) {
        int endSign = url.indexOf('#');
        if (endSign != -1) {
            String formatStr = "mqqwpa://"
                    + url.subSequence("intent://".length(), endSign);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(formatStr)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启文件选择器
     */
    private void startFileChooser(String mimeType) {
        // Storage path plus the current milliseconds gives a new base name for each chooser, such
        // as ".../1234"; createOutputUri adds the extension later.
        cameraFilePath = FileUtils.getStoragePath() + System.currentTimeMillis();
        Intent chooserIntent = createChooserIntent(mimeType);
        startActivityForResult(chooserIntent, fileChooserRequestCode);
    }

    /**
     * 创建合适的选择内容Intent,等待用户确定
     *
     * @param mimeType
     * @return
     */
    private Intent createChooserIntent(String mimeType) {
        List<Intent> cameraIntents = new ArrayList<>();
        if (mimeType == null || mimeType.equals("")) {
            cameraIntents.addAll(captureImageIntents("image/*"));
            cameraIntents.addAll(captureVideoIntents("video/*"));
            mimeType = "*/*";
        } else if (mimeType.startsWith("image/")) {
            cameraIntents.addAll(captureImageIntents(mimeType));
        } else if (mimeType.startsWith("video/")) {
            cameraIntents.addAll(captureVideoIntents(mimeType));
        }

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType(mimeType);

        // The chooser has an empty title. The camera intents go in as EXTRA_INITIAL_INTENTS, so
        // they appear next to the content pickers that match galleryIntent.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                .toArray(new Parcelable[0]));
        return chooserIntent;
    }

    /**
     * Builds one explicit intent for each installed activity that handles ACTION_IMAGE_CAPTURE.
     * Each intent gets EXTRA_OUTPUT from createOutputUri, which returns the same file after its
     * first call for this chooser.
     */
    private List<Intent> captureImageIntents(String mimeType) {

        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getActivity()
                .getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(
                captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            String className = res.activityInfo.name;
            Intent intent = new Intent(captureIntent);

            ComponentName cN = new ComponentName(packageName, className);
            intent.setComponent(cN);
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    createOutputUri(mimeType));
            cameraIntents.add(intent);
        }
        return cameraIntents;
    }

    /**
     * Same as captureImageIntents, but for ACTION_VIDEO_CAPTURE; when the chooser also offers
     * images, the file was already given its extension by the image pass.
     */
    private List<Intent> captureVideoIntents(String mimeType) {

        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(
                MediaStore.ACTION_VIDEO_CAPTURE);
        PackageManager packageManager = getActivity()
                .getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(
                captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            String className = res.activityInfo.name;
            Intent intent = new Intent(captureIntent);

            ComponentName cN = new ComponentName(packageName, className);
            intent.setComponent(cN);
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    createOutputUri(mimeType));
            cameraIntents.add(intent);
        }
        return cameraIntents;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // Must run before the first load so the clients below see every navigation, progress
        // update and upload request.
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        // webview可以访问文件资源
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        // Web database files are kept under the app's private "database" directory.
        settings.setDatabasePath(getContext().getDir("database", 0).getPath());
        mWeb.setWebChromeClient(new WebChromeClient() {
            // All three openFileChooser overloads lead into this two-argument form; the capture
            // argument is ignored.
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType) {
                // Only one callback can be stored, so a request that arrives while a chooser is
                // still open is dropped.
                if (filePathCallback == null) {
                    filePathCallback = uploadFile;
                    startFileChooser(acceptType);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooser(uploadFile, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                openFileChooser(uploadFile, acceptType);
            }

            // 当webview写入数据超过配额触发
            @Override
            public void onExceededDatabaseQuota(String url,
                                                String databaseIdentifier, long currentQuota,
                                                long estimatedSize, long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the size the page asked for; for example, an estimatedSize of
                // 1,000,000 bytes sets the quota to 2,000,000.
                quotaUpdater
                        .updateQuota(2 * estimatedSize);// 加倍（单位：byte）
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants location to the origin without remembering the choice (retain is false),
                // then also runs the default handling.
                callback.invoke(origin, true, false);// 接受定位操作
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks progress from 0 to 100 and is hidden once loading reaches 100.
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    Log.i("---->", "title = " + title);
                }
            }
        });
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any reported load error replaces the page with the local error page, which also
                // clears the WebView's back stack.
                loadErrorPage();
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 默认实现会取消加载
                super.onReceivedSslError(view, handler, error);
                // The error page is loaded after the default handling has run.
                loadErrorPage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch ends by returning true, so the WebView never navigates by itself
                // and each URL follows exactly one branch. mailto, geo and tel URLs go to an
                // outside app, and a missing app is only logged.
                super.shouldOverrideUrlLoading(view, url);
                if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("intent:")) {
                    openIntentUrl(url);
                } else if (url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.equals("http://refresh/")) {
                    // 重新加载页面
                    loadPage(true);
                } else {
                    // Any other link is pushed as a ContentType 1 entry and loaded with plain
                    // loadUrl, without appending the token or setting cookies.
                    WebTypeBean bean = new WebTypeBean();
                    bean.ContentType = 1;
                    bean.ContentText = url;
                    history.add(bean);
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * 创建文件输出的Uri
     *
     * @param mimeType
     * @return
     */
    private Uri createOutputUri(String mimeType) {
        // Creates the parent directory if it does not exist yet, so the capture app can write the
        // file.
        File d = new File(cameraFilePath).getParentFile();
        if (!d.exists()) {
            d.mkdirs();
        }
        // Every capture app of one chooser writes the one file that the result reads back.
        if (new File(cameraFilePath).getName().contains(".")) {
            return Uri.fromFile(new File(cameraFilePath));
        }
        // Worked example: with an empty accept type, the image pass turns ".../1234" into
        // ".../1234.jpg". The video pass then sees the dot and returns the same .jpg file. Types
        // that are neither image nor video add no extension.
        if (mimeType.startsWith("image/")) {
            cameraFilePath = cameraFilePath + ".jpg";
        } else if (mimeType.startsWith("video/")) {
            cameraFilePath = cameraFilePath + ".mp4";
        }
        return Uri.fromFile(new File(cameraFilePath));
    }

    private void addJsInterface() {
        Object face = new Object() {
        };
        // Exposes the object to page scripts as window.H5CALLAPP.
        mWeb.addJavascriptInterface(face, "H5CALLAPP");
    }

    /**
     * 加载错误页面
     */
    private void loadErrorPage() {
        // Clears the WebView's own back stack so it cannot go back to the failed page; the history
        // list is left unchanged.
        mWeb.clearView();
        mWeb.clearHistory();
        mWeb.loadUrl(defaultErrorUrl);
    }

    private void loadContentFromServer(String contentCode) {
        // Both callbacks close the progress indicator that showProgress opened with the request's
        // return value.
        showProgress(requestContent(getActivity(), contentCode,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        closeProgress();
                        loadErrorPage();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        try {
                            // The response is parsed as BaseResponseBean<WebTypeBean>. Missing
                            // Data, or any exception while parsing or showing, ends on the error
                            // page; on success the entry is pushed before it is shown.
                            BaseResponseBean<WebTypeBean> webTypeBean = new Gson().fromJson(response.toString(),
                                    new TypeToken<BaseResponseBean<WebTypeBean>>() {
                                    }
                                            .getType());
                            if (webTypeBean != null && webTypeBean.Data != null) {
                                history.add(webTypeBean.Data);
                                showContent(webTypeBean.Data);
                            } else {
                                loadErrorPage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadErrorPage();
                        }
                    }
                }), false);
    }

    /**
     * 处理传递过来的数组集合参数 向Intent中添加值
     */
    public static void handleArrayParamAdd(Intent intent, String key,
                                           JSONArray arr) {
        // The first element decides the extra's type, so [1, 2, 3] becomes the int[] {1, 2, 3}.
        // Empty arrays add nothing, and so do arrays whose first element is not a String, Boolean,
        // Integer, Long, Float or Double (for example a JSON object).
        int len = arr.length();
        if (len < 1) return;

        Object obj = null;
        try {
            obj = arr.get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj instanceof String) {
            // A JSONException on one element is logged and skipped, leaving that slot unfilled.
            ArrayList<String> list = new ArrayList<>(arr.length());
            for (int i = 0; i < len; i++) {
                try {
                    list.add((String) arr.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putStringArrayListExtra(key, list);
        } else if (obj instanceof Boolean) {
            boolean[] target = new boolean[arr.length()];
            for (int i = 0; i < len; i++) {
                try {
                    target[i] = (boolean) arr.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(key, target);
        } else if (obj instanceof Integer) {
            int[] target = new int[arr.length()];
            for (int i = 0; i < len; i++) {
                try {
                    target[i] = (int) arr.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(key, target);
        } else if (obj instanceof Long) {
            long[] target = new long[arr.length()];
            for (int i = 0; i < len; i++) {
                try {
                    target[i] = (long) arr.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(key, target);
        } else if (obj instanceof Float) {
            float[] target = new float[arr.length()];
            for (int i = 0; i < len; i++) {
                try {
                    target[i] = (float) arr.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(key, target);
        } else if (obj instanceof Double) {
            double[] target = new double[arr.length()];
            for (int i = 0; i < len; i++) {
                try {
                    target[i] = (double) arr.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(key, target);
        }
    }

    /**
     * 处理传递单个参数 向Intent中添加值
     */
    public static void handleSingleParamAdd(Intent intent, String key,
                                            Object value) {
        // Values of any other type, including JSONObject.NULL and nested JSON objects, are skipped
        // without adding an extra.
        if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        }
    }

    /**
     * 带有token的cookie形式加载地址
     *
     * @param dataString
     */
    private void loadUrlWithCookie(String dataString) {
        // The URL gets the token appended first, and the cookies are set for that same URL.
        // CookieSyncManager.createInstance must come before getInstance, and sync pushes the
        // cookies before the load. The w and h values are 0 if this runs before the first
        // pre-draw.
        String url = buildUrlWithToken(dataString);
        // 加载cookie实现
        CookieSyncManager.createInstance(getActivity());
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie(url, "token=" + AppConfig.token);
        cm.setCookie(url, "w=" + webWidth);
        cm.setCookie(url, "h=" + webHeight);
        CookieSyncManager.getInstance().sync();
        mWeb.loadUrl(url);
    }

    /**
     * 为传过来的地址 拼上 &token=xxx
     *
     * @param tmpUrl
     * @return
     */
    private String buildUrlWithToken(String tmpUrl) {
        if (TextUtils.isEmpty(tmpUrl)) {
            return defaultErrorUrl;
        }
        String changUrl;
        if (tmpUrl.contains("?")) {
            changUrl = tmpUrl + "&token=" + AppConfig.token;
        } else {
            changUrl = tmpUrl + "?token=" + AppConfig.token;
        }
        if(!(tmpUrl.contains("http://")||tmpUrl.contains("https://"))){
            changUrl = "http://"+changUrl;
        }
        return changUrl;
    }

    @Override
    public View getContainerView() {
        // Inflates the layout and injects the @ViewInject fields; this must happen before initData
        // touches mWeb or mProgressBar.
        View view = View.inflate(getActivity(), R.layout.fragment_web_view,
                null);
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * 返回回到上一个页面，需要混合使用（shouldOverride跳转功能的控制和WebView原本返回上一个页面的方法）
     */
    public void goBack() {
        // Acts only when the WebView can go back. If history has two or more entries, it shows the
        // second-to-last and pops the last. For example, [A, B, C] with B of type 1 runs
        // loadUrl(B) and leaves [A, B]. For [A, B], it calls showContent(A), so A gets its server
        // content or cookie load again. With one entry, it falls back to the WebView's own goBack.
        if (mWeb != null) {
            if (history != null) {
                if (mWeb.canGoBack()) {
                    int size = history.size();
                    if (size > 1) {
                        WebTypeBean prev = history.get(size - 2);
                        if (size > 2 && prev.ContentType == 1) {
                            // 页面内跳转产生的记录按原方式加载
                            mWeb.loadUrl(prev.ContentText);
                        } else {
                            showContent(prev);
                        }
                        history.remove(size - 1);
                    } else {
                        mWeb.goBack();
                    }
                }
            }
        }
    }

    /**
     * 跳转到另外一个activity去
     *
     * @param context
     * @param json    包含path 和
     *                params（json数组，数组中的json对象的key为参数名，对应的值为参数值。参数可有多个）
     */
    public void handleOpenActivity(Context context, JSONObject json) {
        // The JSON has the form {"path": full class name, "params": [{"k": 1}, {"s": "x"}]}, which
        // starts that class with the int extra k=1 and the String extra s="x". Null or empty JSON,
        // an unknown class, or any exception shows the web_params_wrong toast.
        if (json != null && json.length() > 0) {
            try {
                Class<?> cls = Class.forName(json.optString("path"));
                if (cls != null) {
                    Intent intent = new Intent(context, cls);
                    JSONArray array = json.optJSONArray("params");
                    if (array != null) {
                        int len = array.length();
                        JSONObject tmpObj;
                        Iterator<String> keyItr;
                        Object value;
                        for (int i = 0; i < len; i++) {
                            tmpObj = array.optJSONObject(i);
                            // A params element that is not a JSON object gives a null tmpObj. The
                            // call then throws, and the catch turns that into the error toast.
                            keyItr = tmpObj.keys();
                            while (keyItr != null && keyItr.hasNext()) {
                                String key = keyItr.next();
                                value = tmpObj.opt(key);
                                // 处理存在数组形式的参数传递
                                if (value != null && value instanceof JSONArray) {
                                    JSONArray arr = (JSONArray) value;
                                    if (arr.length() > 0)
                                        handleArrayParamAdd(intent, key, arr);
                                } else if (value != null) {// 处理普通的参数传递
                                    handleSingleParamAdd(intent, key, value);
                                }
                            }
                        }
                    }
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(context, R.string.web_params_wrong);
            }
        } else {
            ToastUtils.show(context, R.string.web_params_wrong);
        }
    }// handleOpenActivity end.

    @Override
    public void initData() {
        // history must exist before loadPage or any navigation pushes to it, and configureWebView
        // must run before any load.
        history = new ArrayList<WebTypeBean>();
        configureWebView();
        addJsInterface();
        mWeb.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so it runs only once. It runs at the first
                        // draw, when the WebView has been measured and the w and h cookies can be
                        // sent.
                        mWeb.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        webWidth = mWeb.getMeasuredWidth();
                        webHeight = mWeb.getMeasuredHeight();
                        if (!TextUtils.isEmpty(url) && firstLoad) {
                            loadUrlWithCookie(url);
                            firstLoad = false;
                        }
                        return true;
                    }
                });
        // Only the URL comes from the arguments; webType can only be set through setWebTypeKey
        // before this runs.
        Bundle args = getArguments();
        if (args != null && TextUtils.isEmpty(url)) {
            url = args.getString(URL_KEY);
        }
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(webType)) {
            // When a URL is set, this call only pushes the history entry; the actual load is left
            // to the pre-draw listener because firstLoad is still true.
            loadPage(false);
        } else {
            loadErrorPage();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A true value from setNeed wins; the argument is read only when the flag is still
            // false.
            if (!needMarginBottom)
                needMarginBottom = bundle.getBoolean(TAG_NEED_MARGIN_BOTTOM);
        }
        if (needMarginBottom) {
            // The layout parameters are cast to MarginLayoutParams before the px100 dimension is
            // applied as the bottom margin.
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mWeb
                    .getLayoutParams();
            mLayoutParams.bottomMargin = ResourceUtils
                    .getDimensionPixelSize(R.dimen.px100);
            mWeb.setLayoutParams(mLayoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no pending upload, are ignored.
        if (requestCode != fileChooserRequestCode || filePathCallback == null) {
            return;
        }
        Uri result = null;
        // A picked item's URI is used first; otherwise the camera file is used if it now exists. A
        // cancel, or a camera that wrote nothing, delivers null.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                result = data.getData();
            } else if (cameraFilePath != null && new File(cameraFilePath).isFile()) {
                result = Uri.fromFile(new File(cameraFilePath));
            }
        }
        // The callback is always answered, even with null, and then cleared so openFileChooser can
        // accept the next upload.
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    /**
     * True when there is no WebView or nothing to go back to, which is the same test onKeyDown
     * uses before it handles back.
     */
    public boolean isFinish() {
        if (mWeb == null) {
            return true;
        } else {
            return !mWeb.canGoBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and drops the history list. A later goBack then does nothing
        // because of its null checks.
        mWeb.setVisibility(View.GONE);
        mWeb.destroy();
        history.clear();
        history = null;
    }

    /**
     * Returns true only for the back key when the WebView can go back, after goBack has handled
     * it; otherwise it returns false so the caller can handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb != null
                && mWeb.canGoBack()) {
            goBack();
            isFinish = true;
        }
        return isFinish;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same sdkVersion condition as onResume, so the WebView's pause and resume calls
        // stay paired.
        if (AppConfig.sdkVersion > 10) {
            mWeb.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.sdkVersion > 10) {
            mWeb.onResume();
        }
    }

    /**
     * 设置是否需要底部的边距
     *
     * @param need
     */
    public void setNeed(Boolean need) {
        // Only takes effect if called before initData. A true value overrides the argument; a null
        // Boolean throws when it is unboxed.
        this.needMarginBottom = need;
    }

    /**
     * 设置传入的webType
     *
     * @param webType
     */
    public void setWebTypeKey(String webType) {
        // Must be set before initData, where loadPage reads it; it is used only when no URL
        // argument is present.
        this.webType = webType;
    }

    /**
     * 提供普通方式分享。复用原生JS形式的分享。采用需要的属性设置的形式
     *
     * @param shareTitle
     * @param shareContent
     * @param sharePicUrl
     * @param shareUrl
     */
    public void shareByAttr(String shareTitle, String shareContent,
                            String sharePicUrl, String shareUrl, ShareDataBean shareData) {
        // Puts the share URL into the titleUrl, siteUrl and ClickUrl fields and sets the app name
        // as the site. Both share callbacks are tied to shareData, and ShareHelper.showShare runs
        // later in the shareType case of messageHandler.
        PropertyBean bean = new PropertyBean();
        bean.Content = shareContent;
        bean.titleUrl = shareUrl;
        bean.Title = shareTitle;
        bean.siteUrl = shareUrl;
        bean.ClickUrl = shareUrl;
        bean.site = getString(R.string.app_name);
        bean.PictureUrl = sharePicUrl;
        bean.callback = new ShareStatusReporter(getActivity(), shareData);
        bean.callbackResult = new ShareResultListener(getActivity(), shareData,
                true);
        Message msg = Message.obtain();
        msg.what = shareType;
        msg.obj = bean;
        messageHandler.sendMessage(msg);
    }

    /**
     * 提供按key的方式分享
     *
     * @param shareParams
     */
    public void shareByKey(String shareParams) {
        // The key string is passed on as it is to ApiHelper.shareByKeyOnly by the handler.
        Message msg = Message.obtain();
        msg.what = METHOD_TYPE_SHARE_NORMAL_DETAIL;
        msg.obj = shareParams;
        messageHandler.sendMessage(msg);
    }

    /**
     * 提供按key的方式分享到指定的平台
     *
     * @param shareParams
     * @param targets
     */
    public void shareByKey(String shareParams, ArrayList<Integer> targets) {
        // The handler reads the targets list from the "targets" bundle entry and passes it to
        // ApiHelper.shareByIds with the key.
        Message msg = Message.obtain();
        msg.what = METHOD_TYPE_SHARE_BY_KEY;
        msg.obj = shareParams;
        Bundle data = new Bundle();
        data.putIntegerArrayList("targets", targets);
        msg.setData(data);
        messageHandler.sendMessage(msg);
    }

    /**
     * 提供根据需要两种分享模式支持的普通方式分享。复用原生JS形式的分享。
     * 采用需要的属性设置的形式以确定当前的分享类型
     *
     * @param shareTitle
     * @param shareContent
     * @param sharePicUrl
     * @param shareUrl
     * @param list 需要隐藏的分享平台
     * @param shareData
     */
    public void shareForCommon(String shareTitle, String shareContent,
                               String sharePicUrl, String shareUrl, ArrayList<Integer> list, ShareDataBean shareData) {
        // Builds the same PropertyBean as shareByAttr, but sends it with the list of platforms to
        // hide, which ShareHelper.showShareWithPlatforms reads from "hiddenList".
        PropertyBean bean = new PropertyBean();
        bean.Content = shareContent;
        bean.titleUrl = shareUrl;
        bean.Title = shareTitle;
        bean.siteUrl = shareUrl;
        bean.ClickUrl = shareUrl;
        bean.site = getString(R.string.app_name);
        bean.PictureUrl = sharePicUrl;
        bean.callback = new ShareStatusReporter(getActivity(), shareData);
        bean.callbackResult = new ShareResultListener(getActivity(), shareData,
                true);
        Message msg = Message.obtain();
        msg.what = METHOD_TYPE_SHARE_COMMON_DETAIL;
        msg.obj = bean;
        Bundle data = new Bundle();
        data.putIntegerArrayList("hiddenList", list);
        msg.setData(data);
        messageHandler.sendMessage(msg);
    }

    /**
     * 传递广告id，若id正确，则选择跳转到相应广告
     *
     * @param advertId
     */
    public void showAdvert(int advertId, int adId) {
        // Only advertId is used by the handler; adId goes into arg2, which is never read, and an
        // advertId of 0 opens nothing.
        Message msg = Message.obtain();
        msg.what = advertType;
        msg.arg1 = advertId;
        msg.arg2 = adId;
        messageHandler.sendMessage(msg);
    }

    /**
     * 传递企业id，若id正确，则选择跳转到相应企业
     *
     * @param enterpriseId
     */
    public void showEnterprise(int enterpriseId, int eId) {
        // Only enterpriseId is used and becomes the shop_id extra; eId in arg2 is never read, and
        // an id of 0 opens nothing.
        Message msg = Message.obtain();
        msg.what = enterpriseDetailType;
        msg.arg1 = enterpriseId;
        msg.arg2 = eId;
        messageHandler.sendMessage(msg);
    }
}
