/*
 * Shows web content in a WebView, either a URL passed in the launching Intent or content fetched
 * from the server by a type code, and lets page JavaScript open native screens, share, upload
 * files and close the page. Setup runs from addViewIntoContent into applyStatusBarStyle, which
 * applies settings and clients, registers the JavaScript object, holds the first URL load until
 * the view is measured, and reads the Intent extras. Bridge calls arrive off the UI thread, so
 * most are packed into Messages for messageHandler, which starts detail screens, sharing or
 * finishing. The history list is shared state: navigations and fetched content append to it, and
 * back handling pops it. Uploads go through a chooser whose capture apps write to cameraFilePath,
 * which onActivityResult reads back.
 */
package com.mz.platform.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.WatchNormalAdvertDetailActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.city.ShopDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.webview.WebProductBean;
import com.mz.platform.common.webview.WebTypeBean;
import com.mz.platform.util.AppInfo;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.sharesdk.PropertyBean;
import com.mz.platform.util.sharesdk.ShareDataBean;
import com.mz.platform.util.sharesdk.ShareHelper;
import com.mz.platform.util.sharesdk.ShareResultListener;
import com.mz.platform.util.sharesdk.ShareStatusReporter;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity wrapping one WebView, its title bar and progress bar; the page drives much of its
 * behaviour through the JavaScript bridge and the Message codes below.
 */
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.web)
	private WebView mWeb;
	@ViewInject(R.id.webview_title)
	private TextView mWebTitle;
	@ViewInject(R.id.title_close)
	private ImageView mWebClose;
	@ViewInject(R.id.web_title)
	private RelativeLayout mTitleContent;
	@ViewInject(R.id.web_progress)
	private ProgressBar mProgressBar;
	private final int productType = 1;
	private final int enterpriseType = 2;
	private final int advertType = 3;
	private final int shareType = 4;
	/**
	 * Request code that lets onActivityResult tell the file-chooser result apart from other
	 * results.
	 */
	private final int requestCodeChoice = 502;
	/**
	 * Set only by the page through setCustomBack and never reset; while true, back presses run the
	 * page's own history script and the page may toggle the close button.
	 */
	private boolean customBackEnabled;
	/**
	 * Type code from the Intent, fetched through requestWebContent when no URL was given.
	 */
	private String webType;
	/**
	 * Type code from the Intent; when present, inline HTML content gets a title-bar button that
	 * fetches it.
	 */
	private String downloadUrl;
	/**
	 * Base path for a camera capture, rebuilt on each chooser launch and given an extension by
	 * createOutputUri.
	 */
	private String cameraFilePath;
	/**
	 * Stays true until the pre-draw listener performs the first load, so setTranslucentStatus only
	 * calls loadUrl itself once the view has been measured and cookies can carry its size.
	 */
	private boolean pendingUrlLoad = true;
	/** 浏览记录 */
	private List<WebTypeBean> history;
	/** meta模板 */
	private String tokenMetaFormat = "<meta name=\"token\" content=\"%1$s\"/>";
	/** 错误界面资源 */
	private String errorPageUrl = "file:///android_asset/error.html";
	/**
	 * Intent extra keys read in applyStatusBarStyle.
	 */
	public static String TITLE_KEY = "titleKey";
	public static String URL_KEY = "urlKey";
	public static String IS_ACTIVITIES = "isActivities";
	public static String WEB_TYPE_KEY = "webTypeKey";
	public static String DOWNLOAD_KEY = "download_key";
	/**
	 * Codes the page passes as callType to callClient; the same values serve as Message.what for
	 * messageHandler.
	 */
	public static final int METHOD_TYPE_GOODS_DETAIL = 1;
	public static final int METHOD_TYPE_ENTERPRISE_DETAIL = 2;
	public static final int METHOD_TYPE_ADVERT_DETAIL = 3;
	public static final int METHOD_TYPE_SHARE_CUSTOM_DETAIL = 4;
	public static final int METHOD_TYPE_SHARE_NORMAL_DETAIL = 5;
	public static final int METHOD_TYPE_BUY_CUSTOMER_VIP = 6;
	public static final int METHOD_TYPE_BUY_ENTERPRISE_VIP = 7;
	public static final int METHOD_TYPE_BUY_GOLD = 8;
	public static final int METHOD_TYPE_ANOTHER_CONTENT = 9;
	public static final int METHOD_TYPE_CLOSE_PAGE = 10;
	public static final int METHOD_TYPE_EXT_OPEN_ACTIVITY = 11;
	/** 普通分享详情 */
	public static final int METHOD_TYPE_SHARE_COMMON_DETAIL = 12;
	/** 通过key进行分享 */
	public static final int METHOD_TYPE_SHARE_BY_KEY = 13;
	public static final int METHOD_TYPE_CITY_GOODS_DETAIL = 14;
	public static final int METHOD_TYPE_CITY_ENTERPRISE_DETAIL = 15;
	/**
	 * Pending upload callback from the page; non-null means a chooser is open, and it is cleared
	 * in onActivityResult.
	 */
	private ValueCallback<Uri> filePathCallback;
	/**
	 * URL from the Intent, read both by the pre-draw listener and by setTranslucentStatus.
	 */
	private String url;
	private View rightContentView;
	/**
	 * Measured WebView size, zero until the first pre-draw pass, sent as cookies with URL loads.
	 */
	private int webWidth;
	private int webHeight;
	private ImageView rightImage;

	@Override
	public void addViewIntoContent() {
		// Inflates the WebView layout and hides the base header, because this layout brings its
		// own title bar.
		addView(R.layout.activity_webview);
		setHeadVisible(false);
		rightContentView = findViewById(R.id.custom_right_content);
		rightImage = (ImageView) rightContentView.findViewById(R.id.custom_right_image);
		rightImage.setImageResource(R.drawable.more_selector);
		// Tapping the right-hand image asks the page, via registerNetworkReceiver, to show its own
		// title-bar menu.
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerNetworkReceiver();
			}
		});
		// WebView setup and the first load run only after the layout and its views exist.
		applyStatusBarStyle();

	}

	/**
	 * 初始化WebView并根据Intent参数加载内容
	 */
	private void applyStatusBarStyle() {
		// The list must exist before setTranslucentStatus records the initial URL in it.
		history = new ArrayList<WebTypeBean>();
		// Settings and clients are set before anything loads, so the first page already runs with
		// JavaScript and the URL handling below.
		initWebSettings();
		unregisterResumeCallback();
		// One-shot listener: it removes itself on first run, takes the measured size for the
		// cookies, then loads the Intent URL and clears pendingUrlLoad. setTranslucentStatus runs
		// earlier in this same method, so at that point it only records the URL in history.
		mWeb.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				mWeb.getViewTreeObserver().removeOnPreDrawListener(this);
				webWidth = mWeb.getMeasuredWidth();
				webHeight = mWeb.getMeasuredHeight();
				if (!TextUtils.isEmpty(url) && pendingUrlLoad) {
					loadUrlWithCookies(url);
					pendingUrlLoad = false;
				}
				return true;
			}
		});
		
		Intent intent = getIntent();
		if (intent != null) {
			// Overlay mode makes every background layer transparent and hides the title and
			// progress bars.
			boolean isActivitiesCallback = intent.getBooleanExtra(IS_ACTIVITIES, false);
			if (isActivitiesCallback) {
				parentContent.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
				baseLayout.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
				setContentBackground(ResourceUtils.getColor(R.color.transparent));
				mWeb.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
				findViewById(R.id.webview_container).setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
				mTitleContent.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
			}
			String title = intent.getStringExtra(TITLE_KEY);
			url = intent.getStringExtra(URL_KEY);
			webType = intent.getStringExtra(WEB_TYPE_KEY);
			downloadUrl = intent.getStringExtra(DOWNLOAD_KEY);
			// A missing title shows as blank until the page supplies one through onReceivedTitle.
			title = TextUtils.isEmpty(title)?"":title;
			mWebTitle.setText(title); 
			// Passes false so the Intent URL is recorded as the first history entry.
			setTranslucentStatus(false);
		} else {
			// Without an Intent there is nothing to load, so the bundled error page is shown.
			registerResumeCallback();
		}
	}

	/**
	 * 恢复缺省(加载错误页面)
	 */
	private void registerResumeCallback() {
		// Clears the WebView's own back list first so back presses cannot return to the failed
		// page.
		mWeb.clearView();
		mWeb.clearHistory();
		mWeb.loadUrl(errorPageUrl);
	}

	/**
	 * 注册供网页调用的Javascript接口
	 */
	private void unregisterResumeCallback() {
		// Every public method of this anonymous object is callable from page JavaScript and runs
		// on a WebView thread rather than the UI thread.
		mWeb.addJavascriptInterface(new Object() {
			public String getVersionName() {
				return AppInfo.getVersionName(WebViewActivity.this);
			}

			public String getPkgName() {
				return AppInfo.getPackageName(WebViewActivity.this);
			}

			public int getVersionCode() {
				return AppInfo.getVersionCode(WebViewActivity.this);
			}

			public void showCloseBtn(final int isShow) {
				// Ignored until the page has called setCustomBack; the view change is posted to
				// the UI thread.
				if (!customBackEnabled) {
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mWebClose != null) {
							mWebClose.setVisibility(isShow > 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
			}

			public void setCustomBack() {
				// One-way switch; after it, goBackOrFinish hands back presses to the page.
				customBackEnabled = true;
			}

			public void showMenu(int isShow) {
				setRightViewVisible(isShow > 0);
			}

			public void callClient(int callType, String value) {
				// An empty value leaves an empty JSON object, so every opt call below yields 0 or
				// an empty string; any parse or dispatch exception is printed and the call is
				// dropped.
				try {
					JSONObject json = new JSONObject();
					if(!TextUtils.isEmpty(value)){
						json = new JSONObject(value);
					}
					JSONArray jsArray;
					switch (callType) {
					case METHOD_TYPE_GOODS_DETAIL:
						sendProductDetail(json.optInt("type"), json.optInt(""), json.optInt("advertId"), json.optInt("readonly"));
						break;
					case METHOD_TYPE_ENTERPRISE_DETAIL:
						showEnterprise(json.optInt(""), json.optInt("readonly"));
						break;
					case METHOD_TYPE_ADVERT_DETAIL:
						showAdvert(json.optInt(""), json.optInt("readonly"));
						break;
					case METHOD_TYPE_SHARE_CUSTOM_DETAIL:
						// A ShareDataBean is built only when the JSON has a non-empty key;
						// otherwise null goes to the share callbacks.
						ShareDataBean pojo = null;
						if (!TextUtils.isEmpty(json.optString("key"))) {
							pojo = new ShareDataBean();
							pojo.Key = json.optString("Key");
							pojo.RefCode = json.optLong("RefCode");
							pojo.RefType = json.optInt("RefType");
							pojo.RefId = json.optString("RefId");
							pojo.RefName = json.optString("RefName");
							pojo.ShareId = json.optString("ShareId");
							pojo.RefUrl = json.optString("RefUrl");
						}
						shareByAttr(json.optString("title"), json.optString("content"), json.optString("pictureUrl"), json.optString("clickUrl"), pojo);
						break;
					case METHOD_TYPE_SHARE_COMMON_DETAIL:
						pojo = null;
						// If the targets array is absent, optJSONArray gives null and the call
						// ends in the catch block, so nothing is shared.
						jsArray = json.optJSONArray("targets");
						ArrayList<Integer> targets = new ArrayList<Integer>();
						for(int index = 0;index < jsArray.length();index++){
							targets.add(jsArray.optInt(index));
						}
						if (!TextUtils.isEmpty(json.optString("key"))) {
							pojo = new ShareDataBean();
							pojo.Key = json.optString("Key");
							pojo.RefCode = json.optLong("RefCode");
							pojo.RefType = json.optInt("RefType");
							pojo.RefId = json.optString("RefId");
							pojo.RefName = json.optString("RefName");
							pojo.ShareId = json.optString("ShareId");
							pojo.RefUrl = json.optString("RefUrl");
						}
						shareForCommon(json.optString("title"), json.optString("content"), json.optString("pictureUrl"), json.optString("clickUrl"),targets,pojo);
						break;
					case METHOD_TYPE_SHARE_NORMAL_DETAIL:
						shareByKey(json.optString("key"));
						break;
					case METHOD_TYPE_SHARE_BY_KEY:
						jsArray = json.optJSONArray("targets");
						ArrayList<Integer> targets2 = new ArrayList<Integer>();
						for(int index = 0;index < jsArray.length();index++){
							targets2.add(jsArray.optInt(index));
						}
						shareByKey(json.optString("key"), targets2);
						break;
					case METHOD_TYPE_BUY_CUSTOMER_VIP:
						// Posted as a Message so the screen is started from messageHandler on the
						// UI thread.
						messageHandler.sendEmptyMessage(METHOD_TYPE_BUY_CUSTOMER_VIP);
						break;
					case METHOD_TYPE_BUY_ENTERPRISE_VIP:
						messageHandler.sendEmptyMessage(METHOD_TYPE_BUY_ENTERPRISE_VIP);
						break;
					case METHOD_TYPE_BUY_GOLD:
						messageHandler.sendEmptyMessage(METHOD_TYPE_BUY_GOLD);
						break;
					case METHOD_TYPE_ANOTHER_CONTENT:
						// Fetches further content by code; on success it is appended to history
						// and loaded.
						requestWebContent(json.optString("code"));
						break;
					case METHOD_TYPE_CLOSE_PAGE:
						messageHandler.sendEmptyMessage(METHOD_TYPE_CLOSE_PAGE);
						break;
					case METHOD_TYPE_EXT_OPEN_ACTIVITY:
						// Starts an activity named by the JSON through reflection; see
						// handleOpenActivity.
						handleOpenActivity(WebViewActivity.this, json);
						break;
					case METHOD_TYPE_CITY_GOODS_DETAIL:
						sendGoodsDetail(json.optInt("type"), json.optInt(""), json.optInt("advertId"), json.optInt("readonly"));
						break;
					case METHOD_TYPE_CITY_ENTERPRISE_DETAIL:
						showCityEnterprise(json.optInt(""), json.optInt("readonly"));
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "");
	}

	/**
	 * 加载初始内容
	 * 
	 * @param isTran 为true时不记录浏览记录
	 */
	private void setTranslucentStatus(boolean isTran) {
		// 直接加载
		if (!TextUtils.isEmpty(url)) {
			// A URL is stored as a ContentType 1 entry, the same form loadContent uses for URLs.
			if (!isTran) {
				WebTypeBean type = new WebTypeBean();
				type.ContentType = 1;
				type.ContentText = url;
				history.add(type);
			}
			// Only loads directly once the first pre-draw load is done, for example on the refresh
			// URL; this load goes straight to loadUrl without the token cookies.
			if(!pendingUrlLoad){
				mWeb.loadUrl(url);
			}
		} else {
			// 根据类型拉取数据
			if (!TextUtils.isEmpty(webType)) {
				// With no URL, the content is fetched by type code; with neither, the error page
				// is shown.
				requestWebContent(webType);
			} else {
				// 回复缺省
				registerResumeCallback();
			}
		}
	}

	/**
	 * 请求网页内容
	 * 
	 * @param webType
	 */
	private void requestWebContent(String webType) {
		// Shows a progress dialog tied to the content request and closes it in both callbacks.
		showProgress(ApiHelper.requestContent(this, webType, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				try {
					// Parses the response into BaseResponseBean<WebTypeBean>; Data is appended to
					// history before loading so back can return to it. Missing data or any parse
					// error shows the error page.
					BaseResponseBean<WebTypeBean> info = new Gson().fromJson(json.toString(), new TypeToken<BaseResponseBean<WebTypeBean>>() {
					}.getType());
					if (info != null && info.Data != null) {
						history.add(info.Data);
						loadContent(info.Data);
					} else {
						registerResumeCallback();
					}
				} catch (Exception e) {
					e.printStackTrace();
					registerResumeCallback();
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				// A failed request shows the error page instead of leaving a blank view.
				closeProgress();
				registerResumeCallback();
			}

		}), false);

	}

	/**
	 * 加载内容
	 */
	private void loadContent(WebTypeBean typeBean) {
		// Whitespace-only content counts as empty and shows the error page.
		if(TextUtils.isEmpty(typeBean.ContentText.trim())){
			registerResumeCallback();
			return;
		}
		// ContentType 1 is a URL loaded with cookies, 2 does nothing, 3 is inline HTML, 4 is an
		// image saved under the current title, and any other value shows the error page.
		switch (typeBean.ContentType) {
		case 1:
			loadUrlWithCookies(typeBean.ContentText);
			break;
		case 2:
			break;
		case 3:
			if (typeBean.ContentText.contains("</head>")) {
				// Inserts the token meta tag just before the first closing head tag; for example
				// "<head><title>x</title></head><body/>" becomes "<head><title>x</title><meta
				// name="token" content="T"/></head><body/>" for token T. HTML without a closing
				// head tag is loaded unchanged.
				typeBean.ContentText = typeBean.ContentText.substring(0, typeBean.ContentText.indexOf("</head>"))
						+ String.format(tokenMetaFormat, AppConfig.token)
						+ typeBean.ContentText.subSequence(typeBean.ContentText.indexOf("</head>"), typeBean.ContentText.length());
			}
			mWeb.loadDataWithBaseURL("", typeBean.ContentText, "text/html", "UTF-8", "");
			// When the Intent carried a download code, the title-bar text button fetches that code
			// as new content, which also adds it to history.
			if(!TextUtils.isEmpty(downloadUrl)){
				TextView textView = (TextView) findViewById(R.id.webview_title_opt);
				textView.setVisibility(View.VISIBLE);
				textView.setText(ResourceUtils.getStringById(R.string.download));
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						requestWebContent(downloadUrl);
					}
				});
			}
			break;
		case 4:
			ImageSaver.downloadImage(this, typeBean.ContentText,mWebTitle.getText().toString().trim());
			break;
		default:
			registerResumeCallback();
			break;
		}
	}

	/**
	 * 追加Cookie并加载Url
	 * @param url
	 */
	private void loadUrlWithCookies(String url) {
		// The token goes both into the query string and into a cookie for the built URL.
		String requestUrl = buildUrl(url);
		// createInstance must run before getInstance().sync() below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// 用户token
		cookieManager.setCookie(requestUrl, "token=" + AppConfig.token);
		// WebView尺寸
		cookieManager.setCookie(requestUrl, webWidth+"");
		cookieManager.setCookie(requestUrl, webHeight+"");
		// Syncs the cookie store before the load so the first request carries the cookies.
		CookieSyncManager.getInstance().sync();
		mWeb.loadUrl(requestUrl);
	}

	/**
	 * 构建请求的URL
	 * @param url
	 */
	private String buildUrl(String url) {
		String requestUrl;
		if(TextUtils.isEmpty(url)){
			requestUrl = errorPageUrl;
		}else{
			if(url.contains("?")){
				requestUrl = url + "&token=" + AppConfig.token;
			}else{
				requestUrl = url + "?token=" + AppConfig.token;
			}
			if(!url.contains("http://") && !url.contains("https://")){
				requestUrl = "http://" + requestUrl;
			}
		}
		return requestUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here so it follows goBackOrFinish; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 1) 如果网页设置了自定义返回, 那么调用网页的返回方法, 否则
	 * 2) 如果WebView可以返回, 显示关闭按钮并回退浏览记录, 否则
	 * 3) 关闭当前页面
	 */
	private void goBackOrFinish() {
		// With custom back on, the page's window.ikngHistory function decides what back does, so
		// the page must define it.
		if(customBackEnabled && mWeb != null){
			mWeb.loadUrl("javascript:window.ikngHistory()");
		}else if (mWeb.canGoBack()) {
			// The close button appears once the user has stepped back, giving a direct way out.
			mWebClose.setVisibility(View.VISIBLE);
			int historySize = history.size();
			// For history [A, B, C], size 3, entry B is reloaded and C removed, leaving [A, B];
			// reloading through loadContent adds nothing to history. With one entry or none, the
			// WebView's own back list is used.
			if (historySize > 1) {
				loadContent(history.get(historySize - 2));
				history.remove(historySize - 1);
			} else {
				mWeb.goBack();
			}

		} else {
			finish();
		}
	}

	/**
	 * Removes all decor view children before finishing, detaching the WebView from the window
	 * first.
	 */
	@Override
	public void finish() {
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		super.finish();
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed and history set to null, so no callback may touch either after
		// this point.
		super.onDestroy();
		mWeb.setVisibility(View.GONE);
		mWeb.destroy();
		history.clear();
		history = null;
	}

	/************************** WebView初始化设置 *********************************/
	/**
	 * 初始化WebSettings
	 */
	private void initWebSettings() {
		// JavaScript, DOM storage, database storage, file access, geolocation and zoom are all on,
		// and wide viewport lets pages set their own width.
		WebSettings mWebSettings = mWeb.getSettings();
		/* 启用支持Javascript与设置是否允许Javascript打开窗口 */
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setPluginState(WebSettings.PluginState.ON);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setGeolocationEnabled(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setDomStorageEnabled(true);
		/* 开启缩放与页面自适应屏幕 */
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setUseWideViewPort(true);
		/* 开启数据库存储 */
		mWebSettings.setDatabaseEnabled(true);
		// Database storage lives in the app-private "database" directory.
		mWebSettings.setDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		mWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimate, so a database estimated at 5 MB may use 10 MB.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Grants location to every origin for this request only; false means the grant is
				// not remembered.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 percent and reappears for any later load below it.
				mProgressBar.setProgress(newProgress);
				if (newProgress >= 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty page titles are ignored so the Intent title stays.
				if (!TextUtils.isEmpty(title)) {
					mWebTitle.setText(title);
				}
			}

			// The three openFileChooser overloads match the signatures older WebView versions call
			// for file inputs, without @Override.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// Only one upload may be pending; a second request is ignored while one waits.
				if (filePathCallback != null) {
					return;
				}
				filePathCallback = uploadMsg;
				WebViewActivity.this.startFileChooser("");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				if (filePathCallback != null) {
					return;
				}
				filePathCallback = uploadMsg;
				WebViewActivity.this.startFileChooser(acceptType);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// The capture hint is ignored; the accept type alone picks the capture apps.
				openFileChooser(uploadMsg, acceptType);
			}
		});
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error replaces the page with the bundled error page.
				registerResumeCallback();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never loads a URL by itself and each branch
				// below handles it.
				super.shouldOverrideUrlLoading(view, url);
				// mailto: links are handed to an external viewer through ACTION_VIEW.
				if (url.startsWith("mailto:") || url.startsWith("") || url.startsWith("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("intent:")) {
					// intent: URLs are rewritten and started by openIntentUrl.
					openIntentUrl(url);
				} else if (url.endsWith(".apk")) {
					// APK links are handed to the system and this activity finishes.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					finish();
				} else if (url.equals("http://refresh/")) {
					// The refresh URL reloads the initial content, passing true so history gains
					// no new entry.
					setTranslucentStatus(true);
				} else {
					// Other URLs are recorded in history and loaded in place, without the token
					// cookies.
					WebTypeBean type = new WebTypeBean();
					type.ContentType = 1;
					type.ContentText = url;
					history.add(type);
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	/**
	 * 调起Intent进行处理
	 */
	private void openIntentUrl(String url) {
		int split = url.indexOf('#');
		if (split != -1) {
			String started = "";
			started += url.subSequence("intent://".length(), split);
			try {
				Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(started));
				startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/************************** 文件上传选择 *********************************/
	private void startFileChooser(String acceptType) {
		// A fresh base path per launch: cache path plus the current millisecond count, with no
		// extension yet.
		cameraFilePath = FileUtils.getCachePath() + System.currentTimeMillis();
		startActivityForResult(createFileChooserIntent(acceptType), requestCodeChoice);
	}

	private Intent createFileChooserIntent(String acceptType) {
		List<Intent> intentList = new ArrayList<Intent>();
		Intent chooserIntent;
		// An empty or null accept type offers both camera and video capture, image/ and video/
		// types offer only their capture apps, and any other type offers only the document picker.
		if (acceptType == null || acceptType.equals("")) {
			intentList.addAll(getImageCaptureIntents("image/*"));
			intentList.addAll(getVideoCaptureIntents("video/*"));
			acceptType = "";
		} else if (acceptType.startsWith("image/")) {
			intentList.addAll(getImageCaptureIntents(acceptType));
		} else if (acceptType.startsWith("video/")) {
			intentList.addAll(getVideoCaptureIntents(acceptType));
		}
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(acceptType);
		chooserIntent = Intent.createChooser(i, "");
		// Capture apps are added as extra initial choices next to the GET_CONTENT picker.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
		return chooserIntent;
	}

	private List<Intent> getImageCaptureIntents(String mimeType) {
		// One explicit intent per installed camera app, each told to write into the shared capture
		// file.
		List<Intent> intentList = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(captureIntent, 0);
		for (ResolveInfo resInfo : resolveInfoList) {
			String packageName = resInfo.activityInfo.packageName;
			String activityName = resInfo.activityInfo.name;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(packageName, activityName));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, createOutputUri(mimeType));
			intentList.add(intent);
		}
		return intentList;
	}

	private List<Intent> getVideoCaptureIntents(String mimeType) {
		// Same as the image list, but for video capture apps.
		List<Intent> intentList = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(captureIntent, 0);
		for (ResolveInfo resInfo : resolveInfoList) {
			String packageName = resInfo.activityInfo.packageName;
			String activityName = resInfo.activityInfo.name;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(packageName, activityName));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, createOutputUri(mimeType));
			intentList.add(intent);
		}
		return intentList;
	}

	private Uri createOutputUri(String mimeType) {
		// Creates the parent folders so the capture app can write the file.
		File path = new File(cameraFilePath).getParentFile();
		if (!path.exists()) {
			path.mkdirs();
		}
		// Every capture app of one chooser writes the one file that the result reads back.
		if (new File(cameraFilePath).getName().contains(".")) {
			return Uri.fromFile(new File(cameraFilePath));
		}
		// The first call fixes the extension: "cache/123" becomes "cache/123.jpg" for an image
		// type, and later calls see the dot and reuse it. With an empty accept type the image
		// intents are built first, so the video intents get the same .jpg path.
		if (mimeType.startsWith("image/")) {
			cameraFilePath = cameraFilePath + ".jpg";
		} else if (mimeType.startsWith("video/")) {
			cameraFilePath = cameraFilePath + "";
		}
		return Uri.fromFile(new File(cameraFilePath));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCodeChoice) {
			// A result with no pending callback is ignored.
			if (filePathCallback == null) {
				return;
			}
			if (resultCode != RESULT_OK) {
				// Cancelling delivers null so the page's file input resets and can be used again.
				filePathCallback.onReceiveValue(null);
			} else {
				Uri result = null;
				if (data != null && resultCode == RESULT_OK) {
					result = data.getData();
				}
				// Capture apps that wrote to the output file usually return no data, so the
				// captured file is used when it exists, after a media-scanner broadcast makes it
				// visible to other apps.
				if (result == null && data == null) {
					File cameraFile = new File(cameraFilePath);
					if (cameraFile.exists()) {
						Uri capturedUri = Uri.fromFile(cameraFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, capturedUri));
						result = capturedUri;
					}
				}
				filePathCallback.onReceiveValue(result);
			}
			// Cleared after every result so the next file input can open a chooser.
			filePathCallback = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/************************** 标题栏事件处理 *********************************/
	@OnClick({ R.id.title_back, R.id.title_close })
	private void onClick(View v) {
		// The title-bar back button acts like the back key; the close button finishes at once.
		switch (v.getId()) {
		case R.id.title_back:
			goBackOrFinish();
			break;
		case R.id.title_close:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the UI thread during construction, so each case here runs on the UI thread
	 * whatever thread posted the message.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case METHOD_TYPE_GOODS_DETAIL:
				// Starts the product detail screen with the page's id as productCode.
				if(msg.obj != null){
					WebProductBean pojo = (WebProductBean) msg.obj;
					Intent intent = new Intent(WebViewActivity.this, ProductDetailActivity.class);
					intent.putExtra("productCode", pojo.id);
					if(intent != null){
						startActivity(intent);
					}
				}
				break;
			case METHOD_TYPE_CITY_GOODS_DETAIL:
				if(msg.obj != null){
					WebProductBean pojo = (WebProductBean) msg.obj;
					Intent intent = new Intent(WebViewActivity.this, GoodsDetailActivity.class);
					intent.putExtra("product_id", pojo.id);
					if(intent != null){
						startActivity(intent);
					}
				}
				break;
			case METHOD_TYPE_ENTERPRISE_DETAIL:
				// An id of 0 means none was given, so no screen opens.
				if(msg.arg1 != 0){
					Intent intent = new Intent(WebViewActivity.this,BusinessDetailActivity.class);
					intent.putExtra("shop_id", msg.arg1);
					startActivity(intent);
				}
				break;
			case METHOD_TYPE_CITY_ENTERPRISE_DETAIL:
				if(msg.arg1 != 0){
					Intent intent = new Intent(WebViewActivity.this,ShopDetailActivity.class);
					intent.putExtra("product_id", msg.arg1);
					startActivity(intent);
				}
				break;
			case METHOD_TYPE_ADVERT_DETAIL:
				if(msg.arg1 != 0){
					Intent intent = new Intent(WebViewActivity.this,WatchNormalAdvertDetailActivity.class);
					// The advert screen gets fixed values for every extra except advert_code.
					intent.putExtra("throw_code", 0L);
					intent.putExtra("advert_code", msg.arg1);
					intent.putExtra("come_from", 0);
					intent.putExtra("look_type", 20);
					startActivity(intent);
				}
				break;
			case METHOD_TYPE_SHARE_NORMAL_DETAIL:
				if (msg.obj != null && msg.obj instanceof String) {
					ApiHelper.shareByKeyOnly(WebViewActivity.this, (String) msg.obj);
				}
				break;
			case METHOD_TYPE_SHARE_CUSTOM_DETAIL:
				if (msg.obj != null && msg.obj instanceof PropertyBean) {
					ShareHelper.showShare(WebViewActivity.this, (PropertyBean) msg.obj);
				}
				break;
			case METHOD_TYPE_SHARE_COMMON_DETAIL:
				if (msg.obj != null && msg.obj instanceof PropertyBean) {
					// The page's targets list travels in the message data under "hiddenList".
					ShareHelper.showShareWithPlatforms(WebViewActivity.this, (PropertyBean) msg.obj,msg.getData().getIntegerArrayList("hiddenList"));
				}
				break;
			case METHOD_TYPE_SHARE_BY_KEY:
				if (msg.obj != null && msg.obj instanceof String) {
					ApiHelper.shareByIds(WebViewActivity.this, (String)msg.obj,msg.getData().getIntegerArrayList("targets"));
				}
				break;
			// Opens the user VIP purchase screen.
			case METHOD_TYPE_BUY_CUSTOMER_VIP:
				startActivity(new Intent(WebViewActivity.this, UserVipActivity.class));
				break;
			case METHOD_TYPE_CLOSE_PAGE:
				WebViewActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示网页的标题栏菜单
	 */
	private void registerNetworkReceiver() {
		// Runs the page's Inkey.titleBarMenu.show script, so the menu itself is drawn by the page.
		if(mWeb != null){
			mWeb.loadUrl("javascript:Inkey.titleBarMenu.show()");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API level 11, so older versions skip them.
		if(AppConfig.sdkVersion > 10){
			mWeb.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(AppConfig.sdkVersion > 10){
			mWeb.onResume();
		}
	}
	
	public void shareForCommon(String title,String content,String pictureUrl,String clickUrl,ArrayList<Integer> targets, ShareDataBean pojo) {
		// clickUrl fills titleUrl, siteUrl and ClickUrl; both share callbacks receive pojo, which
		// may be null.
		PropertyBean bean = new PropertyBean();
		bean.Content = content;
		bean.titleUrl = clickUrl;
		bean.Title = title;
		bean.siteUrl = clickUrl;
		bean.ClickUrl = clickUrl;
		bean.site = getString(R.string.app_name);
		bean.PictureUrl = pictureUrl;
		bean.callback = new ShareStatusReporter(this, pojo);
		bean.callbackResult = new ShareResultListener(this, pojo, true);
		// Handed to messageHandler so the share dialog opens on the UI thread, with targets in the
		// data bundle.
		Message message = Message.obtain();
		message.what = METHOD_TYPE_SHARE_COMMON_DETAIL;
		message.obj = bean;
		
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("hiddenList", targets);
		message.setData(bundle);
		
		messageHandler.sendMessage(message);
	}
	
	public void shareByAttr(String title,String content,String pictureUrl,String clickUrl, ShareDataBean pojo) {
		// Same bean as shareForCommon, without a platform list.
		PropertyBean bean = new PropertyBean();
		bean.Content = content;
		bean.titleUrl = clickUrl;
		bean.Title = title;
		bean.siteUrl = clickUrl;
		bean.ClickUrl = clickUrl;
		bean.site = getString(R.string.app_name);
		bean.PictureUrl = pictureUrl;
		bean.callback = new ShareStatusReporter(this, pojo);
		bean.callbackResult = new ShareResultListener(this, pojo, true);
		Message message = Message.obtain();
		message.what = METHOD_TYPE_SHARE_CUSTOM_DETAIL;
		message.obj = bean;
		messageHandler.sendMessage(message);
	}
	
	public void shareByKey(String key) {
		// The key is resolved and shared by ApiHelper in messageHandler.
		Message message = Message.obtain();
		message.what = METHOD_TYPE_SHARE_NORMAL_DETAIL;
		message.obj = key;
		messageHandler.sendMessage(message);
	}

	public void shareByKey(String key,ArrayList<Integer> targets) {
		// The key travels as obj and the target list under "targets" in the data bundle.
		Message message = Message.obtain();
		message.what = METHOD_TYPE_SHARE_BY_KEY;
		message.obj = key;
		
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("targets", targets);
		message.setData(bundle);
		
		messageHandler.sendMessage(message);
	}
	
	public void showEnterprise(int id, int readonly) {
		// The id goes in arg1, which messageHandler checks for 0 before opening the screen.
		Message message = Message.obtain();
		message.what = METHOD_TYPE_ENTERPRISE_DETAIL;
		message.arg1 = id;
		message.arg2 = readonly;
		messageHandler.sendMessage(message);
	}
	
	public void showCityEnterprise(int id, int readonly) {
		// Like showEnterprise, but the handler opens the shop detail screen.
		Message message = Message.obtain();
		message.what = METHOD_TYPE_CITY_ENTERPRISE_DETAIL;
		message.arg1 = id;
		message.arg2 = readonly;
		messageHandler.sendMessage(message);
	}
	
	public void showAdvert(int id, int readonly) {
		// The id goes in arg1 and becomes advert_code in messageHandler.
		Message message = Message.obtain();
		message.what = METHOD_TYPE_ADVERT_DETAIL;
		message.arg1 = id;
		message.arg2 = readonly;
		messageHandler.sendMessage(message);
	}
	
	/**
	 * 进入商品详情页
	 * @param productId
	 */
	private void sendProductDetail(int type,int productId,int advertId, int readonly){
		// Packs the page's values into a WebProductBean; messageHandler passes pojo.id on as
		// productCode.
		WebProductBean pojo = new WebProductBean();
		pojo.type = type;
		pojo.id = productId;
		pojo.advertId = advertId;
		pojo.readonly = readonly;
		Message message = Message.obtain();
		message.what = METHOD_TYPE_GOODS_DETAIL;
		message.obj = pojo;
		messageHandler.sendMessage(message);
	}
	
	private void sendGoodsDetail(int type,int productId,int advertId, int readonly){
		// Like sendProductDetail, but the handler opens the goods screen with product_id.
		WebProductBean pojo = new WebProductBean();
		pojo.type = type;
		pojo.id = productId;
		pojo.advertId = advertId;
		pojo.readonly = readonly;
		Message message = Message.obtain();
		message.what = METHOD_TYPE_CITY_GOODS_DETAIL;
		message.obj = pojo;
		messageHandler.sendMessage(message);
	}
	
	public void setRightViewVisible(final boolean isVisible){
		// Posted to the UI thread because the page's showMenu call arrives on a bridge thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(rightContentView != null){
					rightContentView.setVisibility(isVisible?View.VISIBLE:View.GONE);
				}
			}
		});
	}
	
	/**
	 * 根据参数打开对应的页面
	 * @param context
	 * @param params
	 */
	public void handleOpenActivity(Context context, JSONObject params){
		// Null or empty parameters show a "wrong parameters" toast instead of starting anything.
		if(params == null || params.length() < 1){
			ToastUtils.show(context, R.string.web_params_wrong);
			return;
		}
		try {
			// "path" must be a full class name in this app; an unknown name throws
			// ClassNotFoundException, which ends in the catch block with the toast.
			Class<?> temp = Class.forName(params.optString("path"));
			if(temp != null){
				Intent mIntent = new Intent(context,temp);
				// "params" is an array of objects whose keys become extras; for example
				// [{"id":5,"tags":["x","y"]}] adds an int extra id of 5 and a string list extra
				// tags.
				JSONArray paramsContent = params.optJSONArray("params");
				if(paramsContent != null){
					JSONObject item;
					for(int index = 0,size = paramsContent.length();index < size;index++){
						item = paramsContent.optJSONObject(index);
						String key;
						Object itemValue;
						Iterator<String> iterator = item.keys();
						while(iterator != null && iterator.hasNext()){
							key = iterator.next();
							itemValue = item.opt(key);
							// Empty arrays are skipped, and values of other kinds, such as nested
							// objects, go to handleSingleParamAdd, which adds nothing for them.
							if(itemValue != null && itemValue instanceof JSONArray){
								JSONArray array = (JSONArray) itemValue;
								if(array.length() >0){
									handleArrayParamAdd(mIntent, key, array);
								}
							}else if(itemValue != null){
								handleSingleParamAdd(mIntent, key, itemValue);
							}
						}
					}
				}
				context.startActivity(mIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(context, R.string.web_params_wrong);
		}
	}
	
	/**
	 * 处理数组参数的添加
	 * @param mIntent
	 * @param key
	 * @param array
	 */
	public static void handleArrayParamAdd(Intent mIntent, String key, JSONArray array) {
		// The first element fixes the extra's type, so [1, 2] becomes int[]{1, 2}. A later element
		// of another type, as in [1, 3000000000] where the second is a Long, throws
		// ClassCastException, which is not caught here and reaches the caller's catch block.
		int length = array.length();
		if(length < 1){
			return;
		}
		boolean isString = false;
		boolean isBoolean = false;
		boolean isInt = false;
		boolean isFloat = false;
		boolean isDouble = false;
		boolean isLong = false;
		Object itemValue = null;
		try {
			itemValue = array.get(0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Any first element of another kind, such as a JSON object, leaves every flag false, so no
		// extra is added.
		if(itemValue instanceof String){
			isString = true;
		}else if(itemValue instanceof Boolean){
			isBoolean = true;
		}else if(itemValue instanceof Integer){
			isInt = true;
		}else if(itemValue instanceof Long){
			isLong = true;
		}else if(itemValue instanceof Float){
			isFloat = true;
		}else if(itemValue instanceof Double){
			isDouble = true;
		}
		if (isString) {
			// Strings go in as an ArrayList extra, the other kinds as primitive arrays.
			ArrayList<String> dataList = new ArrayList<String>(array.length());
			for(int index = 0;index < length;index++){
				try {
					dataList.add((String) array.get(index));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mIntent.putStringArrayListExtra(key, dataList);
		} else if (isBoolean) {
			boolean[] dataList = new boolean[array.length()];
			for(int index = 0;index < length;index++){
				try {
					dataList[index] = (Boolean) array.get(index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mIntent.putExtra(key, dataList);
		} else if (isInt) {
			int[] dataList = new int[array.length()];
			for(int index = 0;index < length;index++){
				try {
					dataList[index] = (Integer) array.get(index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mIntent.putExtra(key, dataList);
		} else if (isLong) {
			long[] dataList = new long[array.length()];
			for(int index = 0;index < length;index++){
				try {
					dataList[index] = (Long) array.get(index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mIntent.putExtra(key, dataList);
		} else if (isFloat) {
			float[] dataList = new float[array.length()];
			for(int index = 0;index < length;index++){
				try {
					dataList[index] = (Float) array.get(index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mIntent.putExtra(key, dataList);
		} else if (isDouble) {
			double[] dataList = new double[array.length()];
			for(int index = 0;index < length;index++){
				try {
					dataList[index] = (Double) array.get(index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mIntent.putExtra(key, dataList);
		} 
	}

	/**
	 * 参数添加
	 * @param mIntent
	 * @param key
	 * @param itemValue
	 */
	public static void handleSingleParamAdd(Intent mIntent, String key, Object itemValue) {
		boolean isString = false;
		boolean isBoolean = false;
		boolean isInt = false;
		boolean isFloat = false;
		boolean isDouble = false;
		boolean isLong = false;
		// Each boxed value is unboxed into the matching putExtra overload; values of any other
		// type add nothing.
		if(itemValue instanceof String){
			isString = true;
		}else if(itemValue instanceof Boolean){
			isBoolean = true;
		}else if(itemValue instanceof Integer){
			isInt = true;
		}else if(itemValue instanceof Long){
			isLong = true;
		}else if(itemValue instanceof Float){
			isFloat = true;
		}else if(itemValue instanceof Double){
			isDouble = true;
		}
		if (isString) {
			mIntent.putExtra(key, (String) itemValue);
		}else if (isBoolean) {
			mIntent.putExtra(key, (Boolean) itemValue);
		} else if (isInt) {
			mIntent.putExtra(key, (Integer) itemValue);
		} else if (isLong) {
			mIntent.putExtra(key, (Long) itemValue);
		} else if (isFloat) {
			mIntent.putExtra(key, (Float) itemValue);
		} else if (isDouble) {
			mIntent.putExtra(key, (Double) itemValue);
		} 
	}
}
