package com.mz.platform.common.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;

import org.json.JSONObject;

public class WebViewController {

    private BaseActivity activity;
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    private String requestUrl;

    private String errorUrl="file:///android_asset/error.html";

    /**
     * All four arguments are used from the constructor on, and initWebView runs here, so the
     * WebView is configured before loadRequest is called.
     */
    public WebViewController(BaseActivity activity,WebView webView,TextView titleView,ProgressBar progressBar){
        this.activity=activity;
        this.webView=webView;
        this.titleView=titleView;
        this.progressBar=progressBar;
        initWebView();
    }

    /**
     * AppConfig.token is filled in when setDataView runs, so each load carries the token current
     * at that moment.
     */
    private String metaTemplate="<meta name=\"token\" content=\"%1$s\"/>";

    private void initWebView(){
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //  支持通过js打开新窗口,设置可以打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //  启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //  设置缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 设置适应屏幕
        webSettings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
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
                progressBar.setProgress(newProgress);
                if(newProgress>=100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty or null title leaves the previous text in titleView.
                if(!TextUtils.isEmpty(title)){
                    titleView.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorPage();
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load on a certificate error, and the bundled
                // error page is then shown in its place.
                super.onReceivedSslError(view, handler, error);
                showErrorPage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("mailto:")||url.startsWith("geo:")||url.startsWith("tel:")){
                    Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    activity.startActivity(intent);
                }else if(url.endsWith(".apk")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }else if(url.equals("http://refresh/")){
                    // Uses the stored requestUrl, so this replays the content request rather than
                    // reloading the page on screen.
                    loadRequest(requestUrl);
                }else{
                    return false;
                }
                return true;
            }
        });
    }

    private final int contentTypeHtml=3;
    /**
     * Follows the same flow as AdvertTemplateView. A null ContentText throws on trim and is caught
     * in loadRequest's try block, and blank text or a ContentType other than contentTypeHtml shows
     * the error page. HTML gets the meta tag before the first </head>; for token abc,
     * "<head></head>" becomes "<head><meta name="token" content="abc"/></head>".
     */
    private void setDataView(WebTypeBean webTypeBean){
        if(TextUtils.isEmpty(webTypeBean.ContentText.trim())){
            showErrorPage();
        }else{
            switch (webTypeBean.ContentType){
                case contentTypeHtml:
                    if(webTypeBean.ContentText.contains("</head>")){
                    webTypeBean.ContentText=webTypeBean.ContentText.substring(0, webTypeBean.ContentText.indexOf("</head>"))
                    +String.format(metaTemplate,AppConfig.token)+
                    webTypeBean.ContentText.subSequence(webTypeBean.ContentText.indexOf("</head>"),
                            webTypeBean.ContentText.length());
                    }
                    webView.loadDataWithBaseURL("", webTypeBean.ContentText, "text/html", "UTF-8", "");
                    break;
                default:
                    showErrorPage();
                    break;
            }
        }
    }

    private void showErrorPage(){
        // This is the shared failure path for load errors, certificate errors, request errors and
        // unusable replies.
        webView.clearView();
        webView.clearHistory();
        webView.loadUrl(errorUrl);
    }

    public void loadRequest(String requestUrl){
        this.requestUrl=requestUrl;
        String requestKey= ApiHelper.requestContent(activity, requestUrl, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int showType, String errorMsg) {
                showErrorPage();
            }

            @Override
            public void onSuccess(JSONObject data) {
                try{
                    Gson gson=new Gson();
                    // The TypeToken keeps BaseResponseBean's generic type for Gson. A null reply
                    // or missing Data shows the error page, as does any exception during parsing
                    // or display.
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
        // The key returned by ApiHelper is registered with the activity on every request,
        // refreshes included.
        activity.addRequestKey(requestKey);
    }

}
