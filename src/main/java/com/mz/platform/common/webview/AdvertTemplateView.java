/*
 * A LinearLayout that holds a WebView, a progress bar and a tappable jump area, and shows a page
 * in one of three ways chosen by loadContent. Plain http or https addresses load straight into the
 * WebView. Other addresses go through ApiHelper as a content request; the JSON reply is parsed
 * into WebTypeBean and, for HTML, loaded as a string with a token meta tag added. Any failure on
 * either path ends in showErrorPage, which swaps in a bundled asset page. loadContent stores
 * currentUrl and urlMode, and the jump-area click listener reads them later.
 */
package com.mz.platform.common.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.UrlUtil;
import com.mz.platform.util.http.ApiRequestHandler;

import org.json.JSONObject;

public class AdvertTemplateView extends LinearLayout {
    private BaseActivity activity;
    private View contentView;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout jumpView;
    private TextView jumpTipView;

    /**
     * Both are set only by loadContent with a non-empty url and are read when a click happens, so
     * a later call changes what an earlier-attached listener opens.
     */
    private String currentUrl;
    private boolean urlMode;

    /**
     * The whole view tree is built during construction, so the WebView is configured before any
     * load call. The activity is also used for dialogs, the database directory and request
     * bookkeeping.
     */
    public AdvertTemplateView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    /**
     * The %1$s slot takes AppConfig.token, and String.format writes "null" when the token is null.
     * setDataView splices the tag into HTML content.
     */
    private String metaTemplate="<meta name=\"token\" content=\"%1$s\"/>";


    private void initViews(){
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so contentView is this view itself.
        contentView= LayoutInflater.from(activity).inflate(R.layout.layout_template_webview, this);
        webView=(WebView) contentView.findViewById(R.id.advert_template_webview);
        progressBar=(ProgressBar) contentView.findViewById(R.id.advert_template_web_progress);
        jumpView=(RelativeLayout) contentView.findViewById(R.id.advert_template_jump_view);
        jumpTipView=(TextView) contentView.findViewById(R.id.advert_template_jump_tip_view);
        initWebSettings();
    }

