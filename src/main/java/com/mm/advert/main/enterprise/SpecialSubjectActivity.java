/*
 * Shows a special-subject page: a pull-to-refresh product grid whose header holds a banner image
 * and a days/hours/minutes/seconds countdown. addViewIntoContent reads the title and page id from
 * the Intent, builds the header and grid adapter, and creates the Handler. setData must come after
 * it, because it uses the header views assigned there. setData sizes the header and, when an end
 * time exists, loadSubject fetches server time, computes the remaining time and starts a
 * one-second Timer. Each tick decrements the shared counters off the UI thread and messages the
 * Handler, which redraws them and, at zero, swaps the grid for the "over" layout and stops the
 * timer.
 */
package com.mm.advert.main.enterprise;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.push.PushMessageHelper;
import com.mm.advert.push.SystemTimeBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.GridViewWithHeaderAndFooter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SpecialSubjectActivity extends BaseActivity {

    /**
     * Intent extra keys read in addViewIntoContent: the id becomes the SpecialPageID request
     * parameter and the title becomes the screen title.
     */
    public static final String SPECIAL_SUBJECT_ID = "special_subject_id";
    public static final String SPECIAL_SUBJECT_TITLE = "special_subject_title";
    @ViewInject(R.id.special_subject_grid)
    private PullToRefreshGridView mSpecialSubjectGrid;
    @ViewInject(R.id.activity_over_layout)
    private LinearLayout mSpecialSubjectOverLayout;
    private String specialPageId;

    private RoundedImageView pageImage;
    private RelativeLayout timeItem;
    private View leftLine;
    private View rightLine;

    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    /**
     * Remaining time, shared between the timer thread that decrements it and the Handler that
     * displays it. loadSubject overwrites all four values before the timer starts.
     */
    private long days = 0;
    private long hours = 0;
    private long minutes = 3;
    private long seconds = 28;

    /**
     * Created in addViewIntoContent, so it must exist before the timer is scheduled, or the first
     * tick would dereference null.
     */
    private Handler handler;

    /**
     * The timer and task are both null when no countdown runs. registerResumeCallback cancels and
     * clears them, so a later start builds fresh ones.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * Message code sent by the timer task on every tick. It is a compile-time constant so the
     * Handler can use it as a switch case.
     */
    private final int refreshWhat = 199;

    /**
     * Counts down from the server's current time to extraBean.EndTime, not from the device clock.
     * It falls back to extraBean.StartTime when the response has no usable time.
     */
    private void loadSubject(final SpecialSubjectExtraBean extraBean){
        showProgress(RequestManager.getInstance(SpecialSubjectActivity.this).get(ApiUrls.SYSTEM_TIME,
                new ApiRequestHandler<JSONObject>(SpecialSubjectActivity.this) {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On failure the countdown is never computed or started.
                        closeProgress();
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        closeProgress();
                        SystemTimeBean systemTimeBean = PushMessageHelper.parseSystemTime(result.toString());
                        String startTime = extraBean.StartTime;
                        if(systemTimeBean != null && !TextUtils.isEmpty(systemTimeBean.Time)){
                            startTime = systemTimeBean.Time;
                        }
                        // calcCountdown's result is read as {days, hours, minutes, seconds}, in
                        // that order.
                        long[] longs = DateUtils.calcCountdown(startTime, extraBean.EndTime);
                        days = longs[0];
                        hours = longs[1];
                        minutes = longs[2];
                        seconds = longs[3];
                        // Draws the computed values at once; the first tick, run with zero delay,
                        // then decrements and redraws.
                        applyStatusBarStyle();
                        registerNetworkReceiver();
                    }
                }), false);
    }

    /**
     * Starts the countdown by reusing or creating the timer and task, then running the task
     * immediately and every 1000 ms. The task runs on the Timer's own thread, so it only changes
     * counters and leaves all view work to the Handler.
     */
    private void registerNetworkReceiver () {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // 每秒将剩余时间减一秒，并通知界面刷新
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Decrement with borrow: when seconds are zero, one minute is taken and
                    // seconds refill. Minutes borrow from hours and hours from days in the same
                    // way. E.g. 0d 0h 1m 0s becomes 0m 59s on the next tick.
                    if (seconds > 0) {
                        seconds--;
                    }else if((minutes > 0 || hours > 0 || days > 0)){
                        seconds = 59;
                        if (minutes > 0) {
                            minutes--;
                        }else if(hours > 0 || days > 0){
                            minutes = 59;
                            if(hours > 0){
                                hours--;
                            }else if(days > 0){
                                hours = 23;
                                if(days > 0){
                                    days--;
                                }else{
                                    days = 0;
                                }
                            }else{
                                hours = 0;
                            }
                        }else{
                            minutes = 0;
                        }
                    }else{
                        // Once everything is zero, the counters stay at zero and the tick still
                        // posts a message, which lets the Handler detect the end.
                        seconds = 0;
                    }
                    // Hands the redraw to the Handler's thread, because views must not be touched
                    // from the timer thread.
                    handler.sendEmptyMessage(refreshWhat);
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Writes the counters as two-digit text. Values under 10 get a leading zero (5 shows "05"),
     * and days above 99 are capped, so 150 days shows "99". This sets TextViews, so it runs on the
     * UI thread.
     */
    private void applyStatusBarStyle(){
        if(days > 99){
            dayView.setText("99");
        }else if(days > 9){
            dayView.setText(days + "");
        }else{
            dayView.setText("0" + days);
        }
        if(hours > 9){
            hourView.setText(hours + "");
        }else{
            hourView.setText("0" + hours);
        }
        if(minutes > 9){
            minuteView.setText(minutes + "");
        }else{
            minuteView.setText("0" + minutes);
        }
        if(seconds > 9){
            secondView.setText(seconds + "");
        }else{
            secondView.setText("0" + seconds);
        }
    }

    /**
     * Stops the countdown by cancelling and clearing both timer and task; a cancelled Timer cannot
     * be scheduled again, so registerNetworkReceiver must create a new one. A second call does
     * nothing because both fields are already null.
     */
    private void registerResumeCallback(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_special_subject);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(SPECIAL_SUBJECT_TITLE);
            specialPageId = intent.getStringExtra(SPECIAL_SUBJECT_ID);
            setTitle(title);
        }
        // Allows pulling at both the start and the end of the grid.
        mSpecialSubjectGrid.setMode(PullToRefreshBase.Mode.BOTH);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case refreshWhat:
                        applyStatusBarStyle();
                        // At zero the product grid gives way to the "over" layout, and the timer
                        // is stopped so no more ticks arrive.
                        if(seconds == 0 && minutes == 0 && hours == 0 && days == 0){
                            mSpecialSubjectGrid.setVisibility(View.GONE);
                            mSpecialSubjectOverLayout.setVisibility(View.VISIBLE);
                            registerResumeCallback();
                        }
                        break;
                    default:

                        break;
                }
                super.handleMessage(msg);
            }
        };

        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.special_subject_header, null);
        RequestParams params = new RequestParams();
        // specialPageId is null here when the Intent was missing or lacked the extra.
        params.put("SpecialPageID", specialPageId);
        // The header is wrapped in a vertical LinearLayout; the findViewById calls below search
        // this wrapper and reach the ids inside the inflated header.
        LinearLayout headLayout = new LinearLayout(this);
        headLayout.setOrientation(LinearLayout.VERTICAL);
        headLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        headLayout.addView(headerView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        GridViewWithHeaderAndFooter refreshableView = mSpecialSubjectGrid.getRefreshableView();
        pageImage = (RoundedImageView) headLayout.findViewById(R.id.special_subject_img);
        timeItem = (RelativeLayout) headLayout.findViewById(R.id.special_subject_time_item);

        leftLine = headLayout.findViewById(R.id.subject_left_line);
        rightLine = headLayout.findViewById(R.id.subject_right_line);

        dayView = (TextView) headLayout.findViewById(R.id.special_subject_day);
        hourView = (TextView) headLayout.findViewById(R.id.special_subject_hours);
        minuteView = (TextView) headLayout.findViewById(R.id.special_subject_minute);
        secondView = (TextView) headLayout.findViewById(R.id.special_subject_second);
        refreshableView.addHeaderView(headLayout);
        SpecialSubjectGridAdapter adapter = new SpecialSubjectGridAdapter(this, mSpecialSubjectGrid, ApiUrls.GET_SPECIAL_PAGE_PRODUCTS, params);
        // Empty view: a second copy of the whole page layout, with its grid hidden and the "over"
        // layout shown, passed to the adapter as its empty view.
        View nullView = LayoutInflater.from(SpecialSubjectActivity.this)
                .inflate(R.layout.activity_special_subject, null);
        PullToRefreshGridView overGridView = (PullToRefreshGridView)nullView.findViewById(R.id.special_subject_grid);
        overGridView.setVisibility(View.GONE);
        LinearLayout overLayout = (LinearLayout)nullView.findViewById(R.id.activity_over_layout);
        overLayout.setVisibility(View.VISIBLE);
        adapter.setEmptyView(nullView);
        mSpecialSubjectGrid.setAdapter(adapter);
    }

    @OnClick({
            R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep ticking and messaging the Handler after the screen
        // is gone.
        registerResumeCallback();
    }

    public void setData(SpecialSubjectExtraBean extraBean){
        int iamgeHeight = ResourceUtils.getScreenWidth() * 240 / 720;
        int timeItemHeight = ResourceUtils.getScreenWidth() * 154 / 720;
        if(extraBean != null){
            if(!TextUtils.isEmpty(extraBean.SpecialPageName)){
                setTitle(extraBean.SpecialPageName);
            }
            // Only the first picture is shown; a null or empty list, or a blank first entry, hides
            // the image.
            if(extraBean.SpecialPagePictures != null
                    && extraBean.SpecialPagePictures.size() > 0
                    && !TextUtils.isEmpty(extraBean.SpecialPagePictures.get(0))){
                pageImage.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, iamgeHeight);
                pageImage.setLayoutParams(imageParams);
                ImageLoader.getInstance(this).displayImage(extraBean.SpecialPagePictures.get(0),
                        pageImage, ImageUtils.buildDisplayOptions(3008));
            }else {
                pageImage.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(extraBean.EndTime)){
                timeItem.setVisibility(View.GONE);
            }else{
                timeItem.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams timeItemPa = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, timeItemHeight);
                timeItem.setLayoutParams(timeItemPa);

                // Both divider lines share one params object: width from the image height, height
                // 1 px, centred vertically.
                LinearLayout.LayoutParams LinePa = new LinearLayout.LayoutParams(
                        (int) (iamgeHeight * 0.16), 1);
                LinePa.gravity = Gravity.CENTER_VERTICAL;
                leftLine.setLayoutParams(LinePa);
                rightLine.setLayoutParams(LinePa);

                loadSubject(extraBean);
            }
        }
    }
}
