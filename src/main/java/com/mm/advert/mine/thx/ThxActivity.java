/*
 * Hub screen for the thanks feature. On creation it requests money home data through
 * MyMoneyRequests.requestWithdrawCashRecord while a progress indicator shows. A parsed bean fills
 * the fans reward amount; a failed request shows a retry view that repeats the request. Each time
 * the screen resumes, a user who has a parent sees the thank-next label switch to the finished
 * text. Taps open further screens, share or web pages. Some taps are gated through
 * PermissionBusiness and act only when that call returns false.
 */
package com.mm.advert.mine.thx;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.money.MyMoneyHomeBean;
import com.mm.advert.mine.money.MyMoneyRequests;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 我的致谢
 */
public class ThxActivity extends BaseActivity {

    @ViewInject(R.id.thx_thank_layout)
    private RelativeLayout mThankLayout;
    @ViewInject(R.id.thx_thank_next)
    private TextView mThankNextTextView;
    @ViewInject(R.id.thx_thank_someone_text)
    private TextView mThankSomeoneTextView;
    @ViewInject(R.id.thx_thank_money_next)
    private TextView mThankFansTextView;

    /**
     * Set only from a successful response. The text update that reads it runs only after a
     * non-null check.
     */
    private MyMoneyHomeBean homeBean;

    /**
     * 添加视图至容器内。
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_ths);
        setRightTxt(R.string.thx_intro);
        setTitle(R.string.mine_thanks);
        registerNetworkReceiver();
    }

    // 请求数据，失败时显示重试页面
    private void registerNetworkReceiver() {
        showProgress(MyMoneyRequests.requestWithdrawCashRecord(this,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject dataObject) {
                        // The progress indicator is closed first in both callbacks, so it never
                        // stays up after a reply.
                        closeProgress();
                        homeBean = MyMoneyRequests.parseMyMoneyHome(dataObject.toString());
                        if (homeBean != null) {
                            applyStatusBarStyle();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        closeProgress();
                        showFailedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying calls the whole request method again, with a fresh
                                // handler and progress indicator.
                                registerNetworkReceiver();
                            }
                        });
                    }
                }), false);
    }

    private void applyStatusBarStyle() {
        // The deserved fans reward is shown through NumberFormatter.
        mThankFansTextView.setText(NumberFormatter.format(homeBean.DeservedFansReward));
    }

    /**
     * Returning true opts this screen into the onResumeRefresh callback below.
     */
    @Override
    protected boolean supportsResumeCallback() {
        return true;
    }

    @Override
    protected void onResumeRefresh() {
        // The label is only ever set to the finished text here and is never set back.
        if (AppConfig.loginBean.HasParent) {
            mThankNextTextView.setText(R.string.thx_thank_over);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume applies the same label check as onResumeRefresh.
        if (AppConfig.loginBean.HasParent) {
            mThankNextTextView.setText(R.string.thx_thank_over);
        }
    }

    @OnClick({R.id.left_view, R.id.right_view, R.id.thx_my_fans, R.id.thx_share,
            R.id.thx_fans_skills, R.id.thx_thank_layout, R.id.thx_face_to_face,
            R.id.thx_thank_fans_layout})
    private void onClick(View view) {
        // The intent stays null for back, for share, and when a permission gate blocks the tap. In
        // those cases nothing is started at the end.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey9);
                break;
            case R.id.thx_my_fans:
                intent = new Intent(this, ThxShareActivity.class);
                break;
            case R.id.thx_face_to_face:
                // The face-to-face screen opens only when this verify call returns false.
                if (!PermissionBusiness.showVerifyDialogWithIds(this, 3, new int[] {0,
                        R.string.not_auth_share_tip, 0})) {
                    intent = new Intent(this, FaceToFaceActivity.class);
                }
                break;
            case R.id.thx_share:
                if (!PermissionBusiness.showVerifyDialogWithIds(this, 3, new int[] {0,
                        R.string.not_auth_share_tip, 0})) {
                    // Sharing runs directly through ApiHelper rather than through an intent, so
                    // the final startActivity is skipped.
                    ApiHelper.shareByKeyOnly(this, ApiHelper.hashKey3);
                }
                break;
            case R.id.thx_fans_skills:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey54);
                break;
            case R.id.thx_thank_fans_layout:
                // Passing true makes the reward screen query the thanks fans reward endpoint.
                intent = new Intent(this, ThxFansRewardActivity.class).putExtra(
                        ThxFansRewardActivity.TAG_IS_THX, true);
                break;
            case R.id.thx_thank_layout:
                // The submit screen opens only when this verify call returns false.
                if (!PermissionBusiness.showVerifyDialog(this, 1)) {
                    intent = new Intent(this, ThxSubmitActivity.class);
                }
                break;
        }
        if (intent != null)
            startActivity(intent);
    }
}
