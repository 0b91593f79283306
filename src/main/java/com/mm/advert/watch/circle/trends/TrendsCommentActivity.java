/*
 * Shows a transparent, headerless input screen for posting a comment or a reply on a post, limited
 * to 120 characters. addViewIntoContent reads the post code, reply type and referenced reply id
 * from the Intent and titles the screen by reply type. It then binds the input to the emotion
 * panel with a watcher that tracks the length, toggles the OK button and refreshes the
 * remaining-count label. OK posts the text through CircleApi, and on success the screen sets
 * RESULT_OK and closes. The input header is made visible in onKeyboardShown and hidden in
 * unregisterResumeCallback.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseEmotionActivity;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 动态评论输入框
 */
public class TrendsCommentActivity extends BaseEmotionActivity {
    @ViewInject(R.id.trends_comment_content_left_length)
    private TextView mLeftLength;

    @ViewInject(R.id.trends_comment_input_head)
    private LinearLayout mCommentInputHead;

    @ViewInject(R.id.trends_comment_cancel)
    private Button mCancel;
    @ViewInject(R.id.trends_comment_ok)
    private Button mOk;

    @ViewInject(R.id.trends_comment_content)
    private EditText mContent;

    @ViewInject(R.id.trends_comment_title)
    private TextView mTitle;

    /**
     * Post being commented on; stays -1 when the Intent lacks the extra.
     */
    private long msgCode;
    /**
     * 1 means a comment on the post and 2 a reply to a comment; it picks the title and whether
     * RefReplyId is sent.
     */
    private int replyType;
    /**
     * Id of the comment being replied to; only sent when replyType is 2.
     */
    private String refReplyId;

    private String atUserName;

    /**
     * Mirrors the current text length as set by the watcher; 0 when the input is empty.
     */
    private int inputLength = 0;
    /**
     * Passed to bindEditText as the input limit and used as the base of the remaining count.
     */
    private final int maxLength = 120;

    /**
     * 初始化输入框
     */
    private void adjustEmotionHeight() {
        // Runs before any typing, while inputLength is still 0, so the label first shows the full
        // 120.
        updateLeftLength();
        mEmotionView.bindEditText(mContent, new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text makes OK clickable with its normal selector colours; typing
                // "hello" sets inputLength to 5.
                if (!TextUtils.isEmpty(editable)) {
                    inputLength = editable.length();
                    mOk.setTextColor(ResourceUtils.getColorStateList(R.drawable.common_btn_black_text_selector));
                    mOk.setClickable(true);
                } else {
                    inputLength = 0;
                    // Empty text disables OK and paints it in the pressed colour so it reads as
                    // inactive.
                    mOk.setTextColor(ResourceUtils.getColorStateList(R.color.common_btn_black_text_press));
                    mOk.setClickable(false);
                }

                updateLeftLength();
            }
        }, maxLength);
    }

    /**
     * 更新剩余字数
     */
    private void updateLeftLength() {
        // Remaining count is the limit minus the tracked length, e.g. 120 - 30 = 90; the formatted
        // string goes through Html.fromHtml so any markup in the resource renders.
        int leftLength = maxLength - inputLength;
        mLeftLength.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.mail_order_apply_for_return_input_length, leftLength)));
    }

    /**
     * 隐藏键盘关闭
     */
    private void hideKeyboardAndFinish() {
        // Hides the soft keyboard using the focused view's window token before the screen closes.
        ViewUtils2.hideSoftInputFromWindow(this, getCurrentFocus().getWindowToken());
        finish();
    }

    @Override
    public void addViewIntoContent() {
        super.addViewIntoContent();
        inflateLayout(R.layout.activity_comment_writen);
        setHeadVisible(false);
        setBaseBg(android.R.color.transparent);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave msgCode and replyType at -1.
            msgCode = IntentUtils.getLongExtra(intent, "tag_msg_code", -1L);
            replyType = intent.getIntExtra("tag_comment_type", -1);
            atUserName = intent.getStringExtra("tag_comment_at_user");
            refReplyId = intent.getStringExtra("tag_comment_ref_reply_id");
        }
        // Any replyType other than 1 or 2 keeps the title from the layout.
        if (replyType == 1) {
            mTitle.setText(R.string.circle_trends_comment_hint);
        } else if (replyType == 2) {
            mTitle.setText(R.string.circle_trends_comment_hint_reply);
        }
        // OK starts disabled and is enabled only once the watcher sees text.
        mOk.setClickable(false);
        adjustEmotionHeight();
    }

    @Override
    protected int registerNetworkReceiver() {
        return 1;
    }

    @Override
    protected EditText applyStatusBarStyle() {
        return mContent;
    }

    @Override
    protected boolean registerResumeCallback() {
        return true;
    }

    @Override
    protected void unregisterResumeCallback() {
        // Hides the input header bar; onKeyboardShown makes it visible again.
        mCommentInputHead.setVisibility(View.GONE);
    }

    @Override
    protected void onKeyboardShown() {
        mCommentInputHead.setVisibility(View.VISIBLE);
    }

    @Override
    public void overridePendingTransition(int fromId, int toId) {
        // 不使用切换动画
        super.overridePendingTransition(0, 0);
    }

    @Override
    protected boolean shouldHideInputTop() {
        return true;
    }

    @Override
    protected boolean isTouchToHideEnabled() {
        return false;
    }

    @OnClick({R.id.trends_comment_dismiss_tv, R.id.trends_comment_cancel, R.id.trends_comment_ok, R.id.trends_comment_emotion_click})
    public void onClick(View view) {
        // The dismiss area and Cancel both close the screen, the emotion button only hides the
        // soft keyboard, and OK submits.
        switch (view.getId()) {
            case R.id.trends_comment_dismiss_tv:
            case R.id.trends_comment_cancel:
                hideKeyboardAndFinish();
                break;
            case R.id.trends_comment_emotion_click:
                hideSoftInput();
                break;
            case R.id.trends_comment_ok:
                submitComment();
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        String comment = mContent.getText().toString();
        // Empty text sends nothing, which matches OK being disabled while empty.
        if (!TextUtils.isEmpty(comment)) {
            // 提交评论内容
            RequestParams params = new RequestParams();
            params.put("MsgCode", msgCode);
            params.put("ReplyType", replyType);
            if (replyType == 2) {
                params.put("RefReplyId", refReplyId);
            }
            params.put("ReplyContent", comment);
            // The request handle goes to showProgress; on error the spinner closes, the parsed
            // error is shown and the screen stays open for another try.
            showProgress(CircleApi.requestCircleStatusUpdate(TrendsCommentActivity.this, params, new ApiRequestHandler<JSONObject>(this) {
                @Override
                public void onError(int errorNo, String errorInfo) {
                    closeProgress();
                    ToastUtils.show(TrendsCommentActivity.this, ApiHelper.parseErrorDesc(errorInfo));
                }

                @Override
                public void onSuccess(JSONObject object) {
                    closeProgress();
                    ToastUtils.show(TrendsCommentActivity.this, ApiHelper.getErrorMessage(object));
                    // RESULT_OK tells the opening screen that a comment was posted.
                    setResult(RESULT_OK);
                    finish();
                }
            }), false);
        }
    }
}
