/*
 * Shows the details of one blessing red packet and lets the user open it, follow or unfollow its
 * sender, share it, complain about it or enlarge its picture. Each onResume calls
 * setTranslucentStatus, which requests the details using the advert code, come-from value and
 * throw code read from the intent. On success it parses them into mDetailBean and
 * registerNetworkReceiver fills the views. Opening runs a fixed sequence: the button's countdown
 * must finish, then a phone verification check, then a CoreWordDialog for the keyword, then
 * grabRedPacket, then showOpenResult. showOpenResult plays the animation and closes the screen.
 * Most click branches read mDetailBean, which stays null until the first successful load.
 */
package com.mm.advert.watch.redpacket;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.watch.adverttemplate.CoreWordDialog;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.trends.PersonalTrendsActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.activity.AdvertComplainActivity;
import com.mz.platform.common.activity.ComplainConstants;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SoundPlayer;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CountDownButton;
import com.mz.platform.widget.IconTextView;
import com.mz.platform.widget.label.FlowListView;

import java.util.ArrayList;

import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 祝福类型红包详情
 * 
 */
public class BlessRedPacketDetailActivity extends BaseActivity {
    /**
     * 红包图片长宽比
     */
    private final float mAspectRatio = 0.72f;
    /**
     * 红包详情
     */
    @ViewInject(R.id.bless_red_packet_detail_image)
    private ImageView mImage;
    /**
     * Shows the AdvertName of the loaded detail as the blessing text.
     */
    @ViewInject(R.id.bless_red_packet_detail_bless)
    private TextView mBlessText;
    /**
     * Stays hidden until showOpenResult makes it visible to play the opening GIF and the result
     * text.
     */
    @ViewInject(R.id.bless_redpack_anim_layout)
    private RelativeLayout mAnimWrapper;
    /**
     * 用户信息
     */
    @ViewInject(R.id.bless_redpacket_detail_user_icon)
    private ImageView mIcon;
    @ViewInject(R.id.bless_redpacket_detail_name)
    private IconTextView mName;
    @ViewInject(R.id.bless_redpacket_detail_label)
    private FlowListView mLabel;
    @ViewInject(R.id.no_label_mark)
    private TextView mTip;
    @ViewInject(R.id.bless_redpacket_detail_focus)
    private TextView mFocus;
    @ViewInject(R.id.bless_redpacket_detail_btn)
    private CountDownButton mBtn;
    /**
     * Filled in showOpenResult with the sender name, throw people count and open sequence number.
     */
    @ViewInject(R.id.advert_template_opensn_tv)
    private TextView mOpenDesc;
    /**
     * Filled in showOpenResult with the amount returned by the open request.
     */
    @ViewInject(R.id.advert_template_scroe_tv)
    private TextView mOpenMoney;
    /**
     * Set to INVISIBLE when the opening starts, then animated in by ShowAnimRunnable 500 ms later.
     */
    @ViewInject(R.id.advert_template_open_anim_layout)
    private LinearLayout mOpenWrapper;

    @ViewInject(R.id.bless_redpack_anim_view)
    private GifImageView mGifImageView;

    /**
     * Taken from mGifImageView in showOpenResult; onDestroy stops it if it is running and recycles
     * it.
     */
    private GifDrawable mGifDrawable;

    /**
     * Both runnables are kept in fields so onDestroy can remove them if they are still pending on
     * mHandler.
     */
    private Runnable mAnimRunnable;
    private Runnable mFinishRunnable;

    /**
     * 可以拆红包
     */
    private final int mFlagOpen = 1;
    /**
     * 不能拆红包
     */
    private final int mFlagNotOpen = 2;
    /**
     * 红包已失效
     */
    private final int mFlagEnded = 3;
    /**
     * 红包已失效
     */
    private final int mFlagExpired = 4;

    /**
     * Created in addViewIntoContent with the open sound, played once per successful open, and
     * released in onDestroy.
     */
    private SoundPlayer mSoundPlayer;