    private void initWebSettings(){
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //  支持通过js打开新窗口,设置可以打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //  启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置支持DOM 打开本地存储
        webSettings.setDomStorageEnabled(true);
        //  设置缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 设置适应屏幕
        webSettings.setUseWideViewPort(true);

        //启动 HTML5 本地缓存
        webSettings.setDatabaseEnabled(true);
        // getDir creates the "database" folder under the app's private storage if it is missing,
        // and that path is handed to the WebView for HTML5 databases.
        String dbPath=activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        //启动 HTML5 本地缓存完毕
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onExceededDatabaseQuota(String url,
                                                String databaseIdentifier, long quota,
                                                long estimatedDatabaseSize, long totalQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Grants double the page's estimated need each time the quota is exceeded; for
                // example, an estimate of 5 MB gives a new quota of 10 MB. totalQuota is not
                // consulted.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The user is asked every time because the third argument false tells WebView not
                // to keep the answer. Cancelling the dialog counts as a denial, so dismissing it
                // with back still answers the callback.
                new AlertDialog.Builder(activity)
                        .setTitle(origin)
                        .setMessage("Allow this site to access your location?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible for any value under 100 and hides at 100, so a new load
                // that reports progress shows it again.
                progressBar.setProgress(newProgress);
                if(newProgress>=100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            // Legacy file chooser hooks; file uploads are not handled
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The one- and three-argument forms both funnel into the two-argument form.
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                openFileChooser(uploadFile, acceptType);
            }

        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any main-load error replaces the content with the bundled error page; the error
                // code and description are not shown.
                showErrorPage();
            }

            @Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
                // Cancelling stops loading a page with a certificate problem. Unlike other errors,
                // no error page is loaded, so the WebView keeps whatever it already showed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The result of super is discarded. Every link, whatever its scheme, loads inside
                // this same WebView, and returning true tells WebView the click is handled.
                super.shouldOverrideUrlLoading(view, url);
                view.loadUrl(url);
                return true;
            }
        });
    }



    private final int contentTypeHtml=3;
    /**
     * ContentText must be non-null: a null value throws on trim, and loadRemoteContent's try block
     * turns that into the error page. Blank text, or any ContentType other than contentTypeHtml,
     * also yields the error page.
     */
    private void setDataView(WebTypeBean webTypeBean)
    {
        if(TextUtils.isEmpty(webTypeBean.ContentText.trim())){
            showErrorPage();
        }else{
            switch (webTypeBean.ContentType){
                case contentTypeHtml:
                    if(webTypeBean.ContentText.indexOf("</head>")>=0){
                    // Splices the token meta tag just before the first </head>. For token abc,
                    // "<head><title>t</title></head><body>" becomes "<head><title>t</title><meta
                    // name="token" content="abc"/></head><body>". Content without </head> is
                    // loaded unchanged.
                    webTypeBean.ContentText=webTypeBean.ContentText.substring(0, webTypeBean.ContentText.indexOf("</head>"))
                    +String.format(metaTemplate,AppConfig.token)+
                    webTypeBean.ContentText.subSequence(webTypeBean.ContentText.indexOf("</head>"),
                            webTypeBean.ContentText.length());
                    }
                    // The base and history URLs are empty strings, and the HTML comes from the
                    // string itself rather than a fetch.
                    webView.loadDataWithBaseURL("", webTypeBean.ContentText, "text/html", "UTF-8", "");
                    break;
                default:
                    showErrorPage();
                    break;
            }
        }
    }

    private String errorUrl="file:///android_asset/error.html";
    private void showErrorPage(){
        // Every failure path in this class ends here: load errors, request errors, bad replies and
        // unsupported content.
        webView.clearView();
        webView.clearHistory();
        webView.loadUrl(errorUrl);
    }

    /**
     * Sends url as a content request instead of loading it. The reply arrives on the handler
     * callbacks, and the returned request key is registered with the activity.
     */
    public void loadRemoteContent(String url){
        String requestKey= ApiHelper.requestContent(activity, url, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int showType, String errorMsg) {
                showErrorPage();
            }

            @Override
            public void onSuccess(JSONObject data) {
                try{
                    Gson gson=new Gson();
                    // The anonymous TypeToken subclass keeps the generic type
                    // BaseResponseBean<WebTypeBean> that erasure would drop, and the JSONObject is
                    // turned back into text so Gson can parse it. A reply without Data, or any
                    // exception here, falls back to the error page.
                    BaseResponseBean<WebTypeBean> bean=gson.fromJson(data.toString(), new TypeToken<BaseResponseBean<WebTypeBean>>(){}.getType());
                    if(bean!=null&&bean.Data!=null){
                        setDataView(bean.Data);
                    }else{
                        showErrorPage();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    showErrorPage();
                }
            }
        });
        activity.addRequestKey(requestKey);
    }

    public void loadContent(String url,boolean urlMode){
        // This height is used whenever the jump area is shown, so the WebView does not take the
        // whole layout.
        int bottomHeight=ResourceUtils.getDimensionPixelSize(R.dimen.px600);
        // For an empty or null url nothing is loaded: only the jump area and its tip show above a
        // fixed-height WebView, and currentUrl and urlMode keep their earlier values.
        if(TextUtils.isEmpty(url)){
            jumpView.setVisibility(View.VISIBLE);
            jumpTipView.setVisibility(View.VISIBLE);
            LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,bottomHeight);
            webView.setLayoutParams(params);
        }else{
            // The normalized form is what gets loaded and opened, but the scheme test and the
            // content request use the raw url.
            currentUrl=UrlUtil.normalizeUrl(url);
            this.urlMode=urlMode;

            if(this.urlMode){
                if(url.toLowerCase().startsWith("http://")||url.toLowerCase().startsWith("https://")){
                    webView.loadUrl(currentUrl);
                }else{
                    loadRemoteContent(url);
                }
                LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(params);

                jumpView.setVisibility(View.GONE);
                jumpTipView.setVisibility(View.GONE);
            }else{
                // The page shows inline at a fixed height, and the jump area, without its tip,
                // opens currentUrl through UrlUtil when clicked.
                webView.loadUrl(currentUrl);
                jumpView.setVisibility(View.VISIBLE);
                jumpTipView.setVisibility(View.GONE);
                jumpView.setOnClickListener(clickListener);
                LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,bottomHeight);
                webView.setLayoutParams(params);
            }
        }
    }

    OnClickListener clickListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is attached only in the non-url-mode branch and is never removed, so
            // this check stops it acting after a later loadContent switches to url mode.
            if(!urlMode){
                UrlUtil.openUrl(activity, currentUrl);
            }
        }
    };
}
