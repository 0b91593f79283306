/*
 * Decides on launch whether to show a swipeable two-page guide or a splash screen, then hands off
 * to the main screen or the register/login entry screen. A per-version flag read from ConfigStore
 * picks the path. If it is unset, the guide appears and its login button sets the flag. If it is
 * set, the splash path posts an update check, may show an update dialog, then tries an automatic
 * login from stored credentials. Each branch then ends in startMain, which shows the splash with a
 * countdown before setTranslucentStatus starts the next activity and finishes this one.
 */
package com.mm.advert.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.account.AccountHelper;
import com.mm.advert.account.RegistLoginEntryActivity;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.push.PushBindHelper;
import com.mm.advert.update.DownloadService;
import com.mm.advert.watch.circle.mine.CircleContactManager;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.common.webview.WebViewController;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.NetworkUtils;
import com.mz.platform.util.QqHelper;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SoundPlayer;
import com.mz.platform.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.startup.StartupManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class GuidActivity extends BaseActivity {


    /**
     * Shared ConfigStore for every flag and credential used here; assigned first in
     * addViewIntoContent, so nothing below may use it before that runs.
     */
    private ConfigStore prefs;

    /**
     * Launcher broadcast action sent by registerNetworkReceiver to remove the app's home-screen
     * shortcut.
     */
    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private ImageView splashImage;
    private SoundPlayer splashPlayer;
    private TextView skipView;
    /**
     * Seconds left on the skip label; countdownTask lowers it once per second before showing it.
     */
    private int skipCountdown = 5;
    private final Handler handler = new Handler();
    /**
     * Starting from 5, each run shows 4, 3, 2, then 1 after one more second each, and the run that
     * brings the count to 0 navigates, so navigation comes about five seconds after showSplash. It
     * also navigates at once if skipView is null.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            skipCountdown--;
            if (skipView != null && skipCountdown > 0) {
                skipView.setText(ResourceUtils.getStringById(R.string.skip) + " " + skipCountdown);
                if (skipView.getVisibility() != RelativeLayout.VISIBLE) {
                    skipView.setVisibility(RelativeLayout.VISIBLE);
                }
                handler.postDelayed(this, 1000);
            } else {
                setTranslucentStatus(toMainAfterSplash);
            }
        }
    };

    /**
     * Holds showSplash's toMain argument so countdownTask, which is created before any splash is
     * shown, knows which activity to open.
     */
    private boolean toMainAfterSplash = false;
    /**
     * The splash fades in from fully transparent to opaque over 800 ms; setFillAfter keeps it
     * opaque after the animation ends.
     */
    private void showSplash(final SplashScreenBean splash, final boolean toMain) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        animation.setFillAfter(true);

        // Only a bean with a picture URL gets a remote image and a click handler; a null bean or
        // an empty URL shows the bundled default_splash.
        if (splash != null && !TextUtils.isEmpty(splash.PictureUrl)) {
            splashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the splash opens LinkUrl in any app that handles ACTION_VIEW, and
                    // only when a link is set; the countdown keeps running.
                    if (!TextUtils.isEmpty(splash.LinkUrl)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(splash.LinkUrl));
                        startActivity(intent);
                    }
                }
            });
            // Clears the layout's background so only the loaded bitmap, or the fallback on
            // failure, is drawn once loading ends.
            splashImage.setBackgroundDrawable(null);
            ImageLoader.getInstance(this).loadImage(splash.PictureUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    splashImage.setImageBitmap(loadedImage);
                }

                // A failed download still leaves a picture on screen by falling back to the
                // bundled splash image.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    splashImage.setImageResource(R.drawable.default_splash);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            splashImage.setImageResource(R.drawable.default_splash);
        }
        splashImage.startAnimation(animation);
        splashImage.setVisibility(RelativeLayout.VISIBLE);

        toMainAfterSplash = toMain;
        // The countdown and the skip tap both end in setTranslucentStatus, which removes the
        // pending countdownTask, so only one of them starts an activity.
        if (skipView != null) {
            handler.postDelayed(countdownTask, 1000);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTranslucentStatus(toMain);
                }
            });
        }
        // splashPlayer is created only on the configLoaded path; that is the only path that
        // reaches startMain and therefore this call.
        splashPlayer.playSound();
    }

    private ViewPager guidePager;
    private ArrayList<View> guidePages;
    private TextView loginButton;
    private TextView agreementLink;
    private CheckBox agreeCheckBox;
    private Intent intent;
    public static final String AUTO_LOGIN = "autoLogin";
    /**
     * True when the current app version has already passed the guide; read in addViewIntoContent
     * and used again by onKeyDown.
     */
    private boolean configLoaded;

    @Override
    public void addViewIntoContent() {
        prefs = ConfigStore.getInstance(this);

        // In debug builds a server location stored in preferences replaces the default;
        // AppConfig.serverLocation is kept when nothing is stored.
        if (AppConfig.isDebug) {
            AppConfig.serverLocation = prefs.getInt("server_location_switch", AppConfig.serverLocation);
        }
        StartupManager.getInstance().start();

        PushBindHelper.saveBindFlag(this, false);
        QqHelper.init();

        FileUtils.init();

        // 定位
        ((AdvertApplication) getApplication()).beginLocation();

        // The launch intent is kept only when it carries a non-empty notificationMsgId. Its extras
        // then reach the next activity, because later steps reuse this object and only change its
        // class.
        intent = getIntent();
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("notificationMsgId"))) {
            intent = new Intent();
        }

        // On the first run this removes and then reinstalls the launcher shortcut, and sets the
        // flag so later launches skip both broadcasts.
        boolean createdShortCutNew = prefs.getBoolean("create_short_cut_new", false);
        if (!createdShortCutNew) {
            registerNetworkReceiver();
            applyStatusBarStyle();
            prefs.putBoolean("create_short_cut_new", true);
        }

        // The key joins the app version to a fixed suffix, so each new version starts with the
        // flag unset and shows the guide again.
        configLoaded = prefs.getBoolean(AppConfig.appVersion + "loadconfigure", false);
        if (configLoaded) {
            splashPlayer = new SoundPlayer(GuidActivity.this, R.raw.splash);
            setContentView(R.layout.activity_splash_screen);
            splashImage = (ImageView) findViewById(R.id.flash_img);
            skipView = (TextView) findViewById(R.id.record_time);
            unregisterResumeCallback();
        } else {
            clearAppCache();

            PushBindHelper.saveBindFlag(this, false);
            // applyStatusBarStyle itself sets create_short_cut, so this install runs only when
            // create_short_cut_new is set but create_short_cut is not.
            boolean createdShortCut = prefs.getBoolean("create_short_cut", false);
            if (!createdShortCut) {
                applyStatusBarStyle();
            }
            setContentView(R.layout.guide);
            registerResumeCallback();
        }

    }

    private void showUpdateDialog(final UpdateBean update) {
        // The cache is cleared before the dialog appears, whichever button the user later picks.
        if (update.clearCache) {
            clearAppCache();
        }
        final ConfirmDialog dialog = new ConfirmDialog(GuidActivity.this, update.Content, R.string.about_has_new_version);
        // The dialog cannot be cancelled, so the user must choose one of its two buttons to go on.
        dialog.setCancelable(false);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setPositiveButton(R.string.right_now_update, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // The download service starts only when a download URL is present; the choice
                // between login and clearExit below does not depend on it.
                if (!TextUtils.isEmpty(update.Downurl)) {
                    Intent intent = new Intent(GuidActivity.this, DownloadService.class);
                    intent.putExtra("downloadUrl", update.Downurl);
                    startService(intent);
                }
                // Status 2 lets the app go on to the login check after either button. Any other
                // status calls BaseActivity.clearExit() instead.
                if (update.Status == 2) {
                    // 登录
                    checkAutoLogin();
                } else {
                    BaseActivity.clearExit();
                }
            }
        });
        dialog.setNegativeButton(R.string.delay_update, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                if (update.Status == 2) {
                    checkAutoLogin();
                } else {
                    BaseActivity.clearExit();
                }
            }
        });
        dialog.show();
    }

    private void setTranslucentStatus(boolean toMain) {
        // Removing the pending countdown first stops a skip tap and the timer from both starting
        // an activity.
        handler.removeCallbacks(countdownTask);

        // toMain is true only when startMain was called after a successful automatic login; every
        // other route lands on RegistLoginEntryActivity.
        if (toMain) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, RegistLoginEntryActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void registerNetworkReceiver() {
        // Names the shortcut by app name and by a launcher intent aimed at this activity's class,
        // so the launcher can match the shortcut to remove.
        final Intent shortcutIntent = new Intent(ACTION_REMOVE_SHORTCUT);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(getPackageName(),
                getPackageName() + "." + getLocalClassName()));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutIntent);
    }

    private void applyStatusBarStyle() {
        final Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // The duplicate extra set to false asks the launcher not to add a second shortcut with the
        // same name.
        intent.putExtra("duplicate", false);
        final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setComponent(new ComponentName(getPackageName(),
                getPackageName() + "." + getLocalClassName()));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.logo);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        sendBroadcast(intent);
        // Records that the install broadcast was sent; addViewIntoContent checks this flag before
        // sending it again.
        prefs.putBoolean("create_short_cut", true);
    }

    private void registerResumeCallback() {
        LayoutInflater inflater = getLayoutInflater();
        guidePager = (ViewPager) findViewById(R.id.guidePages);
        guidePages = new ArrayList<View>();
        //将要分页显示的View装入数组中
        View buttonView = inflater.inflate(R.layout.guide_view2, null);
        // guide_view1 is page 0 and guide_view2, which holds the login button, agreement link and
        // checkbox, is page 1.
        View menuNoticeView = inflater.inflate(R.layout.guide_view1, null);
        guidePages.add(menuNoticeView);
        guidePages.add(buttonView);
        loginButton = (TextView) buttonView.findViewById(R.id.guid_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(GuidActivity.this, RegistLoginEntryActivity.class);
                startActivity(intent);
                // Setting the per-version flag before finish makes the next launch take the splash
                // and update-check path instead of the guide.
                prefs.putBoolean(AppConfig.appVersion + "loadconfigure", true);
                finish();
            }
        });
        agreementLink = (TextView) buttonView.findViewById(R.id.mz_registered_agreement);
        // Bitwise OR adds the underline flag and keeps the paint's other flags.
        agreementLink.getPaint().setFlags(agreementLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dialogView = LayoutInflater.from(GuidActivity.this).inflate(R.layout.layout_guide_login_protocol, null);
                TextView dialogSubmitView = (TextView) dialogView.findViewById(R.id.submit);
                WebView dialogWebView = (WebView) dialogView.findViewById(R.id.web);
                TextView dialogTitle = (TextView) dialogView.findViewById(R.id.web_title);
                ProgressBar pb = (ProgressBar) dialogView.findViewById(R.id.web_progress);
                final WebViewController loaderView = new WebViewController(GuidActivity.this, dialogWebView, dialogTitle, pb);
                final ConfirmDialog dialog = new ConfirmDialog(GuidActivity.this, dialogView);
                dialog.setCanceledOnTouchOutside(false);
                dialogSubmitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View value) {
                        dialog.dismiss();
                    }
                });
                // Loads the agreement page chosen by DigestKeys.digestKey1 into the dialog's
                // WebView; the submit button only closes the dialog.
                loaderView.loadRequest(DigestKeys.digestKey1);
                dialog.show();
            }
        });
        agreeCheckBox = (CheckBox) buttonView.findViewById(R.id.new_bind_exchange_good_exchange_method_post);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking enables the login button and sets a click listener that does the same
                // as the first one; unchecking only disables the button.
                if (agreeCheckBox.isChecked()) {
                    loginButton.setEnabled(true);
                    loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.setClass(GuidActivity.this, RegistLoginEntryActivity.class);
                            startActivity(intent);
                            prefs.putBoolean(AppConfig.appVersion + "loadconfigure", true);
                            finish();
                        }
                    });
                } else if (!agreeCheckBox.isChecked()) {
                    loginButton.setEnabled(false);
                }
            }
        });
        // Hooks up GuidPagerAdapter, which serves the two pages built above.
        guidePager.setAdapter(new GuidPagerAdapter());
    }

    private void unregisterResumeCallback() {
        // Posts to the update URL; a network or server error skips the update dialog and goes
        // straight to the login check.
        RequestManager.getInstance(this).post(ApiUrls.CHECK_UPDATE, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int httpCode, String error) {
                checkAutoLogin();
            }

            @Override
            public void onSuccess(JSONObject response) {
                final UpdateBean update = UpdateParser.parseUpdate(response.toString());
                // A response that parses to null, or one with Status 1, is treated as no update
                // needed.
                if (update != null && update.Status != 1) {
                    GuidActivity.this.showUpdateDialog(update);
                } else {
                    // 登录
                    checkAutoLogin();
                }
            }
        });
    }

    /**
     * Both a stored user name and a stored password are needed to try an automatic login; if
     * either is empty the splash leads to the login entry screen.
     */
    private void checkAutoLogin() {
        String userNameS = prefs.getString("userName", "");
        String userPwdS = prefs.getString("userPwd", "");
        if (TextUtils.isEmpty(userNameS) || TextUtils.isEmpty(userPwdS)) {
            startMain(false);
        } else {
            autoLogin();
        }
    }

    public void autoLogin() {
        // With no network, automatic login is not tried: startLogin shows a toast and goes on as a
        // failed login.
        if (!NetworkUtils.isNetworkConnected(GuidActivity.this)) {
            startLogin();
        } else {
            final ConfigStore configStore = ConfigStore.getInstance(GuidActivity.this);
            final String userName = configStore.getString("userName", "");
            final String passwd = configStore.getString("userPwd", "");
            AccountHelper.requestLogin(this, userName, passwd, new ApiRequestHandler<JSONObject>(this) {
                @Override
                public void onError(int httpCode, String reason) {
                    startLogin();
                }

                @Override
                public void onSuccess(JSONObject response) {

                    // The credentials are written back and the full response is saved under
                    // "login" before loadLoginBean runs, since the next lines read
                    // AppConfig.loginBean.
                    configStore.putString("userName", userName);
                    configStore.putString("userPwd", passwd);
                    // 将完整的登录信息保存。
                    configStore.putString("login", response.toString());
                    AccountHelper.loadLoginBean(GuidActivity.this);

                    // QQ binding runs only when the loaded login data has a QQ value.
                    if (!TextUtils.isEmpty(AppConfig.loginBean.QQ)) {
                        QqHelper.bindQq(GuidActivity.this, AppConfig.loginBean.QQ);
                    }
                    sendBroadcast(new Intent("com.mm.advert.push.broadcast"));
                    // startMain only shows the splash, so the contact sync below starts while the
                    // countdown runs, before navigation.
                    startMain(true);

                    CircleContactManager.getInstance().syncIfFirstLaunch(GuidActivity.this);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a queued countdownTask from starting an activity after this one is gone; the sound
        // player is released only if the splash path created it.
        handler.removeCallbacks(countdownTask);
        if (splashPlayer != null) {
            splashPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the splash and update-check path the back key is consumed, so the user cannot leave
        // before navigation; on the guide path back works as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && configLoaded) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void startLogin() {
        // Shows the auto-login-failed toast, then the splash, which leads to the register/login
        // entry screen.
        ToastUtils.show(GuidActivity.this, R.string.auto_login_failed);
        startMain(false);
    }

    public void startMain(boolean fromLogin) {
        // Reads the stored splash configuration from a file; parse failure or a missing file gives
        // a null bean and the default splash.
        String path = FileUtils.getSplashConfigPath();
        String data = FileUtils.readFile(path);
        SplashScreenBean splashBean = SplashScreenParser.parseSplashScreen(data);
        if (splashBean != null) {
            // The stored splash is used only when both dates are set, StartTime is not after now,
            // and EndTime is after now, as judged by DateUtils.isAfter on the parsed yyyy-MM-dd
            // values.
            if (!TextUtils.isEmpty(splashBean.EndTime) &&
                    !TextUtils.isEmpty(splashBean.StartTime) &&
                            !DateUtils.isAfter(DateUtils.parseDate(splashBean.StartTime, "yyyy-MM-dd"), new Date()) &&
                DateUtils.isAfter(DateUtils.parseDate(splashBean.EndTime, "yyyy-MM-dd"), new Date())) {
                showSplash(splashBean, fromLogin);
            } else {
                showSplash(null, fromLogin);
            }
        } else {
            showSplash(null, fromLogin);
        }
    }


    /**
     * Serves the fixed guidePages list to the ViewPager through the View-container overloads,
     * returning each page view itself as its key object.
     */
    class GuidPagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * Attaches the page stored at this position to the pager and returns that same view as the
         * item's key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(guidePages.get(position));
            return guidePages.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(guidePages.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return guidePages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough because instantiateItem returns the page view itself
            // as the key object.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so after recreation the pages are rebuilt from guidePages.
            return null;
        }

    }
}
