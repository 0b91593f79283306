/*
 * Shows one red-packet advert on the template screen, counts down until it may be opened, sends
 * the open request and plays the opening animation before returning to the red-packet home screen.
 * addAdvertParam reads the intent extras through registerNetworkReceiver, and
 * loadTemplateViewComplelte starts the once-a-second countdownHandler ticks. The template calls
 * readAdvert, which disables the open button and calls requestOpenRedPacket. On success, hasOpened
 * is set and showRedPacketResult plays the GIF and sound, then posts StartAnimRunnable at 500 ms
 * and FinishRunnable at 2500 ms. FinishRunnable calls finishAndBack, and onDestroy cancels
 * whatever is still pending and frees the sound and the GIF.
 */
package com.mm.advert.watch.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.mm.advert.R;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.PermissionLackBean;
import com.mm.advert.watch.adverttemplate.AdvertTemplateActivity;
import com.mm.advert.watch.uservip.UserPrivilegeActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.ConfirmDialog.ButtonListener;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SoundPlayer;
import com.mz.platform.util.StatisticsUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;

import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 红包详情界面
 */
public class RedPacketAdvertDetailActivity extends AdvertTemplateActivity {
    /**
     * Posts the two result runnables; onDestroy removes them, then applyStatusBarStyle sets this
     * field to null.
     */
    private Handler delayHandler = new Handler();
    /**
     * Kept in fields so onDestroy can remove these exact runnables from delayHandler if the screen
     * closes before they run.
     */
    private FinishRunnable finishRunnable;
    private StartAnimRunnable startAnimRunnable;
    private SoundPlayer soundPlayer;

    // 是否拆过红包
    private boolean hasOpened = false;

    // 获得金额序号
    private int openSerialNumber = 0;
    
    // 投放人次
    private int throwPeopleCount = 0;

    // 红包子ID
    private String detailId;

    // 红包开启动画
    private GifDrawable openGif;

    // 红包投放状态
    private int redPacketStatus;

    @Override
    public void addAdvertParam() {
        registerNetworkReceiver();
        // Must run after registerNetworkReceiver, which fills mThrowCode, mAdvertCode and
        // mComeFrom from the intent.
        setAdvertParam(21, mThrowCode, mAdvertCode, mComeFrom);
    }
    
    @Override
    public void addViewIntoContent() {
        super.addViewIntoContent();
    }

    @Override
    protected boolean supportsResumeCallback() {
        return true;
    }
    
    @Override
    protected void onResumeRefresh(){
        // On resume this screen closes and returns to the home list instead of reloading.
        finishAndBack();
    }

    /** 点击返回回退动画 */
    @Override
    public void finishAndBack() {
        // 拆过红包了才设置result
        if (hasOpened) {
            // RESULT_OK is set only once an open request has succeeded, so a caller can tell an
            // opened packet from a plain back.
            setResult(Activity.RESULT_OK);
        }
        // Starts the home list before finishing, so every exit through this method lands on
        // RedPacketHomeActivity.
        registerResumeCallback();
        finish();
    }

    /** 模板加载完成后，关闭进度条，倒计时 */
    @Override
    public void loadTemplateViewComplelte() {
        super.loadTemplateViewComplelte();

        if (mAdvertModuleDetailBean != null && mAdvertModuleDetailBean.ReadAdvert != null) {
            // The countdown length comes from the server's read-advert data, not from the intent.
            remainSeconds = mAdvertModuleDetailBean.ReadAdvert.RemainSeconds;
            // 来自未阅读的才开启倒计时
            if (mComeFrom == 1) {
                // mComeFrom has already been replaced by the red_packet_status extra when one was
                // passed, so the countdown starts only if that extra was absent or was 1.
                countdownHandler.sendEmptyMessage(countdownWhat);
            }
        }
        if (openAdvertView != null) {
            // 已过期的
            if (redPacketStatus == 4) {
                // Status 4 replaces the button text with the expired label.
                openAdvertView.setOpenBtnContent(ResourceUtils.getStringById(R.string.red_packet_expired_txt));
            }
        }
    }

    // 倒计时消息
    private final int countdownWhat = 101;

