/*
 * Shows a normal advert inside the shared advert template and pays out silver when the user reads
 * its slogan core word. readAdvert posts the core word through AdvertApi.requestSloganAdvert. On
 * success it plays a falling-silver GIF, a sound and the score text; two handler tasks then start
 * the envelope animation after 500 ms and close the overlay and finish through buildTemplate after
 * 2 s. On error, the server code selects a toast, a pick-silver dialog shown at most once per day,
 * an immediate finish, or a shorter delayed close. The rewarded flag, set on success and before
 * each delayed close, decides whether finishing reports RESULT_OK.
 */
package com.mm.advert.watch;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.PermissionLackBean;
import com.mm.advert.watch.adverttemplate.AdvertTemplateActivity;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.SoundPlayer;
import com.mz.platform.util.StatisticsUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;

import java.util.Date;

import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class WatchNormalAdvertDetailActivity extends AdvertTemplateActivity {

    /**
     * Both delays are in milliseconds. The envelope animation starts 500 ms after the score
     * appears, the overlay closes at 2000 ms, and the error path closes after half that, 1000 ms.
     */
    private final static int OPEN_ANIM_DELAY = 500;
    private final static int CLOSE_ANIM_DELAY = 2 * 1000;

    private SoundPlayer writeSoundPlayer, readSoundPlayer, pickSoundPlayer;
    private boolean rewarded = false;


    /**
     * 广告分类
     */
    private long advertCategory;

    /**
     * 白银动图
     */
    private GifDrawable silverGif;

    /**
     * The GIF is loaded inside a try because decoding can fail for memory or native-library
     * reasons. On OutOfMemoryError the method returns before any overlay is shown; on a link or
     * class error the trace is printed and the overlay still appears, without the GIF.
     */
    private void startScoreAnimation(int score) {
        try {
            mTemplateGif.setImageResource(R.drawable.silver_falling);
            silverGif = (GifDrawable) mTemplateGif.getDrawable();
        } catch (OutOfMemoryError e) {
            // 发生OOM时，我们不继续加载下一个gif，不显示动画
            return;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();// 个别gif格式出现so库找不到的情况
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        // stop and reset rewind the drawable to its first frame before it starts. The listener
        // stops it again after a pass, so it plays once instead of looping.
        if (silverGif != null) {
            silverGif.stop();
            silverGif.reset();
            silverGif.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted() {
                    if (silverGif != null) {
                        silverGif.stop();
                    }
                }
            });
        }

        mRlTemplateAnim.setVisibility(View.VISIBLE);

        mLlTemplateOpenAnim.setVisibility(View.INVISIBLE);

        if (silverGif != null) {
            silverGif.start();
        }
        // The sound plays only when the stored "voiceSwitch" preference is true, which is also its
        // value when it has never been set.
        if (ConfigStore.getInstance(this).getBoolean("voiceSwitch", true)) {
            writeSoundPlayer.playSound();
        }

        mTvTemplateScroe.setText(String.format(getString(R.string.WatchAdvertDetailActivity_score_add), score));

        // A new OpenAnimTask is made on every call, while the close task is created once and
        // reused. onDestroy removes whichever instances these fields hold at that time.
        openAnimTask = new OpenAnimTask();
        handler.postDelayed(openAnimTask, OPEN_ANIM_DELAY);

        if (closeAnimTask == null) {
            closeAnimTask = new CloseAnimTask();
        }
        handler.postDelayed(closeAnimTask, CLOSE_ANIM_DELAY);
    }

    /**
     * earnAmount is accepted but no branch reads it. Most branches toast the server description;
     * 2209 toasts a local string instead. After the toast, a branch either finishes at once with
     * result 2016 (32001), stops there (2208, 2209), or schedules the 1 s close through
     * registerResumeCallback.
     */
    private void handleErrorCode(int errorCode, String errorDesc, int earnAmount) {
        switch (errorCode) {
            case 32001: {
                ToastUtils.show(this, errorDesc);
                setResult(2016);
                finish();
            }
            break;
            case 32002: {
                ToastUtils.show(this, errorDesc);
                registerResumeCallback();
            }
            break;
            case 31301:
            case 31302:
            case 31303:
            case 31304:
            case 31305:
            case 31309: {
                ToastUtils.show(this, errorDesc);
                registerResumeCallback();
            }
            break;
            case 2208: {
                ToastUtils.show(this, errorDesc);
            }
            break;
            case 2209: {
                stopSelectedCoreWord();
                ToastUtils.show(this, R.string.core_word_selected_full);
            }
            break;
            case 31306: {
                // On the first 31306 or 31307 of the day for this customer, this plays the sound,
                // shows the pick-silver dialog and stores today's date. Later hits on the same day
                // only schedule the close.
                if (unregisterResumeCallbackCheck()) {
                    pickSoundPlayer.playSound();
                    showPickSilverDialog(errorDesc);
                    requestBiddingAdvertDetail();
                } else {
                    registerResumeCallback();
                }
            }
            break;
            case 31307: {
                if (unregisterResumeCallbackCheck()) {
                    pickSoundPlayer.playSound();
                    showPickSilverDialog(errorDesc);
                    requestBiddingAdvertDetail();
                } else {
                    registerResumeCallback();
                }
            }
            break;
            default:
                ToastUtils.show(this, errorDesc);
                registerResumeCallback();
                break;
        }
    }

    /**
     * 请求点读接口并领取白银币
     */
    private void requestSilverReward(String CoreWord, int coreWordId) {
        String httpRequest = AdvertApi.requestSloganAdvert(this, mThrowCode,
                mAdvertCode, mAdvertModuleDetailBean.AdvertType, CoreWord, advertCategory, coreWordId,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onError(int error, String errorDesc) {
                        closeProgressDialog();
                        // The server code is parsed from the raw error body. For 5001 the
                        // permission verification dialog opens, with the lacking-permission text
                        // (null if parsing failed) as the first of three messages; this branch
                        // schedules no close.
                        switch (ApiHelper.parseErrorCode(errorDesc)) {
                            case 5001:
                                PermissionLackBean permissionLackBean = PermissionBusiness.parseLackPermission(errorDesc);
                                String[] strs = {
                                        permissionLackBean != null ? permissionLackBean.Text : null,
                                        null,
                                        null
                                };
                                PermissionBusiness.showVerifyDialogWithMessages(WatchNormalAdvertDetailActivity.this, 1, strs);
                                break;
                            default:
                                setRightTxtEnable(true);
                                // Any Data integer found in the error body is passed on as
                                // earnAmount; otherwise 0 is passed.
                                Integer score = AdvertApi.parseIntegerData(errorDesc);
                                if (score != null) {
                                    handleErrorCode(
                                            ApiHelper.parseErrorCode(errorDesc),
                                            ApiHelper.parseErrorDesc(errorDesc),
                                            score);
                                } else {
                                    handleErrorCode(
                                            ApiHelper.parseErrorCode(errorDesc),
                                            ApiHelper.parseErrorDesc(errorDesc), 0);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgressDialog();
                        if (openAdvertView != null) {
                            openAdvertView.setOpenBtnEnable(false);
                        }
                        // 领取硬币请求成功
                        Integer earnAmount = AdvertApi.parseIntegerData(response.toString());
                        // rewarded is set before the animation, so every later exit through
                        // buildTemplate reports RESULT_OK.
                        rewarded = true;
                        closeCoreWordDialog();
                        if (earnAmount != null) {
                            startScoreAnimation(earnAmount);
                        } else {
                            if (mAdvertModuleDetailBean.ReadAdvert != null) {
                                startScoreAnimation(mAdvertModuleDetailBean.ReadAdvert.EarnAmount);
                            }
                        }
                    }
                });
        showProgressDialog(httpRequest, false);
        // The statistics event is logged when the request is sent, not when it succeeds.
        StatisticsUtils.onEvent(this, "get_silver", null);
    }


    private void showPickSilverDialog(String message) {
        // Every listener path calls registerResumeCallback, so the screen closes 1 s after the
        // user buys VIP, invites or dismisses.
        PickSilverDialog dialog = new PickSilverDialog(this, message, new PickSilverDialog.ActionListener() {
            @Override
            public void onBuyVip() {
                registerResumeCallback();
                startActivity(new Intent(WatchNormalAdvertDetailActivity.this, UserVipActivity.class));
            }

            @Override
            public void onInvite(boolean moments) {
                registerResumeCallback();

                // onInvite(true), from the second button, shares with ApiHelper.areaCode; the
                // first button shares with ApiHelper.hashKeyE.
                ApiHelper.shareByKeyOnly(WatchNormalAdvertDetailActivity.this, moments ? ApiHelper.areaCode : ApiHelper.hashKeyE);

            }

            @Override
            public void onDismissed() {
                registerResumeCallback();
            }
        });
        dialog.show();
    }

    @Override
    public void addAdvertParam() {
        registerNetworkReceiver();
        // The launch extras must be read first, because setAdvertParam takes mThrowCode,
        // mAdvertCode and mComeFrom. This screen passes 20 where the public advert screen passes
        // 30.
        setAdvertParam(20, mThrowCode,
                mAdvertCode, mComeFrom);

    }

    /**
     * Reads the launch extras with defaults of -1 for category and throw code, 0 for advert code
     * and 1 for come_from. It also resets rewarded and creates the three sound players that
     * onDestroy later releases.
     */
    private void registerNetworkReceiver() {
        if (getIntent() != null) {
            advertCategory = IntentUtils.getLongExtra(getIntent(), "advert_category", -1L);
            mThrowCode = IntentUtils.getLongExtra(getIntent(), "throw_code", -1L);
            mAdvertCode = IntentUtils.getLongExtra(getIntent(), "advert_code", 0L);
            mComeFrom = getIntent().getIntExtra("come_from", 1);
        }
        rewarded = false;
        writeSoundPlayer = new SoundPlayer(this, R.raw.write_silver_advert);
        readSoundPlayer = new SoundPlayer(this, R.raw.read_silver_advert);
        pickSoundPlayer = new SoundPlayer(this, R.raw.pick_silver_full);
    }

    /**
     * Sends the advert detail request and finishes with RESULT_OK whether it succeeds or fails, so
     * skipping always reports OK to the caller.
     */
    private void applyStatusBarStyle() {
        closeCoreWordDialog();
        showProgress(AdvertApi.requestAdvertDetail(this, mThrowCode,
                mAdvertCode, mAdvertModuleDetailBean.AdvertType, advertCategory,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int error, String errorDesc) {
                        closeProgress();
                        setResult(RESULT_OK);
                        finish();
                    }
                }), false);
    }

    /**
     * Marks the visit as rewarded and posts the close task after CLOSE_ANIM_DELAY / 2 = 1000 ms,
     * after which buildTemplate finishes the screen.
     */
    private void registerResumeCallback() {
        rewarded = true;
        if (closeAnimTask == null) {
            closeAnimTask = new CloseAnimTask();
        }
        handler.postDelayed(closeAnimTask, CLOSE_ANIM_DELAY / 2);
    }

    /**
     * Returns true unless the date stored for this customer equals today's "yyyy-MM-dd" string. An
     * unset key reads as "", so it returns true; a date stored on an earlier day also differs, so
     * the check passes again the next day.
     */
    private boolean unregisterResumeCallbackCheck() {
        String date = ConfigStore.getInstance(this).getString("pick_silver_full_key_" + AppConfig.loginBean.CustomerId, "");
        boolean result = !date.equals(DateUtils.formatDate(new Date().getTime(), "yyyy-MM-dd"));
        return result;
    }

    /**
     * Stores today's date under the same per-customer key, so the check above fails until the date
     * string changes.
     */
    private void requestBiddingAdvertDetail() {
        ConfigStore.getInstance(this).putString("pick_silver_full_key_" + AppConfig.loginBean.CustomerId, DateUtils.formatDate(new Date().getTime(), "yyyy-MM-dd"));
    }

    /**
     * Order matters here: 2017 overwrites RESULT_OK when mIsChangeFocus is set, because only the
     * last setResult before finish is delivered.
     */
    private void buildTemplate() {
        if (rewarded) {
            setResult(RESULT_OK);
        }
        if (mIsChangeFocus) {
            setResult(2017);
        }
        finish();
    }

    @Override
    public void readAdvert(String CoreWord, int coreWordId) {
        // 领取银币接口
        if (mAdvertModuleDetailBean != null) {
            requestSilverReward(CoreWord, coreWordId);
        }
    }

    @Override
    public void skipAdvert() {
        applyStatusBarStyle();
    }

    @Override
    public void onBackPressed() {
        buildTemplate();
        super.onBackPressed();
    }

    protected void onFocusChanged() {
        mIsChangeFocus = true;
        buildTemplate();
    }

    @Override
    @OnClick({R.id.left_view, R.id.right_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                buildTemplate();
                break;
            case R.id.right_image:
                // An mAdvertType of 40 opens the menu; any other value shares.
                if (mAdvertType == 40) {
                    showMenu();
                } else {
                    share();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops the references to tasks, GIF, sound players and handler after onDestroy has stopped
     * them. The handler is null from then on, so nothing can post to it afterwards.
     */
    private void focusShop() {
        closeAnimTask = null;
        openAnimTask = null;
        silverGif = null;
        writeSoundPlayer = null;
        readSoundPlayer = null;
        pickSoundPlayer = null;
        handler = null;
    }


    protected boolean isNormalAdvert() {
        return true;
    }

    @Override
    public void addViewIntoContent() {
        super.addViewIntoContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rewarded = false;
        // These release calls require addAdvertParam to have run, because that is where the
        // players are created.
        writeSoundPlayer.release();
        readSoundPlayer.release();
        pickSoundPlayer.release();
        // The GIF is stopped and recycled, and the pending tasks are removed while handler is
        // still set; focusShop clears both afterwards.
        if (silverGif != null) {
            if (silverGif.isRunning()) {
                silverGif.stop();
            }
            silverGif.recycle();
        }
        if (handler != null) {
            if (closeAnimTask != null) {
                handler.removeCallbacks(closeAnimTask);
            }
            if (openAnimTask != null) {
                handler.removeCallbacks(openAnimTask);
            }
        }

        focusShop();
        // Replaces the content with an empty View so the template views are detached before the
        // garbage collection request.
        this.setContentView(new View(this));
        System.gc();
    }

    private OpenAnimTask openAnimTask;
    private CloseAnimTask closeAnimTask = null;
    private Handler handler = new Handler();

    private class OpenAnimTask implements Runnable {

        public OpenAnimTask() {

        }

        @Override
        public void run() {
            // An OutOfMemoryError while loading the envelope animation is swallowed, so the
            // envelope stays static.
            try {
                mLlTemplateOpenAnim.startAnimation(AnimationUtils.loadAnimation(
                        WatchNormalAdvertDetailActivity.this, R.anim.redpacket_open_anim));// 红包开封动画
            } catch (OutOfMemoryError e) {
            }
        }

    }

    private class CloseAnimTask implements Runnable {

        @Override
        public void run() {
            // Hides both overlay layers and clears the envelope animation, then exits through
            // buildTemplate so the reward result is set.
            mRlTemplateAnim.setVisibility(View.GONE);
            mLlTemplateOpenAnim.setVisibility(View.GONE);
            mLlTemplateOpenAnim.clearAnimation();

            buildTemplate();
        }
    }
}
