/*
 * Shows the settings of one sent blessing red packet. The two codes from the launching intent go
 * into a detail request that runs under a progress indicator. A parsed bean fills the header,
 * audience and time fields, then adds one row per region. A failed or unparseable response shows a
 * failed view whose click repeats the same request, so the screen can be retried without leaving
 * it. detailBean is set only on success, and both fill methods read it, so they must run only
 * after a successful parse.
 */
package com.mm.advert.mine.blesspacket;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

public class BlessRedPacketDetailActivity extends BaseActivity {

    /**
     * Key sent with the detail request; -1 when the intent has no "bless_red_packet_code" extra,
     * and throwCode falls back to -1 the same way.
     */
    private long redPacketCode;
    private long throwCode;
    private MyBlessRedPacketDetailBean detailBean;
    private ImageLoader imageLoader;
    private ImageOptions displayOptions;

    @ViewInject(R.id.bless_words)
    private TextView mBlessWords;

    @ViewInject(R.id.bless_sex)
    private TextView mBlessSex;

    @ViewInject(R.id.bless_put_max)
    private TextView mBlessPutAge;

    @ViewInject(R.id.bless_put_people_num)
    private TextView mBlessNum;

    @ViewInject(R.id.bless_start_time)
    private TextView mBlessStartTime;

    @ViewInject(R.id.bless_end_time)
    private TextView mBlessEndTime;

    @ViewInject(R.id.bless_launch_area)
    private TextView mBlessArea;

    @ViewInject(R.id.bless_launch_area_ly)
    private LinearLayout mAreaContent;

    @ViewInject(R.id.bless_red_packet_icon)
    private RoundedImageView mBlessIcon;

    @ViewInject(R.id.followed_me_txt)
    private TextView mIsFollowedMeTxt;

    @Override
    public void addViewIntoContent() {
        // The layout is added before the request starts, because the success path writes into its
        // views.
        addView(R.layout.activity_bless_red_packet_watch_detail);
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        //拿到redPacketCode值
        redPacketCode = IntentUtils.getLongExtra(BlessRedPacketDetailActivity.this.getIntent(),
                "bless_red_packet_code", -1L);
        throwCode = IntentUtils.getLongExtra(BlessRedPacketDetailActivity.this.getIntent(),
                "bless_red_packet_throw_code", -1L);
        applyStatusBarStyle();
    }

    private void applyStatusBarStyle() {

        // Both failure paths install a retry listener that calls this method again, so each retry
        // sends a fresh request with the same two codes.
        showProgress(BlessRedPacketApi.requestThrowDetail(BlessRedPacketDetailActivity.this, redPacketCode, throwCode, new ApiRequestHandler<JSONObject>(BlessRedPacketDetailActivity.this) {

            @Override
            public void onSuccess(JSONObject data) {
                closeProgress();
                // A null bean is handled like a network error, so the fill methods never see a
                // null detailBean.
                detailBean = BlessRedPacketApi.parseBlessDetail(data.toString());
                if (detailBean != null) {
                    registerResumeCallback();
                } else {
                    showFailedView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyStatusBarStyle();
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyStatusBarStyle();
                    }
                });
            }
        }), false);
    }

    private void registerResumeCallback() {

        displayOptions = ImageUtils.buildDisplayOptions(3039);
        setTitle(detailBean.AdvertName);
        imageLoader.getInstance(this).displayImage(detailBean.PictureUrl, mBlessIcon, displayOptions);
        mBlessWords.setText(detailBean.AdvertName);
        // Gender 0 means no restriction and 1 means men; every other value, not only 2, falls
        // through to the women label.
        if (detailBean.Gender == 0) {
            mBlessSex.setText(R.string.unlimited);//在选择男女都不限的情况下，这里显示不限
        } else if (detailBean.Gender == 1) {
            mBlessSex.setText(R.string.circle_near_personal_type_man);//在选择男孩的情况下显示让男可见
        } else {
            mBlessSex.setText(R.string.circle_near_personal_type_woman);
        }

        //在这里查看是否是朋友
        if (detailBean.IsThrowFollower) {
            mIsFollowedMeTxt.setText(ResourceUtils.getStringById(R.string.yes));
        } else {
            mIsFollowedMeTxt.setText(ResourceUtils.getStringById(R.string.no));
        }

        // The age shows as unlimited only when both bounds are 0; a one-sided range such as 0 and
        // 30 still prints "0-30" plus the age suffix.
        if (detailBean.MinAge == 0 && detailBean.MaxAge == 0) {
            mBlessPutAge.setText(getResources().getString(R.string.unlimited));
        } else {
            mBlessPutAge.setText(formatAgeRange(detailBean.MinAge, detailBean.MaxAge));
        }

        mBlessNum.setText(ResourceUtils.getFormattedString(R.string.bless_put_people_num, detailBean.ThrowQty));
        mBlessStartTime.setText(DateUtils.formatDate(detailBean.StartTime,
                "yyyy-MM-dd HH:mm"));
        mBlessEndTime.setText(DateUtils.formatDate(detailBean.EndTime,
                "yyyy-MM-dd HH:mm"));
        unregisterResumeCallback();
    }

    /**
     * Adds one inflated row to mAreaContent for each entry of ThrowRegion; an empty list adds
     * nothing and leaves the area blank. Rows are only appended, so running this twice for the
     * same bean would show each region twice.
     */
    private void unregisterResumeCallback() {

        int mSize = detailBean.ThrowRegion.size();
        for (int i = 0; i < mSize; i++) {
            TextView mTextView;
            String area = detailBean.ThrowRegion.get(i);
            LinearLayout ly = (LinearLayout) (LayoutInflater.from(this)).inflate(
                    R.layout.activity_put_area_content, null);
            mTextView = (TextView) ly.findViewById(R.id.area_content_text);
            mTextView.setText(area);
            // Text is right-aligned and cut with an ellipsis at the end when it overflows.
            mTextView.setGravity(Gravity.RIGHT);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.gravity = Gravity.RIGHT;
            mTextView.setLayoutParams(mlp);
            mAreaContent.addView(ly, mlp);
            // A single region may wrap to two lines; with two or more regions each row is held to
            // exactly one line, so three regions give three one-line rows.
            if (mSize == 1) {
                mTextView.setMaxLines(2);

            } else {
                mTextView.setLines(1);
            }

        }
    }

    /**
     * Builds the label as min, a hyphen, max and the age_change suffix; for example 18 and 30 give
     * "18-30" followed by that string.
     */
    private String formatAgeRange(int fromAge, int toAge) {
        return fromAge + "-" + toAge + getResources().getString(R.string.age_change);
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }
}
