/*
 * Shows a public advert in the shared template. When the user reads its core word, it posts the
 * slogan request and plays a frame animation for two seconds, after which the screen finishes.
 * Both the success and the error callback set rewarded, so the result is RESULT_OK only if some
 * reply arrived before the finish. skipAdvert does nothing here.
 */
package com.mm.advert.watch;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;

import com.mm.advert.watch.adverttemplate.AdvertTemplateActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.http.ApiRequestHandler;

import org.json.JSONObject;

public class WatchPublicAdvertDetailActivity extends AdvertTemplateActivity {

    /**
     * 广告分类
     */
    private long advertCategory;

    private boolean rewarded = false;

    /**
     * Both callbacks mark rewarded, so any reply, success or error, makes the later finish report
     * RESULT_OK.
     */
    private void requestReadAdvert(String CoreWord, int coreWordId) {
        String httpRequest = AdvertApi.requestSloganAdvert(this, mThrowCode, mAdvertCode,
                mAdvertModuleDetailBean.AdvertType, CoreWord, advertCategory, coreWordId,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgressDialog();
                        rewarded = true;
                    }

                    @Override
                    public void onError(int error, String errorDesc) {
                        closeProgressDialog();
                        rewarded = true;
                    }
                });
        showProgressDialog(httpRequest, false);
    }

    @Override
    public void addAdvertParam() {
        registerNetworkReceiver();
        // The extras are read first because setAdvertParam takes them. This screen passes 30 where
        // the normal advert screen passes 20.
        setAdvertParam(30, mThrowCode,
                mAdvertCode, mComeFrom);

    }

    /**
     * Reads the launch extras with the same keys and defaults as the normal advert screen: -1, -1,
     * 0 and 1.
     */
    private void registerNetworkReceiver() {
        if (getIntent() != null) {
            advertCategory = IntentUtils.getLongExtra(getIntent(), "advert_category", -1L);
            mThrowCode = IntentUtils.getLongExtra(getIntent(), "throw_code", -1L);
            mAdvertCode = IntentUtils.getLongExtra(getIntent(), "advert_code", 0L);
            mComeFrom = getIntent().getIntExtra("come_from", 1);
        }
    }

    private void applyStatusBarStyle() {
        mRlPublicTemplateAnim.setVisibility(View.VISIBLE);
        // The view's background must be an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        AnimationDrawable anim = (AnimationDrawable) mIvPublicTemplateOpenAnim
                .getBackground();
        anim.start();

        if (hideAnimTask == null) {
            hideAnimTask = new HideAnimTask();
        }
        // The hide task is created once and posted 2000 ms later. readAdvert starts the request
        // and this animation together, so the finish can come before the reply.
        handler.postDelayed(hideAnimTask, 2000L);
    }

    @Override
    public void onBackPressed() {
        registerResumeCallback();
        super.onBackPressed();
    }

    @Override
    public void skipAdvert() {
    }

    /**
     * Reached from the back key and from the hide task; it sets RESULT_OK only after a reply has
     * arrived, then finishes.
     */
    private void registerResumeCallback() {
        if (rewarded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void unregisterResumeCallback() {
        // Clears the references once onDestroy has removed the pending hide task; handler is null
        // from here on.
        hideAnimTask = null;
        mIvPublicTemplateOpenAnim = null;
        handler = null;
    }

    @Override
    public void readAdvert(String CoreWord, int coreWordId) {
        requestReadAdvert(CoreWord, coreWordId);
        applyStatusBarStyle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && hideAnimTask != null) {
            handler.removeCallbacks(hideAnimTask);
        }
        unregisterResumeCallback();
        this.setContentView(new View(this));
        System.gc();
    }

    private HideAnimTask hideAnimTask = null;
    private Handler handler = new Handler();

    private class HideAnimTask implements Runnable {

        @Override
        public void run() {
            mRlPublicTemplateAnim.setVisibility(View.GONE);
            registerResumeCallback();
        }
    }
}
