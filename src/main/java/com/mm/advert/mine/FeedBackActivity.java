/*
 * Lets the user send text feedback and shows a grid filled from server content. On open it fetches
 * the FEEDBACK_QQ content, parses its ContentText as JSON and fills the grid from the Qq array; a
 * load failure shows a retry view that repeats the fetch. A tip below the input shows how many
 * characters of the 400-character budget remain. Submitting posts the trimmed text as Message to
 * FEEDBACK and closes on success, and the right title button opens the common questions page in
 * WebViewActivity.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.common.webview.WebTypeBean;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Character budget for the tip; the counter shows it minus the current length, e.g. 25 typed
     * characters leave 375.
     */
    private final int maxTextLength = 400;
    @ViewInject(R.id.feed_back_input)
    private AutoCompleteTextViewWithDel mEtFeed;
    @ViewInject(R.id.feed_back_group_girdview)
    private AdapterGirdView mGirdView;
    @ViewInject(R.id.text_max_tip)
    private TextView mTvTextTip;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_feed_back);
        setTitle(R.string.about_feedback);
        setRightTxt(R.string.normal_question);
        // The first tip shows the full budget before any typing.
        mTvTextTip.setText(Html.fromHtml(getString(R.string.input_tip, maxTextLength)));
        mEtFeed.addTextChangedListener(textWatcher);
        registerNetworkReceiver();
    }

    /**
     * Only afterTextChanged acts: it rewrites the tip with the remaining count, which drops below
     * zero once the text is longer than 400.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                mTvTextTip.setText(Html.fromHtml(getString(R.string.input_tip, maxTextLength - s.length())));
            }
        }
    };

    /**
     * 显示QQ群
     * @param qqArray qq号
     */
    private void showQqGrid(JSONArray qqArray) {
        // Each call replaces the grid adapter with a new FeedBackAdapter over the given array.
        FeedBackAdapter adapter = new FeedBackAdapter(this, qqArray);
        mGirdView.setAdapter(adapter);
    }

    /**
     * Loads the FEEDBACK_QQ content and fills the grid. On error it shows a failure view whose
     * click calls this method again.
     */
    private void registerNetworkReceiver() {
        showProgress(ApiHelper.requestContent(this, DigestKeys.FEEDBACK_QQ,
            new ApiRequestHandler<JSONObject>(this) {

                @Override
                public void onSuccess(JSONObject response) {
                    closeProgress();
                    Gson gson = new Gson();
                    try {
                        BaseResponseBean<WebTypeBean> responseSet = gson.fromJson(response.toString(),
                            new TypeToken<BaseResponseBean<WebTypeBean>>() {
                            }.getType());
                        // With no parsed response or no Data, the grid is hidden.
                        if (responseSet == null || responseSet.Data == null) {
                            mGirdView.setVisibility(View.GONE);
                        } else {
                            // ContentText must be a JSON object with a Qq array. Any parse or cast
                            // failure is caught and only logged, which leaves the grid as it was.
                            JSONObject object = new JSONObject(responseSet.Data.ContentText);
                            JSONArray array = (JSONArray) object.get("Qq");
                            showQqGrid(array);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    closeProgress();
                    showFailedView(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            registerNetworkReceiver();
                        }
                    });
                }
            }), false);
    }

    /**
     * Submission handler: empty trimmed text only shows the hint toast.
     */
    private void applyStatusBarStyle() {
        String content = mEtFeed.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.feed_back_hint);
        } else {
            RequestParams params = new RequestParams();
            params.put("Message", content);
            showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.FEEDBACK, params, new ApiRequestHandler<JSONObject> (this){
                @Override
                public void onSuccess(JSONObject response) {
                    closeProgressDialog();
                    // Success toasts the message taken from the response, then closes; on error
                    // the screen stays open with the typed text kept.
                    ToastUtils.show(FeedBackActivity.this,
                        ApiHelper.getErrorMessage(response));
                    finish();
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    closeProgressDialog();
                    ToastUtils.show(FeedBackActivity.this, ApiHelper.parseErrorDesc(errDesc));
                }
            }), true);
        }
    }


    /**
     * The back arrow closes without sending; submit validates and posts the text.
     */
    @OnClick({ R.id.left_view, R.id.submit_feed_back, R.id.right_view })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                Intent tocommonquestion = new Intent(this, WebViewActivity.class);
                tocommonquestion.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.COMMON_QUESTION);
                startActivity(tocommonquestion);
                break;
            case R.id.submit_feed_back:
                applyStatusBarStyle();
                break;
            default:
                break;
        }
    }

}