    /**
     * Read from the intent extra red_packet_id, which defaults to -1 when absent, and sent as
     * AdvertCode in every detail request.
     */
    private long mAdvertCode;
    private long mThrowCode;
    /**
     * Read from tag_come_from, which defaults to 1, and sent as Comefrom.
     */
    private int mComeFrom; // 来源

    /**
     * Null until a detail response parses successfully; it is replaced on every later successful
     * reload.
     */
    private BlessRedPacketDetailBean mDetailBean;

    private ImageOptions mImageOptions;
    /**
     * 是否加载完成
     */
    private boolean mDataLoaded;
	
	private ImageLoader mImageLoader;
	
	/**
	 * Kept so a grab result can dismiss the dialog on success or disable its input when the server
	 * returns 32035.
	 */
	private CoreWordDialog mTemplateView;
    /**
     * Created when the activity is constructed; onDestroy removes both runnables from it before
     * setting it to null.
     */
    private Handler mHandler = new Handler();

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_bless_redpacket_deatil);
        setTitle(R.string.bless_red_packet);
        setRightDrawable(R.drawable.share_selector);
        // Values are read only when an intent exists; otherwise the fields keep their Java
        // defaults of 0.
        Intent intent = getIntent();
        if (intent != null) {
            mAdvertCode = IntentUtils.getLongExtra(intent, "red_packet_id", -1L);
            mComeFrom = intent.getIntExtra("tag_come_from", 1);
            mThrowCode = IntentUtils.getLongExtra(intent, "tag_throw_code", 0L);
        }
        // The sound is loaded here, at setup, so it is ready before any open succeeds.
        mSoundPlayer = new SoundPlayer(this, R.raw.open_red_packet);
    }

    @OnClick({R.id.bless_red_packet_detail_image, R.id.bless_red_packet_detail_complain,
            R.id.bless_redpacket_detail_user_wrapper, R.id.bless_redpacket_detail_focus,
            R.id.bless_redpacket_detail_btn, R.id.left_view, R.id.right_image})
    public void onClick(View view) {
        // The share, enlarge-picture and complain branches check mDetailBean for null first; the
        // user, follow and open branches read it directly.
        switch (view.getId()) {
        case R.id.left_view:
            // 左上角返回按钮
            finish();
            break;
        case R.id.right_image:
            // 分享按钮
            if (null != mDetailBean) {
                // Sharing is offered only after the detail has loaded, because the share request
                // needs the loaded AdvertCode.
                ShareRequestParamsBean bean = new ShareRequestParamsBean();
                bean.advert_code = mDetailBean.AdvertCode;
                ApiHelper.share(this, ApiHelper.SHARE_ADVERT, 1012, bean);
            }
            break;
        case R.id.bless_red_packet_detail_image:
            // 点击红包图片查看大图
            if (mDetailBean != null && !TextUtils.isEmpty(mDetailBean.PictureUrl)) {
                // ImageViewActivity gets a one-element list and starting position 0, so it shows
                // only the packet picture.
                ArrayList<String> imagePaths = new ArrayList<String>();
                imagePaths.add(mDetailBean.PictureUrl);
                Intent dishBitPic = new Intent(this, ImageViewActivity.class);
                dishBitPic.putStringArrayListExtra("imagePathKey", imagePaths);
                dishBitPic.putExtra("imagePositionKey", 0);
                startActivity(dishBitPic);
            }
            break;
        case R.id.bless_red_packet_detail_complain:
            // 投诉
            if (mDetailBean == null) {
                break;
            }
            Intent intent = new Intent(this, AdvertComplainActivity.class);
            // The complaint screen receives the advert code and the advert complaint type.
            intent.putExtra(ComplainConstants.EXTRA_ADVERT_CODE, mDetailBean.AdvertCode);
            intent.putExtra(ComplainConstants.EXTRA_COMPLAIN_TYPE, ComplainConstants.TYPE_ADVERT);
            startActivity(intent);
            break;
        case R.id.bless_redpacket_detail_user_wrapper:
            // 用户信息
            Intent personalTrends = new Intent(this, PersonalTrendsActivity.class);
            // Passes the sender's UserCode and OrgCode so the trends screen opens that user's
            // profile.
            personalTrends.putExtra("tag_user_id", mDetailBean.UserInfo.UserCode);
            personalTrends.putExtra("tag_org_code", mDetailBean.UserInfo.OrgCode);
            startActivity(personalTrends);
            break;
        case R.id.bless_redpacket_detail_focus:
            // 关注
            if (mDetailBean.IsFollowing) {
                // The button toggles: when already following it sends the unfollow request,
                // otherwise it sends a follow request with no captcha.
                unregisterResumeCallback();
            } else {
                followUser(null);
            }
            break;
        case R.id.bless_redpacket_detail_btn:
            // 拆红包
            if (mDetailBean.ReadAdvert.OpenFlag == mFlagOpen) {
                // This branch acts only when OpenFlag equals mFlagOpen; the countdown must have
                // finished before the open flow starts, otherwise a "time is not up" toast is
                // shown.
                if (mBtn.isFinished()) {
                    applyStatusBarStyle();
                } else {
                    ToastUtils.show(this, R.string.time_is_not_up);
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the sound player, the GIF and the pending handler posts, then cancels the
        // button countdown, all before super.onDestroy.
        mSoundPlayer.release();

        if (mGifDrawable != null) {
            if (mGifDrawable.isRunning()) {
                mGifDrawable.stop();
            }

            mGifDrawable.recycle();
        }

        if (mHandler != null) {
            // Removing the posts before nulling the handler keeps a delayed FinishRunnable or
            // animation from running after the activity is destroyed.
            mHandler.removeCallbacks(mAnimRunnable);
            mHandler.removeCallbacks(mFinishRunnable);
            mHandler = null;
        }
        // 释放拆红包按钮资源
        mBtn.cancel();

        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume passes true so a blocking progress dialog is shown; after a successful
        // load, later resumes refresh quietly with false.
        setTranslucentStatus(!mDataLoaded);
    }

    /**
     * 请求红包详情数据
     * @param showLoading 是否显示加载动画
     */
    private void setTranslucentStatus(boolean showLoading) {

        // All three identifiers from the intent are sent, so the server can tell which throw and
        // which source the packet came from.
        RequestParams params = new RequestParams();
        params.put("AdvertCode", Long.valueOf(mAdvertCode));
        params.put("Comefrom", Integer.valueOf(mComeFrom));
        params.put("ThrowCode", Long.valueOf(mThrowCode));
        // The request returns a key; the code below either ties it to the progress dialog or just
        // registers it with the activity.
        String key = RedPacketDataHelper.requestDetail(this, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String msg) {
                // On failure the progress is closed and a failed view is shown; its retry click
                // repeats the request with the same showLoading value.
                closeProgress();

                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTranslucentStatus(showLoading);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject content) {
                closeProgress();
                // Marking the data as loaded here makes every later onResume refresh without a
                // progress dialog.
                mDataLoaded = true;

                mDetailBean = RedPacketDataHelper.parseBlessDetail(content.toString());
                // The views are filled only when parsing gives a non-null bean, so a bad response
                // leaves the previous views unchanged.
                if (null != mDetailBean) {
                    registerNetworkReceiver();
                }
            }
        });
        if (showLoading) {
            // With showLoading the request key drives a progress dialog (second argument false);
            // otherwise the key is only registered through addRequestKey.
            showProgress(key, false);
        } else {
            addRequestKey(key);
        }
    }

    /**
     * 将红包详情数据显示到界面上
     *
     */
    private void registerNetworkReceiver() {
        int imageWidth = ResourceUtils.getScreenWidth();
        // The height is the screen width divided by 0.72; for a 1080 px wide screen that is 1080 /
        // 0.72 = 1500 px.
        int imageHeight = (int) (imageWidth / mAspectRatio);

        mImageLoader = ImageLoader.getInstance(this);
        // The options are built from the computed width and height so the picture loads at the
        // size it is displayed at.
        mImageOptions = ImageUtils.createOptions(3054, imageWidth, imageHeight);

        // The picture is loaded only when a URL exists; otherwise mImage keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(mDetailBean.PictureUrl)) {
            mImageLoader.displayImage(mDetailBean.PictureUrl, mImage, mImageOptions);
        }

        mBlessText.setText(mDetailBean.AdvertName);

        // User
        mImageLoader.displayImage(mDetailBean.UserInfo.ShowLogo,mIcon, ImageUtils.buildDisplayOptions(3025));
        // Sets the display name with a gender mark on the name view.
        CircleApi.setGenderLabel(mName, mDetailBean.UserInfo.ShowName, 1, mDetailBean.UserInfo.Gender);

        // 标签
        if (mDetailBean.UserInfo.LabelList != null && mDetailBean.UserInfo.LabelList.size() > 0) {
            // With at least one label the label list is shown; otherwise the list is hidden and
            // the no-label tip is shown instead.
            mLabel.setVisibility(View.VISIBLE);
            mLabel.setLabels(mDetailBean.UserInfo.LabelList, true);
        } else {
            mLabel.setVisibility(View.GONE);
            mTip.setVisibility(View.VISIBLE);
        }

        // 是否关注
        if (mDetailBean.IsFollowing) {
            // setCompoundDrawables draws only within a drawable's bounds, so bounds are set to the
            // intrinsic minimum size before the icon is attached above the text.
            Drawable followed = ResourceUtils.getDrawable(R.drawable.bless_red_packet_focus);
            followed.setBounds(0, 0, followed.getMinimumWidth(), followed.getMinimumHeight());
            mFocus.setCompoundDrawables(null, followed, null, null);
            mFocus.setTextColor(ResourceUtils.getColor(R.color.red_font));
            mFocus.setText(R.string.bless_red_packet_has_focus);
        } else {
            Drawable notFollowed = ResourceUtils.getDrawable(R.drawable.bless_red_packet_not_focus_selector);
            notFollowed.setBounds(0, 0, notFollowed.getMinimumWidth(), notFollowed.getMinimumHeight());
            mFocus.setCompoundDrawables(null, notFollowed, null, null);
            mFocus.setTextColor(ResourceUtils.getColor(R.color.grey_light_font));
            mFocus.setText(R.string.circle_follow_contact_following);
        }

        // 拆红包按钮
        if (mDetailBean.ReadAdvert.OpenFlag == mFlagOpen) {
            // A positive RemainSeconds means the countdown has not ended, so the button starts
            // grey and turns red with the open text only when onFinish fires.
            if (mDetailBean.ReadAdvert.RemainSeconds > 0) {// 倒计时未结束
                mBtn.setBackgroundResource(R.drawable.light_grey_corner_bg);
                mBtn.setCountDownListener(new CountDownButton.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        mBtn.setBackgroundResource(R.drawable.big_red_btn_selector);
                        mBtn.setText(R.string.open_red_packet);
                    }
                });

                // RemainSeconds is cast to int before it is passed to the countdown.
                mBtn.start((int) mDetailBean.ReadAdvert.RemainSeconds);

            } else { // 可以拆红包
                // No time is left, so the button is made active right away.
                mBtn.setBackgroundResource(R.drawable.big_red_btn_selector);
                mBtn.setText(R.string.open_red_packet);
            }
        } else if (mDetailBean.ReadAdvert.OpenFlag == mFlagNotOpen) {
            // For mFlagNotOpen the button shows the open text but stays grey; onClick ignores this
            // flag, so pressing it does nothing.
            mBtn.setText(R.string.open_red_packet);
            mBtn.setBackgroundResource(R.drawable.light_grey_corner_bg);
        } else if ((mDetailBean.ReadAdvert.OpenFlag == mFlagEnded)
                || (mDetailBean.ReadAdvert.OpenFlag == mFlagExpired)) {
            // Flags 3 and 4 share the expired text and grey background; any other flag value
            // leaves the button as the layout defines it.
            mBtn.setText(R.string.red_packet_expired_txt);
            mBtn.setBackgroundResource(R.drawable.light_grey_corner_bg);
        }
    }

    /**
     * 拆红包：手机号未验证时提示验证，否则弹出口令输入框
     */
    private void applyStatusBarStyle() {
        // The flow runs only when the detail carries ReadAdvert data.
        if (mDetailBean.ReadAdvert != null) {

            // A logged-in user whose phone is not verified is asked to verify first; when
            // loginBean is null the check is skipped and the keyword dialog opens.
            if (AppConfig.loginBean != null && !AppConfig.loginBean.IsPhoneVerified) {
                registerResumeCallback();
            } else {
    			// The dialog gets the word count, keyword picture URL and word list from
    			// ReadAdvert, and each pick or typed word goes straight to grabRedPacket.
    			mTemplateView = new CoreWordDialog(this,0, 0,
    					mDetailBean.ReadAdvert.WordCount, mDetailBean.ReadAdvert.KeyWordPicUrl, mDetailBean.ReadAdvert.WordList,
    					new CoreWordDialog.CoreWordListener() {
    						@Override
    						public void onSkip() {
    							
    						}
    						
    						@Override
    						public void onSelect(String word) {
    							// A word picked from the list is sent with keyword type 2.
    							grabRedPacket(word, 2);
    						}
    						
    						@Override
    						public void onInput(String word) {
    							// A typed word is sent with keyword type 4.
    							grabRedPacket(word, 4);
    						}
    					});
				// The dialog is shown in the layout selected by ReadAdvert.Type.
				mTemplateView.show(mDetailBean.ReadAdvert.Type);
			}
		}
    }

    /**
     * 提示用户先验证手机号
     */
    private void registerResumeCallback() {
        // Asks the user to verify their phone; cancel just closes the dialog, and confirm closes
        // it and opens PhoneAuthActivity.
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.please_phone_auth_to_get_red_packet, "");
        dialog.setNegativeButton(R.string.red_packet_prefect_info_cancle, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.auth_right_now, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                startActivity(new Intent(BlessRedPacketDetailActivity.this, PhoneAuthActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * 发起拆红包请求
     * @param keyword 关键字
     * @param keywordType 输入的类型
     */
    private void grabRedPacket(String keyword, int keywordType) {
        // Sends the throw id, the keyword and its type; the returned key drives a progress dialog
        // with true as the second argument.
        showProgress(RedPacketDataHelper.requestSloganDetail(this, mDetailBean.ThrowId, keyword, keywordType,
                new ApiRequestHandler<JSONObject>(BlessRedPacketDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject content) {
                        // 取消进度提示框
                        closeProgress();
                        // The keyword dialog is closed only after a successful response, so after
                        // an error the user can try another word.
                        if (mTemplateView != null) {
                            mTemplateView.dismiss();
                        }
                        try {
                            // Fields missing from Data default to 0; if Data itself is absent,
                            // optJSONObject returns null, the exception is caught and printed, and
                            // no result animation plays.
                            int count = content.optJSONObject("Data").optInt("Count", 0);
                            double money = content.optJSONObject("Data").optDouble("Amount", 0);
                            int openSn = content.optJSONObject("Data").optInt("OpenSN", 0);
                            int throwPeopleCount = content.optJSONObject("Data").optInt("ThrowPeopleCount", 0);

                            showOpenResult(money, count, openSn, throwPeopleCount);// 添加动画
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String content) {
                        // 取消进度提示框
                        closeProgress();
                        // With empty error content nothing is shown apart from closing the
                        // progress.
                        if (!TextUtils.isEmpty(content)) {
                            int errCode = ApiHelper.parseErrorCode(content);
                            // 如果红包被领完了，弹出提示后，那么后面的过程不需要继续了。
                            if (errCode == 32032) {
                                // For 32032 the button is turned into a disabled expired button,
                                // the server message is shown, RESULT_OK is set and the screen
                                // closes.
                                mBtn.setText(R.string.red_packet_expired_txt);
                                mBtn.setBackgroundResource(R.drawable.light_grey_corner_bg);
                                mBtn.setClickable(false);
                                String ErrorDesc = ApiHelper.parseErrorDesc(content);
                                ToastUtils.show(BlessRedPacketDetailActivity.this.getApplicationContext(),
                                        ErrorDesc);
                                // 返回动态列表刷新
                                setResult(RESULT_OK);
                                finish();
                            } else if(errCode == 32035){
                            	// For 32035 a toast is shown and the dialog's input is disabled,
                            	// while the dialog stays open.
                            	ToastUtils.show(BlessRedPacketDetailActivity.this, R.string.core_word_selected_full);
                                if(mTemplateView != null){
                                    mTemplateView.disableInput();
                                }
                            } else {
                                // Any other error code only shows the server's error description.
                                String ErrorDesc = ApiHelper.parseErrorDesc(content);
                                ToastUtils.show(BlessRedPacketDetailActivity.this.getApplicationContext(),
                                        ErrorDesc);
                            }
                        }
                    }

                }), true);
    }

    /**
     * 控件动画的Runnable
     *
     */
    private class ShowAnimRunnable implements Runnable {
        @Override
        public void run() {
            // Plays the open animation on the result text block, which showOpenResult made
            // invisible.
            mOpenWrapper.startAnimation(AnimationUtils.loadAnimation(BlessRedPacketDetailActivity.this,
                    R.anim.redpacket_open_anim));
        }
    }

    /**
     * 红包界面自动消失的Runnable
     *
     */
    private class FinishRunnable implements Runnable {
        @Override
        public void run() {
            // Returns RESULT_OK before finishing so the calling screen knows a packet was opened.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 拆红包成功的动画事件
     * @param money  金额
     * @param redPackCount 红包个数
     * @param openSn 第几个拆开
     * @param throwPeopleCount 投放人数
     */
    private void showOpenResult(double money, int redPackCount, int openSn, int throwPeopleCount) {
        /* 拆红包特效动画播放 */
        try {
            // If loading the GIF runs out of memory the method returns early, so no sound, result
            // text or auto finish follows.
            mGifImageView.setImageResource(R.drawable.open_redpacket);
            mGifDrawable = (GifDrawable) mGifImageView.getDrawable();
        } catch (OutOfMemoryError e) {
            return;
        }
        // Stopping and resetting before adding the listener makes each play start from the first
        // frame.
        mGifDrawable.stop();
        mGifDrawable.reset();
        mGifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted() {
                // The GIF is stopped when it completes; the null check covers the field being
                // cleared.
                if (mGifDrawable != null) {
                    mGifDrawable.stop();
                }
            }
        });

        // The animation layer is shown while the result text stays invisible until
        // ShowAnimRunnable runs.
        mAnimWrapper.setVisibility(View.VISIBLE);
        mOpenWrapper.setVisibility(View.INVISIBLE);
        mGifDrawable.start();

        mSoundPlayer.playSound();

        // The tip is filled with the sender name, the throw people count and the open sequence
        // number, in that order.
        mOpenDesc.setText(ResourceUtils.getFormattedString(R.string.bless_red_packet_open_tip,
                mDetailBean.UserInfo.ShowName, throwPeopleCount, openSn));
        // The amount is passed to NumberFormatter.format with 2 as its second argument before it
        // goes into the money text.
        mOpenMoney.setText(ResourceUtils.getFormattedString(R.string.open_red_packet_get_money,
                NumberFormatter.format(money, 2)));

        mAnimRunnable = new ShowAnimRunnable();
        // The result text animates in 500 ms after the GIF starts, and the screen finishes itself
        // 2500 ms after it starts.
        mHandler.postDelayed(mAnimRunnable, 500);
        mFinishRunnable = new FinishRunnable();
        mHandler.postDelayed(mFinishRunnable, 2500);

        // The button is greyed and made unclickable so the same packet cannot be opened twice from
        // this screen.
        mBtn.setText(R.string.open_red_packet);
        mBtn.setBackgroundResource(R.drawable.light_grey_corner_bg);
        mBtn.setClickable(false);

    }

    /**
     * 关注用户
     * @param captcha 验证码，可为null
     */
    private void followUser(String captcha) {
        SecFollowItemBean param = new SecFollowItemBean();
        // Builds a single follow request with FollowingType 1 for the sender's UserCode.
        param.FollowingType = 1;
        param.UserCode = mDetailBean.UserInfo.UserCode;
        // The request key drives a progress dialog with false as the second argument; captcha is
        // null on the first try.
        showProgress(CircleApi.followSingleItem(this, param, captcha,
                new ApiRequestHandler<JSONObject>(BlessRedPacketDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject content) {
                        closeProgress();
                        String success = ResourceUtils.getFormattedString(R.string.bless_red_packet_focus,
                                mDetailBean.UserInfo.ShowName);
                        ToastUtils.show(BlessRedPacketDetailActivity.this, success);
                        // The flag changes only after the server confirms, so the next click on
                        // the follow button sends an unfollow.
                        mDetailBean.IsFollowing = true;
                        Drawable followed = ResourceUtils.getDrawable(R.drawable.bless_red_packet_focus);
                        followed.setBounds(0, 0, followed.getMinimumWidth(), followed.getMinimumHeight());
                        mFocus.setCompoundDrawables(null, followed, null, null);
                        mFocus.setTextColor(ResourceUtils.getColor(R.color.red_font));
                        mFocus.setText(R.string.bless_red_packet_has_focus);
                    }

                    @Override
                    public void onError(int errorCode, String content) {
                        closeProgress();
                        // 这个过程有可能需要输入验证码
                        int errCode = ApiHelper.parseErrorCode(content);
                        // For 4004 the server's description is shown in a captcha dialog, and a
                        // non-empty captcha repeats the follow request with it.
                        if (errCode == 4004) {
                            String captchaMsg = ApiHelper.parseErrorDesc(content);
                            // 需要验证码
                            new CaptchaDialog(BlessRedPacketDetailActivity.this, new CaptchaDialog.CaptchaCallback() {
                                @Override
                                public void onConfirm(String captcha) {
                                    // An empty captcha is ignored and leaves the user not
                                    // followed; cancel does nothing.
                                    if (!TextUtils.isEmpty(captcha)) {
                                        followUser(captcha);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            }, R.string.trends_focus_dialog_title, captchaMsg, R.string.cancel, R.string.sure).show();
                        } else {// 其它错误
                            // Other error codes show only the server's error description.
                            String msg = ApiHelper.parseErrorDesc(content);
                            ToastUtils.show(BlessRedPacketDetailActivity.this, msg);
                        }
                    }
                }), false);
    }

    /**
     * 取消关注用户
     */
    private void unregisterResumeCallback() {
        // 先请求接口
        showProgress(CircleApi.unfollow(this, mDetailBean.UserInfo.UserCode,
                new ApiRequestHandler<JSONObject>(BlessRedPacketDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject content) {
                        closeProgress();
                        String success = ResourceUtils.getFormattedString(R.string.bless_red_packet_cancel_focus,
                                mDetailBean.UserInfo.ShowName);
                        ToastUtils.show(BlessRedPacketDetailActivity.this, success);
                        // Clearing the flag makes the next click send a follow request, and the
                        // button goes back to its grey not-followed look.
                        mDetailBean.IsFollowing = false;
                        Drawable notFollowed = ResourceUtils.getDrawable(R.drawable.bless_red_packet_not_focus_selector);
                        notFollowed.setBounds(0, 0, notFollowed.getMinimumWidth(), notFollowed.getMinimumHeight());
                        mFocus.setCompoundDrawables(null, notFollowed, null, null);
                        mFocus.setTextColor(ResourceUtils.getColor(R.color.grey_light_font));
                        mFocus.setText(R.string.circle_follow_contact_following);
                    }

                    @Override
                    public void onError(int nErrorCode, String strErrMsg) {
                        // A failed unfollow leaves IsFollowing and the button unchanged and only
                        // shows the error description.
                        closeProgress();
                        String msg = ApiHelper.parseErrorDesc(strErrMsg);
                        ToastUtils.show(BlessRedPacketDetailActivity.this, msg);
                    }
                }), false);
    }
    
}