    //倒计时剩余的时间
    private long remainSeconds = 0l;
    
    /**
     * Each countdown message decrements remainSeconds, shows it as hh:mm:ss on the disabled open
     * button and queues the next message one second later. At zero it enables the button with the
     * open label. If openAdvertView is null, the message is dropped and no further tick is queued,
     * so the countdown stops.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case countdownWhat:

                    if (openAdvertView != null) {
                        if (remainSeconds > 0) {
                            // The decrement happens before formatting, so a start value of 1 shows
                            // 00:00:00 once, and the next tick enables the button.
                            remainSeconds--;

                            // Hours do not wrap at 24, so 90000 seconds shows an hour of 25. Hours
                            // of 10 or more are not padded.
                            int hour = (int)(remainSeconds / 3600);
                            // Example: 3724 seconds gives hour 1, min 2, second 4, which shows as
                            // 01:02:04.
                            int min = (int)(remainSeconds / 60 % 60);
                            int second = (int)(remainSeconds % 60);

                            String format = hour + ":";
                            if (hour < 10) {
                                format = "0" + hour + ":";
                            }
                            if (min < 10) {
                                format += "0" + min + ":";
                            } else {
                                format += min + ":";
                            }
                            if (second < 10) {
                                format += "0" + second;
                            } else {
                                format += second + "";
                            }
                            openAdvertView.setOpenBtnContent(format);
                            // The button stays disabled on every tick, so the user cannot open the
                            // packet during the countdown.
                            openAdvertView.setOpenBtnEnable(false);
                            countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                        } else {
                            // Also reached on the first message when RemainSeconds was already 0,
                            // which enables the button at once.
                            countdownHandler.removeMessages(countdownWhat);
                            remainSeconds = 0l;
                            openAdvertView.setOpenBtnEnable(true);
                            openAdvertView.setOpenBtnContent(ResourceUtils.getStringById(R.string.open_red_packet));
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /** 展现红包拆开结果 */
    private void showRedPacketResult(double amount) {
        // If decoding runs out of memory, the result screen is skipped entirely. The two linkage
        // errors are logged, and the result screen is skipped as well.
        try {
            mTemplateGif.setImageResource(R.drawable.open_redpacket);
            openGif = (GifDrawable)mTemplateGif.getDrawable();
        } catch (OutOfMemoryError e) {
            return;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return;
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return;
        }
        
        // Stop and reset so the animation plays from its first frame.
        openGif.stop();
        openGif.reset();
        // Stops the GIF when a loop completes, so it shows once instead of repeating.
        openGif.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted() {
                if (openGif != null) {
                    openGif.stop();
                }
            }
        });

        // Shows the animation container and keeps the amount layout invisible until
        // StartAnimRunnable animates it in.
        mRlTemplateAnim.setVisibility(View.VISIBLE);
        mLlTemplateOpenAnim.setVisibility(View.INVISIBLE);

        openGif.start();
        soundPlayer.playSound();//播放红包音效

        // The serial-number line is filled only when the server sent a positive OpenSN.
        if (openSerialNumber > 0) {
            mTvTemplateOpenSN.setText(ResourceUtils.getFormattedString(R.string.open_red_packet_get_money_new,throwPeopleCount, openSerialNumber));
        }
        
        // The amount is shown with two decimals.
        mTvTemplateScroe.setText(ResourceUtils.getFormattedString(R.string.open_red_packet_get_money,
            NumberFormatter.format(amount, 2)));

        startAnimRunnable = new StartAnimRunnable();
        // The amount layout starts animating 500 ms after the GIF.
        delayHandler.postDelayed(startAnimRunnable, 500);

        finishRunnable = new FinishRunnable();
        // After 2500 ms the overlays are hidden and the screen closes through finishAndBack.
        delayHandler.postDelayed(finishRunnable, 2500);
    }

    /**
     * Animates the amount layout in; if loading the animation runs out of memory, the layout is
     * left without animation.
     */
    private class StartAnimRunnable implements Runnable {
        @Override
        public void run() {
            try {
                mLlTemplateOpenAnim.startAnimation(AnimationUtils.loadAnimation(RedPacketAdvertDetailActivity.this,
                    R.anim.redpacket_open_anim));
            } catch (OutOfMemoryError e) {
                return;
            }
        }
    }

    /**
     * Hides and clears the result overlays, then leaves through finishAndBack, which sets
     * RESULT_OK because hasOpened is true by now.
     */
    private class FinishRunnable implements Runnable {
        @Override
        public void run() {
            mRlTemplateAnim.setVisibility(View.GONE);
            mLlTemplateOpenAnim.setVisibility(View.GONE);
            mLlTemplateOpenAnim.clearAnimation();
            finishAndBack();
        }
    }

    /** 发送咒语请求，拆开红包 */
    private void requestOpenRedPacket(final String slogan, final int sloganType) {
        StatisticsUtils.onEvent(this, "get_red_packet", null);
        // Replaces any detail id read from the intent with the bean's ThrowId, or with an empty
        // string when no bean is loaded.
        detailId = null == mAdvertModuleDetailBean ? "" : mAdvertModuleDetailBean.ThrowId;
        // The request handle is passed to showProgressDialog; both callbacks close the dialog
        // first.
        showProgressDialog(RedPacketDataHelper.requestSloganDetail(this, detailId, slogan, sloganType, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int error, String errInfo) {
                closeProgressDialog();
                if (openAdvertView != null) {
                    // Re-enables the button that readAdvert disabled, so the user can retry.
                    openAdvertView.setOpenBtnEnable(true);
                }

                // The code passed in is replaced by the one parsed from errInfo, and all branches
                // below test that parsed value.
                error = ApiHelper.parseErrorCode(errInfo);
                // Codes 2205 to 2207 share one dialog with the server's message, whose negative
                // button closes this screen. Only the positive button differs: 2205 and 2206 open
                // UserPrivilegeActivity with different labels, and 2207 shares by key.
                if (error == 2205 || error == 2206 || error == 2207) {

                    String dialogContent = ApiHelper.parseErrorDesc(errInfo);
                    final ConfirmDialog dialog = new ConfirmDialog(RedPacketAdvertDetailActivity.this, dialogContent, R.string.tip);

                    if (dialog != null) {
                        dialog.setNegativeButton(R.string.red_packet_delay, new ButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.cancel();
                                finish();
                            }
                        });

                        if (error == 2205) {
                            // 非付费
                            dialog.setPositiveButton(R.string.red_packet_be_vip, new ButtonListener() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(RedPacketAdvertDetailActivity.this, UserPrivilegeActivity.class));
                                }
                            });
                        } else if (error == 2206) {
                            // 付费VIP0系
                            dialog.setPositiveButton(R.string.red_packet_up_vip, new ButtonListener() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(RedPacketAdvertDetailActivity.this, UserPrivilegeActivity.class));
                                }
                            });
                        } else if (error == 2207) {
                            // 付费VIP1-3
                            dialog.setPositiveButton(R.string.WatchAdvertDetailActivity_dialog_info3, new ButtonListener() {
                                @Override
                                public void onClick() {
                                    ApiHelper.shareByKeyOnly(RedPacketAdvertDetailActivity.this, ApiHelper.hashKeyL);
                                }
                            });
                        }
                        dialog.show();
                    }

                } else if (error == 2208) {
                    // Code 2208 asks for phone verification.
                    showPhoneAuthDialog("");
                } else if (error == 32032) {
                    ToastUtils.show(RedPacketAdvertDetailActivity.this, ApiHelper.parseErrorDesc(errInfo));
                    // Code 32032 still returns RESULT_OK, after showing the server's message.
                    setResult(Activity.RESULT_OK);
                    finish();

                } else if (error == 32035) {
					stopSelectedCoreWord();
					ToastUtils.show(RedPacketAdvertDetailActivity.this,
							R.string.core_word_selected_full);
				} else if (error == 5001) {
                    // Code 5001 shows the permission dialog; its message is null when the
                    // lack-of-permission data cannot be parsed.
                    PermissionLackBean bean = PermissionBusiness.parseLackPermission(errInfo);
                    String msg = bean != null ? bean.Text : null;
                    PermissionBusiness.showVerifyDialogWithMessages(RedPacketAdvertDetailActivity.this, 1, new String[] { msg, null, null });
                } else {
                    ToastUtils.show(RedPacketAdvertDetailActivity.this, ApiHelper.parseErrorDesc(errInfo));
                }

            }

            @Override
            public void onSuccess(JSONObject t) {
                closeProgressDialog();
                closeCoreWordDialog();
                
                // Set before parsing, so the screen reports RESULT_OK even if the response body
                // turns out to be unusable.
                hasOpened = true;

                try {
                    // If "Data" is missing, optJSONObject returns null and the call throws; the
                    // catch below then shows an amount of 0.
                    int openCount = t.optJSONObject("Data").optInt("Count", 0);
                    double amount = t.optJSONObject("Data").optDouble("Amount", 0.00);
                    openSerialNumber = t.optJSONObject("Data").optInt("OpenSN", 0);
                    //投放人次
                    throwPeopleCount = t.optJSONObject("Data").optInt("ThrowPeopleCount", 0);
                    // A positive Amount is shown as is; otherwise the amount is Count × 0.05, for
                    // example a Count of 3 gives 0.15.
                    if (amount > 0) {
                        showRedPacketResult(amount);
                    } else {
                        showRedPacketResult(openCount * 0.05);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRedPacketResult(0);
                }

            }

        }), true);
    }

    /**
     * Left empty, so a skip request has no effect on this screen.
     */
    @Override
    public void skipAdvert() {
    }

    /** 读取上一个页面的信息 */
    private void registerNetworkReceiver() {
        // Defaults when extras are absent: throw_code -1, advert_code 0, come_from 1,
        // red_packet_status -1.
        Intent intent = getIntent();
        if (intent != null) {
            detailId = intent.getStringExtra("red_packet_detail_id");
            mThrowCode = IntentUtils.getLongExtra(intent, "throw_code", -1);
            mAdvertCode = IntentUtils.getLongExtra(intent, "advert_code", 0);
            mComeFrom = getIntent().getIntExtra("come_from", 1);
            redPacketStatus = intent.getIntExtra("red_packet_status", -1);
            // Example: come_from 1 with red_packet_status 4 makes mComeFrom 4, so no countdown
            // starts and the button shows the expired text.
            if (mComeFrom == 1 && redPacketStatus != -1) {
                mComeFrom = redPacketStatus;
            }
        }

        // Created here, and released in onDestroy.
        soundPlayer = new SoundPlayer(this, R.raw.open_red_packet);
    }

    @Override
    protected void onDestroy() {
        hasOpened = false;
        soundPlayer.release();

        if (openGif != null) {
            if (openGif.isRunning()) {
                openGif.stop();
            }
            // recycle frees the decoded GIF frames after the animation is stopped.
            openGif.recycle();
        }

        if (delayHandler != null) {
            // Removing the pending runnables keeps FinishRunnable from calling finishAndBack after
            // the screen has been destroyed.
            delayHandler.removeCallbacks(finishRunnable);
            delayHandler.removeCallbacks(startAnimRunnable);
        }
        if (countdownHandler != null) {
            countdownHandler.removeMessages(countdownWhat);
        }
        // Must come after the removals above, because it sets delayHandler to null.
        applyStatusBarStyle();
        System.gc();
        super.onDestroy();
    }

    /** 释放动画和延时Handler的引用 */
    private void applyStatusBarStyle() {
        openGif = null;
        delayHandler = null;
    }

    /** 返回红包首页 */
    private void registerResumeCallback() {
    	// Opens the home list with a plain intent, so its tab falls back to its default.
    	Intent intent2 = new Intent(this, RedPacketHomeActivity.class);
    	startActivity(intent2);
        
    }

    /** 点击返回回退动画 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through finishAndBack, so the result and the jump to the home list
            // match the other exits.
            finishAndBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 响应模板view的拆红包动作，修改openbtn */
    @Override
    public void readAdvert(String slogan, int sloganType) {
        if (openAdvertView != null) {
            // Disabled until the request returns; onError re-enables it.
            openAdvertView.setOpenBtnEnable(false);
        }

        requestOpenRedPacket(slogan, sloganType);
    }
}
