package com.mm.advert.watch.adverttemplate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.NameAuthActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.OrganizationDetailActivity;
import com.mm.advert.watch.city.ShopDetailActivity;
import com.mm.advert.watch.collectads.AdvertCollectActivity;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mm.advert.watch.store.productdetails.ProductConsultActivity;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.activity.AdvertComplainActivity;
import com.mz.platform.common.activity.ComplainConstants;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.common.webview.AdvertTemplateView;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Function 广告模板界面
 */
public abstract class AdvertTemplateActivity extends BaseActivity {

    /**
     * Built by the open-button listener each time a core-word read starts, and kept so
     * closeCoreWordDialog and stopSelectedCoreWord can reach the latest one; null until the first
     * such click.
     */
    private CoreWordDialog coreWordDialog;
    /**
     * 广告模块详细数据
     */
    public AdvertModuleDetailBean mAdvertModuleDetailBean;
    /**
     * Kept as fields so onPause and onResume can stop and restart the banner auto-play; only the
     * banner from the most recent build is held.
     */
    private AdvertTemplateScrollLayout pictureBanner;
    /**
     * Held for the lifecycle methods and the back key, which pause, resume, stop or release its
     * player only while that player is visible.
     */
    private AdvertTemplateVideoLayout mediaView;
    /**
     * Stays null when mAdvertType is 30, because that type gets the public merchant view instead;
     * the follow callbacks check for null before toggling it.
     */
    private MerchantDetailInfoView merchantDetailInfoView;
    /**
     * Parallel to moduleHeights: sorted modules sit at their renumbered SortNo, and the goods,
     * merchant and open views are appended after them. Slots left null by an unknown module type
     * are skipped at layout time.
     */
    private ArrayList<View> moduleViews = new ArrayList<>();
    /**
     * A height of 0 means the view is laid out with WRAP_CONTENT; other values are pixel heights
     * taken from the module or computed from the screen width.
     */
    private ArrayList<Integer> moduleHeights = new ArrayList<>();
    /**
     * Built only for types other than 40, 50, 10, 11 and 12, so it stays null for those; the
     * collect callbacks assume it exists because they are fired by this view.
     */
    protected OpenAdvertView openAdvertView;
    /**
     * Same default as the look_type intent extra, so the red-packet branch applies when no type is
     * passed.
     */
    public int mAdvertType = 21;
    /**
     * 抛单码
     */
    public long mThrowCode;
    /**
     * 广告编号
     */
    public long mAdvertCode;
    /**
     * 招标广告编号
     */
    public long mBiddingId;
    /**
     * 来源
     */
    public int mComeFrom;
    /**
     * buildTemplate recomputes this from mComeFrom on every build (true only for 1), so values set
     * elsewhere last only until the next build.
     */
    private boolean openBtnEnabled = false;
    /**
     * Cleared in addViewIntoContent for the preview types 9, 10, 11, 12, 15, 16 and 17; while
     * false, most listener callbacks return without acting and goods and merchant views are built
     * non-clickable.
     */
    private boolean isLiveMode = true;

    // 动图播放相关
    /**
     * 动图
     */
    @ViewInject(R.id.advert_template_anim_view)
    protected GifImageView mTemplateGif;
    /**
     * 动图布局
     */
    @ViewInject(R.id.advert_template_anim_layout)
    protected RelativeLayout mRlTemplateAnim;
    /**
     * 积分
     */
    @ViewInject(R.id.advert_template_scroe_tv)
    protected TextView mTvTemplateScroe;
    /**
     * 口令
     */
    @ViewInject(R.id.advert_template_opensn_tv)
    protected TextView mTvTemplateOpenSN;

    /**
     * Set to true after any successful follow or unfollow and never reset in this class.
     */
    public boolean mIsChangeFocus = false; // 关注是否有变化 默认为否
    /**
     * Sent with collect requests; set per type in addViewIntoContent, and switched to 11 the first
     * time a type-20 advert whose AdvertType is 2 is collected, after which it stays 11.
     */
    private int collectType = 1;
    /**
     * Sent to ProductConsultActivity as type_key; chosen per type in addViewIntoContent or
     * setBiddingAdvertParam, and changed to 7 for a type-20 advert whose AdvertType is 2.
     */
    private int consultType = 1;
    /**
     * 版本号
     */
    public int mVersionId;

    @ViewInject(R.id.advert_template_main_scroll_layout)
    private ScrollView mSvTemplateMain;

    /**
     * Container that buildTemplate empties and refills, so repeated builds never stack duplicate
     * views.
     */
    @ViewInject(R.id.advert_template_main_layout)
    private LinearLayout mLlTemplateMain;

    @ViewInject(R.id.advert_template_open_anim_layout)
    protected LinearLayout mLlTemplateOpenAnim;
    @ViewInject(R.id.advert_public_template_anim_layout)
    protected RelativeLayout mRlPublicTemplateAnim;
    @ViewInject(R.id.advert_public_template_anim_view)
    protected ImageView mIvPublicTemplateOpenAnim;

    /**
     * Maps collect-request error codes to dialogs: codes 2021, 2022 and 2023 each get a confirm
     * dialog whose negative button only closes it and whose positive button opens another screen.
     * Any other code falls back to a toast of msg.
     */
    private void handleError(final int code, String msg) {
        switch (code) {
            // The message formats the tip6 string with the fixed number 50; the positive button
            // opens UserVipActivity and then dismisses.
            case 2021:
                final ConfirmDialog dialogVip1 = new ConfirmDialog(this,
                        MessageFormat.format(getString(R.string.watchadvertdetailactivity_tip6),
                                50), R.string.tip);
                dialogVip1.setNegativeButton(R.string.ok, new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onClick() {
                        dialogVip1.dismiss();
                    }
                });
                dialogVip1.setPositiveButton(R.string.watchadvertdetailactivity_tip8,
                        new ConfirmDialog.ButtonListener() {

                            @Override
                            public void onClick() {
                                AdvertTemplateActivity.this.startActivity(new Intent(
                                        AdvertTemplateActivity.this, UserVipActivity.class));
                                dialogVip1.dismiss();
                            }
                        });
                dialogVip1.show();
                break;
            // The number shown grows with the VIP level: VipLevel 3 gives 3 * 10 + 50 = 80. It
            // reads AppConfig.loginBean directly, so it relies on a logged-in user being loaded.
            case 2022:
                final ConfirmDialog dialogVip2 = new ConfirmDialog(this,
                        MessageFormat.format(getString(R.string.watchadvertdetailactivity_tip6),
                                ((AppConfig.loginBean.VipLevel) * 10 + 50)), R.string.tip);
                dialogVip2.setNegativeButton(R.string.ok, new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onClick() {
                        dialogVip2.dismiss();
                    }
                });
                dialogVip2.setPositiveButton(R.string.watchadvertdetailactivity_tip9,
                        new ConfirmDialog.ButtonListener() {

                            @Override
                            public void onClick() {
                                AdvertTemplateActivity.this.startActivity(new Intent(
                                        AdvertTemplateActivity.this, UserVipActivity.class));
                                dialogVip2.dismiss();
                            }
                        });
                dialogVip2.show();
                break;
            // Uses the tip7 string with 50, and its positive button leads to AdvertCollectActivity
            // rather than the VIP screen.
            case 2023:
                final ConfirmDialog dialogVip3 = new ConfirmDialog(this,
                        MessageFormat.format(getString(R.string.watchadvertdetailactivity_tip7),
                                50), R.string.tip);
                dialogVip3.setNegativeButton(R.string.ok, new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onClick() {
                        dialogVip3.dismiss();
                    }
                });
                dialogVip3.setPositiveButton(R.string.watchadvertdetailactivity_tip10,
                        new ConfirmDialog.ButtonListener() {

                            @Override
                            public void onClick() {
                                AdvertTemplateActivity.this.startActivity(new Intent(
                                        AdvertTemplateActivity.this, AdvertCollectActivity.class));
                                dialogVip3.dismiss();
                            }
                        });
                dialogVip3.show();
                break;
            default:
                ToastUtils.show(this, msg);
                break;
        }
    }

    /**
     * Shared callback for every detail request (throw, info, goods, version, bidding). Success
     * always rebuilds the whole template from the parsed bean; failure shows a failed view whose
     * retry resends a request.
     */
    ApiRequestHandler<JSONObject> requestCallback = new ApiRequestHandler<JSONObject>(this) {

        @Override
        public void onError(int errorCode, String errorMessage) {
            closeProgress();
            showFailedView(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The retry picks the request by mAdvertType: 40 goes to bidding, 20, 21 and
                    // 30 to throw-advert, 50 to advert info, 17 and 12 to the version request, and
                    // every other type to the goods request.
                    if (mAdvertType == 40) {
                        requestBiddingAdvertDetail();
                    } else if (mAdvertType == 20 || mAdvertType == 21 || mAdvertType == 30) {
                        registerNetworkReceiver();
                    } else if (mAdvertType == 50) {
                        applyStatusBarStyle();
                    } else if (mAdvertType == 17 || mAdvertType == 12) {
                        unregisterResumeCallback();
                    } else {
                        registerResumeCallback();
                    }
                }
            });
        }

        @Override
        public void onSuccess(JSONObject data) {
            closeProgress();
            // Replaces the whole bean; if parsing yields null, buildTemplate substitutes an empty
            // bean, so the screen still shows the merchant and open views.
            mAdvertModuleDetailBean = AdvertTemplateRequestHelper.parseDetailBean(data);
            buildTemplate();
        }
    };

    /**
     * Callbacks from the merchant view; each requires live mode plus the org or shop data it
     * needs, so they do nothing in preview or before that data arrives.
     */
    private MerchantDetailInfoView.DetailListener merchantDetailListener = new MerchantDetailInfoView.DetailListener() {

        @Override
        public void onContactClick() {
            // Offers a dial prompt only when the organisation has a non-empty phone number;
            // otherwise the tap is ignored.
            if (isLiveMode && mAdvertModuleDetailBean.OrgInfo != null && !TextUtils.isEmpty(mAdvertModuleDetailBean.OrgInfo.Tel))
                PhoneDialer.showDialDialog(AdvertTemplateActivity.this,
                        mAdvertModuleDetailBean.OrgInfo.Tel, R.string.is_call_tip);
        }

        @Override
        public void onFocusClick(boolean isFocus) {
            // isFocus is the state the view shows before the tap: false triggers a follow request,
            // true an unfollow request.
            if (isLiveMode && mAdvertModuleDetailBean.OrgInfo != null) {
                if (!isFocus) {
                    focusShop();
                } else {
                    unfocusShop();
                }
            }
        }

        @Override
        public void onMerchantClick() {
            if (isLiveMode && mAdvertModuleDetailBean.ShopInfo != null) {// 商家详情
                openShopDetail();
            }
        }
    };

    /**
     * Used only for type 30, whose merchant area shows organisation data; a tap opens the
     * organisation detail screen when OrgInfo is present.
     */
    private PublicMerchantDetailView.OnMerchantClickListener publicMerchantDetailListener = new PublicMerchantDetailView.OnMerchantClickListener() {

        @Override
        public void onDetailClick() { // 机构详情
            if (isLiveMode && mAdvertModuleDetailBean.OrgInfo != null) { // 跳转机构详情页
                openOrganization(mAdvertModuleDetailBean.OrgInfo.OrgCode);
            }
        }
    };

    /**
     * Opens the organisation screen with comefrom fixed at 1 and the organisation code passed as
     * enterprise_id.
     */
    private void openOrganization(long orgCode) {
        Intent intent = new Intent(this, OrganizationDetailActivity.class);
        intent.putExtra("comefrom", 1);
        intent.putExtra("enterprise_id", orgCode);
        startActivity(intent);
    }

    /**
     * Handles the open, consult and collect buttons. In live mode the open button starts the read
     * flow; for the preview types 9, 15, 16 and 17 it instead returns the advert identifiers to
     * the caller.
     */
    private OpenAdvertView.OnAdvertListener openAdvertListener = new OpenAdvertView.OnAdvertListener() {

        @Override
        public void onConsultClick() {
            if (isLiveMode) {
                openConsult();
            }
        }

        @Override
        public void onOpenClick() {
            // Preview mode: for types 15, 9, 16 and 17 the throw code, advert code and version id
            // go back with RESULT_OK and the screen closes; other preview types ignore the tap.
            if (!isLiveMode) {
                if (mAdvertType == 15 || mAdvertType == 9 || mAdvertType == 16 || mAdvertType == 17) {
                    Intent data = new Intent();
                    data.putExtra("throw_code", mThrowCode);
                    data.putExtra("advert_code", mAdvertCode);
                    data.putExtra("version_id", mVersionId);
                    setResult(RESULT_OK, data);
                    finish();
                }
                return;
            }
            // Type 30 reads straight away with an empty word and word type 2, skipping the phone
            // check and the ReadAdvert data.
            if (mAdvertType == 30) {
                readAdvert("", 2);
            } else {
                // Without ReadAdvert data there is nothing to read, so the tap is ignored.
                if (mAdvertModuleDetailBean.ReadAdvert == null) {
                    return;
                }
                int earnAmount = 0;
                // Only type 20 takes an earn amount from the data, and it asks for phone
                // verification only when the user is not a temp user and CanEarnType is 1. All
                // other types pass 0 and ask for verification whenever a non-temp user is
                // unverified.
                if (mAdvertType == 20) {
                    earnAmount = mAdvertModuleDetailBean.ReadAdvert.EarnAmount;
                    // 是否验证手机号码
                    if (!PermissionBusiness.isTempUser() && mAdvertModuleDetailBean.ReadAdvert.CanEarnType == 1) {
                        if (!AppConfig.loginBean.IsPhoneVerified) {
                            // 验证手机号码
                            showPhoneAuthDialog(mAdvertModuleDetailBean.ReadAdvert.Desc);
                            return;
                        }
                    }
                } else {
                    if (!PermissionBusiness.isTempUser()) {
                        if (!AppConfig.loginBean.IsPhoneVerified) {
                            // 验证手机号码
                            showPhoneAuthDialog("");
                            return;
                        }
                    }
                }
                int secondCount = mAdvertModuleDetailBean.ReadAdvert.WordCount;
                String picUrl = mAdvertModuleDetailBean.ReadAdvert.KeyWordPicUrl;
                int type = mAdvertModuleDetailBean.ReadAdvert.Type;
                // When ReadAdvert.Type is 1 on a type-21 advert, readAdvert runs at once with an
                // empty word and word type 1, and no core-word dialog is shown.
                if (type == 1 && mAdvertType == 21) {
                    readAdvert("", 1);
                } else {
                    // The dialog's callbacks map user actions onto the subclass hooks: skip calls
                    // skipAdvert, typed input calls readAdvert with word type 2, and a selected
                    // word calls readAdvert with word type 4.
                    coreWordDialog = new CoreWordDialog(AdvertTemplateActivity.this, earnAmount,
                            earnAmount, secondCount, picUrl, mAdvertModuleDetailBean.ReadAdvert.WordList, new CoreWordDialog.CoreWordListener() {

                        @Override
                        public void onSkip() {
                            skipAdvert();
                        }

                        @Override
                        public void onInput(String value) {
                            readAdvert(value, 2);
                        }

                        @Override
                        public void onSelect(String key) {
                            readAdvert(key, 4);
                        }
                    });
                    // ReadAdvert.Type is passed through so the dialog can pick its mode.
                    coreWordDialog.show(type);
                }
            }
        }

        // isCollect is the button's current state; the request chosen below flips it.
        @Override
        public void onCollectClick(boolean isCollect) {
            if (!isLiveMode) {
                return;
            }
            // The button is disabled first so repeated taps can't send parallel requests; only the
            // error paths re-enable it, while success calls setCollectBtn.
            openAdvertView.setEnableCollectBtn(false);
            // For a type-20 advert whose AdvertType is 2, the collect code becomes 11 and stays
            // that way for later requests.
            if (mAdvertType == 20) {
                if (mAdvertModuleDetailBean.AdvertType == 2) {
                    collectType = 11;
                }
            }
            // isCollect true sends the removal request (flag false); false sends the add request
            // (flag true), whose errors go through handleError.
            if (isCollect) {
                setTranslucentStatus(true);
            } else {
                setTranslucentStatus(false);
            }
        }
    };

    /**
     * Opens the complaint screen in live mode, always passing the advert code from the loaded
     * bean.
     */
    private AdvertNameView.ComplainListener advertNameListener = new AdvertNameView.ComplainListener() {

        @Override
        public void onComplainClick() {
            if (isLiveMode) {
                Intent compainIntent = new Intent(AdvertTemplateActivity.this,
                        AdvertComplainActivity.class);
                // The complaint type follows mAdvertType: 40 is bidding, 21 red packet and 50
                // common. Every other type uses the product type when the bean's AdvertType is 2,
                // and the plain advert type otherwise.
                if (mAdvertType == 40) {
                    compainIntent.putExtra(ComplainConstants.EXTRA_ADVERT_CODE, mAdvertModuleDetailBean.AdvertCode);
                    compainIntent.putExtra(ComplainConstants.EXTRA_COMPLAIN_TYPE, ComplainConstants.TYPE_BIDDING_ADVERT);
                } else if (mAdvertType == 21) {
                    compainIntent.putExtra(ComplainConstants.EXTRA_ADVERT_CODE, mAdvertModuleDetailBean.AdvertCode);
                    compainIntent.putExtra(ComplainConstants.EXTRA_COMPLAIN_TYPE, ComplainConstants.TYPE_RED_PACKET_ADVERT);
                } else if (mAdvertType == 50) {
                    compainIntent.putExtra(ComplainConstants.EXTRA_ADVERT_CODE, mAdvertModuleDetailBean.AdvertCode);
                    compainIntent.putExtra(ComplainConstants.EXTRA_COMPLAIN_TYPE, ComplainConstants.TYPE_COMMON_ADVERT);
                } else {
                    compainIntent.putExtra(ComplainConstants.EXTRA_ADVERT_CODE, mAdvertModuleDetailBean.AdvertCode);
                    if (mAdvertModuleDetailBean.AdvertType == 2) {
                        compainIntent.putExtra(ComplainConstants.EXTRA_COMPLAIN_TYPE, ComplainConstants.TYPE_PRODUCT_ADVERT);
                    } else {
                        compainIntent.putExtra(ComplainConstants.EXTRA_COMPLAIN_TYPE, ComplainConstants.TYPE_ADVERT);
                    }
                }
                startActivity(compainIntent);
            }
        }
    };

    /**
     * 对模块排序，并按排序结果重写序号
     */
    private ArrayList<AdvertModuleBean> sortModules(ArrayList<AdvertModuleBean> modules) {
        // The sort runs in place on the passed list, which is the bean's own ModuleList, and the
        // renumbering below also rewrites SortNo on the shared beans.
        ArrayList<AdvertModuleBean> moduleBeansNews = new ArrayList<AdvertModuleBean>();
        // Collections.sort is stable, so modules with equal SortNo keep their list order and then
        // get consecutive numbers.
        Collections.sort(modules, new Comparator() {

            private int compareSortNo(AdvertModuleBean arg0, AdvertModuleBean arg1) {
                if (arg0.SortNo < arg1.SortNo) {
                    return -1;
                } else if (arg0.SortNo == arg1.SortNo) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSortNo((AdvertModuleBean) lhs, (AdvertModuleBean) rhs);
            }
        });
        // SortNo is rewritten to the list position so it can index the placeholder slots; for
        // example SortNo 5, 2, 9 become 0, 1, 2 in the order 2, 5, 9.
        for (int i = 0; i < modules.size(); i++) {
            AdvertModuleBean moduleBean = modules.get(i);
            moduleBean.SortNo = i;
            moduleBeansNews.add(moduleBean);
        }
        return moduleBeansNews;
    }

    /**
     * Appends after the module slots, keeping both lists the same length so the layout loop can
     * read them by one index.
     */
    private void addModuleView(View view, int height) {
        moduleViews.add(view);
        moduleHeights.add(height);
    }

    /**
     * Writes into an existing slot at index moduleType (callers pass the renumbered SortNo), so
     * the placeholders must already exist or ArrayList.set throws. A false isContentFlag keeps the
     * view in the layout but GONE.
     */
    private void replaceModuleView(View view, int moduleType, int height, boolean isContentFlag) {
        if (!isContentFlag) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        moduleViews.set(moduleType, view);
        moduleHeights.set(moduleType, height);
    }

    /**
     * Runs the collect or uncollect request through ItemsApi.queryItems, with the advert code and
     * collectType. The boolean passed to queryItems is the opposite of isAddCollect.
     */
    private void setTranslucentStatus(boolean isAddCollect) {
        if (isAddCollect) {
            // This branch sends flag false; success shows the button as not collected and toasts
            // the message from the response.
            ItemsApi.queryItems(this, mAdvertModuleDetailBean.AdvertCode, collectType, null, false, new ApiRequestHandler<JSONObject>(
                    this) {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    openAdvertView.setEnableCollectBtn(true);
                    ToastUtils.show(AdvertTemplateActivity.this,
                            ApiHelper.parseErrorDesc(errorMessage));
                }

                @Override
                public void onSuccess(JSONObject data) {
                    openAdvertView.setCollectBtn(false);
                    ToastUtils.show(AdvertTemplateActivity.this,
                            ApiHelper.getErrorMessage(data));
                }
            });
        } else {
            // This branch sends flag true; success shows the button as collected, and errors are
            // decoded into a code and a description for handleError.
            ItemsApi.queryItems(this, mAdvertModuleDetailBean.AdvertCode, collectType, null, true, new ApiRequestHandler<JSONObject>(
                    this) {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    openAdvertView.setEnableCollectBtn(true);
                    handleError(ApiHelper.parseErrorCode(errorMessage),
                            ApiHelper.parseErrorDesc(errorMessage));
                }

                @Override
                public void onSuccess(JSONObject data) {
                    openAdvertView.setCollectBtn(true);
                    ToastUtils.show(AdvertTemplateActivity.this,
                            ApiHelper.getErrorMessage(data));
                }
            });
        }
    }

    /**
     * Sends the throw-advert request with the current type, throw code, advert code and source,
     * and shows progress until requestCallback closes it.
     */
    private void registerNetworkReceiver() {
        showProgress(AdvertTemplateRequestHelper.requestThrowAdvert(this, mAdvertType, mThrowCode, mAdvertCode, mComeFrom,
                requestCallback), false);
    }

    /**
     * Called from the core-word dialog's skip action.
     */
    public abstract void skipAdvert();

    /**
     * word_type comes from this class as 1 (direct read), 2 (typed word or type-30 read) or 4
     * (selected word); adviceWord is empty for 1 and for the type-30 read.
     */
    public abstract void readAdvert(String adviceWord, int word_type);

    /**
     * Requests advert info by advert code alone; used by setOtherAdvertParam and by the retry for
     * type 50.
     */
    private void applyStatusBarStyle() {
        showProgress(AdvertTemplateRequestHelper.requestAdvertInfo(this, mAdvertCode,
                requestCallback), false);
    }

    /**
     * Requests the goods data with type, throw code, advert code and version id; the default retry
     * and preview path for types other than 12 and 17.
     */
    private void registerResumeCallback() {
        showProgress(AdvertTemplateRequestHelper.requestAdvertGoods(this, mAdvertType, mThrowCode, mAdvertCode, mVersionId,
                requestCallback), false);
    }

    /**
     * Requests by advert code and version id only; used for types 17 and 12.
     */
    private void unregisterResumeCallback() {
        showProgress(AdvertTemplateRequestHelper.requestAdvertVersion(this, mAdvertCode, mVersionId,
                requestCallback), false);
    }

    /**
     * Requests bidding advert details by advert code and bidding id; used for type 40.
     */
    private void requestBiddingAdvertDetail() {
        showProgress(AdvertTemplateRequestHelper.requestBiddingAdvert(this, mAdvertCode, mBiddingId,
                requestCallback), false);
    }

    /**
     * 构建模版
     */
    private void buildTemplate() {

        // A null bean becomes an empty one, so the code below runs without module data and
        // produces only the trailing views.
        if (mAdvertModuleDetailBean == null) {
            mAdvertModuleDetailBean = new AdvertModuleDetailBean();
        }
        // Only a source of 1 enables the open button here; setOpenBtnEnable is overridden to true
        // later for types 15, 16, 9 and 17.
        if (mComeFrom == 1) {
            openBtnEnabled = true;
        } else {
            openBtnEnabled = false;
        }

        // Any exception while building stops the rest of the build, is printed, and skips
        // loadTemplateViewComplelte, so views already added stay on screen.
        try {
            // 清理主要视图
            moduleViews.clear();
            // Both lists and the container are cleared so a rebuild after a retry starts empty
            // instead of appending to the old layout.
            moduleHeights.clear();
            mLlTemplateMain.removeAllViews();
            if (mAdvertModuleDetailBean.ModuleList != null
                    && mAdvertModuleDetailBean.ModuleList.size() > 0) {
                // Modules are sorted and renumbered 0..n-1 so each SortNo is a valid index into
                // the slots created next.
                ArrayList<AdvertModuleBean> moduleBeans = sortModules(mAdvertModuleDetailBean.ModuleList);
                // One null slot and a zero height per module are reserved first, so modules can be
                // placed by SortNo in any order; a module type outside 1 to 7 leaves its slot
                // null.
                for (int i = 0; i < moduleBeans.size(); i++) {
                    moduleViews.add(null);
                    moduleHeights.add(0);
                }
                for (AdvertModuleBean moduleBean : moduleBeans) {
                    int sortNo = moduleBean.SortNo;
                    int moduleHeight = moduleBean.Height;
                    boolean isContentFlag = moduleBean.ContentFlag;
                    // In preview mode a required module is forced visible even when its content
                    // flag is false.
                    if (!isLiveMode && moduleBean.IsMust) { //非实时模式下，必填模块应显示
                        isContentFlag = true;
                    }
                    // Null content becomes empty text, so the views below never receive null
                    // content.
                    String content = moduleBean.Content == null ? "" : moduleBean.Content;
                    switch (moduleBean.ModuleType) {
                        // Picture list: only the picture URLs are collected, and a missing
                        // PictureList yields an empty banner.
                        case 1: // 图片列表（轮播）
                            pictureBanner = new AdvertTemplateScrollLayout(this);
                            ArrayList<String> imgUrlLists = new ArrayList<String>();
                            if (moduleBean.PictureList != null) {
                                for (AdvertModuleBean.ModulePicture picture : moduleBean.PictureList) {
                                    imgUrlLists.add(picture.PictureUrl);
                                }
                            }
                            pictureBanner.setAdapter(imgUrlLists);
                            if (moduleHeight == 0) {
                                // With no stored height the banner is width divided by 0.69,
                                // taller than wide: a 720 px screen gives 720 / 0.69 ≈ 1043.5,
                                // cast to 1043 px.
                                moduleHeight = (int) ((ResourceUtils.getDisplayMetrics().widthPixels) / 0.69);
                            }
                            replaceModuleView(pictureBanner, sortNo, moduleHeight, isContentFlag);
                            break;
                        case 2: // 标题
                            AdvertNameView advertNameView = new AdvertNameView(this);
                            // Type 30 sets the name through setComplainAdvertName and attaches no
                            // complaint listener; every other type attaches advertNameListener.
                            if (mAdvertType == 30) { // 公开招标广告
                                advertNameView.setComplainAdvertName(content);
                            } else {
                                advertNameView.setAdvertName(content);
                                advertNameView.setOnComplainListener(advertNameListener);
                            }
                            replaceModuleView(advertNameView, sortNo, moduleHeight, isContentFlag);
                            break;
                        case 3: // 描述
                            MerchantDescriptView descriptView = new MerchantDescriptView(this);
                            descriptView.setDescriptContent(content);
                            // The description shows only when its text is non-empty as well as
                            // flagged, so an empty description never leaves a blank block.
                            replaceModuleView(descriptView, sortNo, moduleHeight, !(TextUtils.isEmpty(content)) && isContentFlag);
                            break;
                        case 4: // 视频
                            mediaView = new AdvertTemplateVideoLayout(this);
                            mediaView.loadVideo(this, content);
                            // With no stored height the video takes a 16:9 box from the screen
                            // width: 720 px wide gives 720 * 9 / 16 = 405 px.
                            moduleHeight = moduleHeight == 0 ? (ResourceUtils.getDisplayMetrics().widthPixels) * 9 / 16 : moduleHeight;
                            replaceModuleView(mediaView, sortNo, moduleHeight, isContentFlag);
                            break;
                        case 5: // 内容
                            // Types 5 and 6 both load the content into AdvertTemplateView and
                            // differ only in the boolean passed to loadContent.
                            AdvertTemplateView attv = new AdvertTemplateView(this);
                            attv.loadContent(content,true);
                            replaceModuleView(attv, sortNo, moduleHeight, isContentFlag);
                            break;
                        case 6: // 内容
                            AdvertTemplateView attv2 = new AdvertTemplateView(this);
                            attv2.loadContent(content,false);
                            replaceModuleView(attv2, sortNo, moduleHeight, isContentFlag);
                            break;
                        case 7: // banner
                            // Uses the first picture with the content; with no pictures the banner
                            // is loaded with two empty strings.
                            BannerImageView bannerImageView = new BannerImageView(this);
                            if (moduleBean.PictureList != null && moduleBean.PictureList.size() > 0) {
                                bannerImageView.loadBanner("" + moduleBean.PictureList.get(0).PictureUrl, content);
                            } else {
                                bannerImageView.loadBanner("", "");
                            }
                            replaceModuleView(bannerImageView, sortNo, moduleHeight, isContentFlag);
                            break;
                    }
                }
            }
            // The goods list is added only for types other than 30 and 50, and only when there is
            // at least one product; in preview its items can't be clicked.
            if (mAdvertType != 30 && mAdvertType != 50
                    && mAdvertModuleDetailBean.ProductInfo != null && mAdvertModuleDetailBean.ProductInfo.ProductList != null && mAdvertModuleDetailBean.ProductInfo.ProductList.size() > 0) {
                GoodsListView goodsListView = new GoodsListView(this);
                if (!isLiveMode) {
                    goodsListView.setIsCanClick(false);
                }
                goodsListView
                        .setGoods(mAdvertModuleDetailBean.ProductInfo.ProductList, mAdvertModuleDetailBean.ProductInfo.ShowCount);
                addModuleView(goodsListView, 0);
            }
            // Type 30 shows organisation data in PublicMerchantDetailView; all other types show
            // shop data in MerchantDetailInfoView, told whether it is a preview.
            if (mAdvertType != 30) {
                merchantDetailInfoView = new MerchantDetailInfoView(this);
                merchantDetailInfoView.setShopInfo(mAdvertModuleDetailBean.ShopInfo, !isLiveMode, true);
                merchantDetailInfoView.setOnMerchantDetailListener(merchantDetailListener);
                addModuleView(merchantDetailInfoView, 0);
            } else { // 公开招标广告
                PublicMerchantDetailView publicMerchantDetailView = new PublicMerchantDetailView(this);
                publicMerchantDetailView.setMerchantDetail(mAdvertModuleDetailBean.OrgInfo);
                publicMerchantDetailView.setOnPublicMerchantDetailListener(publicMerchantDetailListener);
                addModuleView(publicMerchantDetailView, 0);
            }

            // No open/collect bar for types 40, 50, 10, 11 and 12; it is the last view added, so
            // it gets no bottom margin.
            if (mAdvertType != 40 && mAdvertType != 50 && mAdvertType != 10 && mAdvertType != 11 && mAdvertType != 12) {
                // 打开广告布局
                openAdvertView = new OpenAdvertView(this);
                openAdvertView.setOnAdvertListener(openAdvertListener);
                openAdvertView.setOpenBtnEnable(openBtnEnabled);
                // openBtnContent holds the text chosen for the type in addViewIntoContent; types
                // 15, 16, 9 and 17 replace it below.
                openAdvertView.setOpenBtnContent(openBtnContent);
                openAdvertView.setCollectBtn(mAdvertModuleDetailBean.IsCollect);
                // Type 30 hides both the consult and the collect buttons.
                if (mAdvertType == 30) {
                    openAdvertView.setConsultBtn(View.GONE, false);
                    openAdvertView.setCollectBtnVisible(View.GONE);
                } else if (mAdvertType == 15 || mAdvertType == 16 || mAdvertType == 9 || mAdvertType == 17) {
                    openAdvertView.setConsultBtn(View.GONE, false);
                    openAdvertView.setCollectBtnVisible(View.GONE);
                    openAdvertView.setOpenBtnEnable(true);
                    openBtnContent = ResourceUtils.getStringById(R.string.red_packet_advert_add_throw_now);
                    openAdvertView.setOpenBtnContent(openBtnContent);
                    // Type 9 still builds and adds the bar but hides it completely.
                    if (mAdvertType == 9) {
                        openAdvertView.setVisibility(View.GONE);
                    }

                } else {
                    // All other types show the consult button, active only in live mode, and hide
                    // the collect button.
                    openAdvertView.setConsultBtn(View.VISIBLE, isLiveMode);
                    openAdvertView.setCollectBtnVisible(View.GONE);
                }
                addModuleView(openAdvertView, 0);
            }

            // Lays the views out in list order, so sorted modules come first, then goods, merchant
            // and open views; null slots are skipped.
            for (int i = 0; i < moduleViews.size(); i++) {
                if (moduleViews.get(i) == null) {
                    continue;
                }
                int height = moduleHeights.get(i);
                height = height == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : height;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

                // Every view gets a px20 bottom gap except the last one in the list.
                int margin = ResourceUtils.getDimensionPixelSize(R.dimen.px20);
                if (i == moduleViews.size() - 1) {
                    margin = 0;
                }
                lp.setMargins(0, 0, 0, margin);
                mLlTemplateMain.addView(moduleViews.get(i), lp);
            }
            // Hook for subclasses, reached only when the whole build finished without an
            // exception.
            loadTemplateViewComplelte();
        } catch (Exception e) {
            // The error is printed and then dropped; the screen keeps whatever had been added
            // before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Sends the follow request for the shop (code 50, flag true) with progress shown, and only
     * when the bean and its ShopInfo exist.
     */
    private void focusShop() {
        if (mAdvertModuleDetailBean != null && mAdvertModuleDetailBean.ShopInfo != null) {
            showProgress(ItemsApi.queryItems(this, mAdvertModuleDetailBean.ShopInfo.ShopId, 50, null,true, new ApiRequestHandler<JSONObject>(
                    this) {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    closeProgress();
                    int errorCode2 = ApiHelper.parseErrorCode(errorMessage);
                    // Error 4004 shows a captcha dialog with the server's description; any other
                    // error is shown as a toast.
                    if (errorCode2 == 4004) {
                        final String desc = ApiHelper.parseErrorDesc(errorMessage);
                        CaptchaDialog captchaView = new CaptchaDialog(AdvertTemplateActivity.this,
                                new CaptchaDialog.CaptchaCallback() {

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm(String captcha) {
                                        if (!TextUtils.isEmpty(captcha)) {
                                            // A non-empty captcha calls focusShop again, which
                                            // sends the same request; the captcha text itself is
                                            // not passed on.
                                            focusShop(); // 再次请求
                                        }
                                    }
                                }, R.string.trends_focus_dialog_title, desc, R.string.cancel,R.string.sure);
                        captchaView.show();
                    } else {
                        ToastUtils.show(AdvertTemplateActivity.this,
                                ApiHelper.parseErrorDesc(errorMessage));
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {
                    closeProgress();
                    // On success the follow-changed flag is set, a toast names the shop, and the
                    // merchant view flips its follow state.
                    mIsChangeFocus = true;
                    String msg = ResourceUtils.getFormattedString(R.string.bless_red_packet_focus, mAdvertModuleDetailBean.ShopInfo.ShopName);
                    ToastUtils.show(
                            AdvertTemplateActivity.this, msg);
                    if (merchantDetailInfoView != null) {
                        merchantDetailInfoView.toggleFollow();
                    }
                }
            }), false);
        }
    }

    /**
     * Unfollow counterpart of focusShop (same code 50, flag false); it reads ShopInfo without the
     * null check focusShop makes.
     */
    private void unfocusShop() {
        showProgress(ItemsApi.queryItems(this, mAdvertModuleDetailBean.ShopInfo.ShopId, 50, null,false, new ApiRequestHandler<JSONObject>(
                this) {

            @Override
            public void onError(int errorCode, String errorMessage) {

                closeProgress();
                ToastUtils.show(AdvertTemplateActivity.this, ApiHelper.parseErrorDesc(errorMessage));
            }

            @Override
            public void onSuccess(JSONObject data) {

                closeProgress();
                mIsChangeFocus = true;
                String msg = ResourceUtils.getFormattedString(R.string.bless_red_packet_cancel_focus,mAdvertModuleDetailBean.ShopInfo.ShopName);
                ToastUtils.show(AdvertTemplateActivity.this,
                        msg);
                if (merchantDetailInfoView != null) {
                    merchantDetailInfoView.toggleFollow();
                }
            }
        }), false);
    }

    /**
     * 打开商户详情
     */
    private void openShopDetail() {
        Intent intent = null;
        // ShopType 1 opens BusinessDetailActivity with the follow state; every other type opens
        // ShopDetailActivity with only the shop id.
        if (mAdvertModuleDetailBean.ShopInfo.ShopType == 1) {
            intent = new Intent(this, BusinessDetailActivity.class);
            intent.putExtra("shop_id", mAdvertModuleDetailBean.ShopInfo.ShopId);
            intent.putExtra("merchan_follow_count_state", mAdvertModuleDetailBean.ShopInfo.IsFollowing);
        } else {
            intent = new Intent(this, ShopDetailActivity.class);
            intent.putExtra("shop_id", mAdvertModuleDetailBean.ShopInfo.ShopId);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void openConsult() {
        // Continues only when showVerifyDialog returns false for level 3 and a login exists;
        // otherwise nothing is opened here.
        if (!PermissionBusiness.showVerifyDialog(AdvertTemplateActivity.this,
                3) && AppConfig.loginBean != null) {
            // For EnterpriseStatus 0, 1 or 2 the identity status gates consulting: 3 shows a tip
            // and stops, 1 passes, and any other value shows the name-auth dialog. Other
            // enterprise statuses skip this check.
            if (AppConfig.loginBean.EnterpriseStatus == 0
                    || AppConfig.loginBean.EnterpriseStatus == 1
                    || AppConfig.loginBean.EnterpriseStatus == 2) {
                switch (AppConfig.loginBean.IdentityStatus) {
                    case 3:
                        ToastUtils.show(this, R.string.watchadvertdetailactivity_tip4);
                        return;
                    case 1:
                        break;
                    default:
                        showAuthNameDialog();
                        return;
                }
            }

            // A type-20 advert whose AdvertType is 2 consults with type 7, and that value stays
            // for later consults.
            if (mAdvertType == 20) {
                if (mAdvertModuleDetailBean.AdvertType == 2) {
                    consultType = 7;
                }
            }

            // Opens the consult screen with the org code, a fixed extend id of 0, the advert code
            // as product code and the current consult type; it reads OrgInfo without a null check.
            startActivity(new Intent(this, ProductConsultActivity.class)
                    .putExtra("org_code_key", mAdvertModuleDetailBean.OrgInfo.OrgCode)
                    .putExtra("extendid_key", 0)
                    .putExtra("product_code_key", mAdvertModuleDetailBean.AdvertCode)
                    .putExtra("type_key", consultType));
        }
    }

    /**
     * Offers real-name verification: the positive button opens NameAuthActivity, the negative
     * button only closes.
     */
    private void showAuthNameDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this,
                getString(R.string.watchadvertdetailactivity_tip2),
                R.string.watchadvertdetailactivity_tip1);
        dialog.setPositiveButton(R.string.watchadvertdetailactivity_tip3, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                AdvertTemplateActivity.this.startActivity(new Intent(AdvertTemplateActivity.this,
                        NameAuthActivity.class));
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Open-button label chosen per type in addViewIntoContent and replaced in buildTemplate for
     * types 15, 16, 9 and 17; no value is assigned for types such as 40 and 50.
     */
    private String openBtnContent;
    /**
     * Held in a field so the button listeners dismiss the dialog most recently built by
     * showPhoneAuthDialog.
     */
    private ConfirmDialog authDialog = null;

    /**
     * 展示手机号码验证对话框
     */
    protected void showPhoneAuthDialog(String desc) {
        // Empty desc shows a generic phone-or-WeChat verification message with an empty title;
        // otherwise desc is the message under the phone-auth title.
        if (TextUtils.isEmpty(desc)) {
            authDialog = new ConfirmDialog(
                    AdvertTemplateActivity.this, R.string.please_phone_auth_or_weixin, "");
        } else {
            authDialog = new ConfirmDialog(
                    AdvertTemplateActivity.this, desc, R.string.phone_auth_title_tip);
        }
        authDialog.setNegativeButton(R.string.red_packet_prefect_info_cancle,
                new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onClick() {
                        authDialog.dismiss();
                    }
                });
        authDialog.setPositiveButton(R.string.auth_right_now,
                new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onClick() {
                        authDialog.dismiss();
                        AdvertTemplateActivity.this.startActivity(
                                new Intent(AdvertTemplateActivity.this,
                                        PhoneAuthActivity.class));
                    }
                });
        authDialog.show();
    }

    /**
     * Called from addViewIntoContent when no preview bean was passed in the intent, leaving the
     * subclass to start loading.
     */
    public abstract void addAdvertParam();

    @Override
    public void addViewIntoContent() {
        // Inflates the layout before reading the intent, because buildTemplate may run below and
        // needs the injected container.
        addView(R.layout.activity_advert_template_main);
        // 获得数据
        Intent intent = getIntent();
        if (intent != null) {
            // Missing look_type defaults to 21, the red-packet branch.
            mAdvertType = intent.getIntExtra("look_type", 21);
            // Types 21, 11 and 16 get the red-packet title, collect and consult code 2, and the
            // open-red-packet label.
            if (mAdvertType == 21 || mAdvertType == 11 || mAdvertType == 16) { // 看红包
                setTitle(R.string.advert_template_title_redpacket);
                collectType = 2;
                consultType = 2;
                openBtnContent = ResourceUtils.getStringById(R.string.open_red_packet);
            } else if (mAdvertType == 20 || mAdvertType == 10 || mAdvertType == 15 || mAdvertType == 9) {
                setTitle(R.string.advert_template_title_sliver);
                collectType = 1;
                consultType = 1;
                openBtnContent = ResourceUtils.getStringById(R.string.advert_watch_ad_detail_pick_sliver);
            } else if (mAdvertType == 30) { // 公开招标广告
                setTitle(R.string.advert_template_title_public);
                collectType = 3; //1银币 2红包 3公开招标广告类型
                openBtnContent = ResourceUtils.getStringById(R.string.advert_watch_public_ad_detail_pick_money);
            } else if (mAdvertType == 50 || mAdvertType == 17) {
                setTitle(R.string.advert_template_common_advert_title);
            } else if (mAdvertType == 10 || mAdvertType == 11 || mAdvertType == 12) {
                setTitle(R.string.advert_template_common_advert_preview_title);
            } else {// 招标广告
                setTitle(R.string.advert_template_title_bidding);
                consultType = 3;
            }
            // Preview types use the serialized bean from the intent and build at once; without one
            // they fall back to addAdvertParam like live types.
            if (mAdvertType == 11 || mAdvertType == 10 || mAdvertType == 12 || mAdvertType == 15 || mAdvertType == 9 || mAdvertType == 16 || mAdvertType == 17) {
                isLiveMode = false;
                mAdvertModuleDetailBean = (AdvertModuleDetailBean) intent
                        .getSerializableExtra("preview_advert_data");
                if (mAdvertModuleDetailBean == null) {
                    addAdvertParam();
                } else {
                    buildTemplate();
                }
            } else {
                addAdvertParam();
            }
        }
        // Type 40 shows the more icon; types 20, 21, 30 and 50 show the share icon; others get no
        // right icon from here.
        if (mAdvertType == 40) { // 招标广告
            setRightDrawable(R.drawable.more_selector);
        } else if (mAdvertType == 20 || mAdvertType == 21 || mAdvertType == 30 || mAdvertType == 50) {
            setRightDrawable(R.drawable.share_selector);
        }
    }

    /**
     * 关闭核心字对话框
     */
    public void closeCoreWordDialog() {
        // Does nothing until an open click has created a dialog.
        if (coreWordDialog != null) {
            coreWordDialog.dismiss();
        }
    }

    public void finishAndBack() {
        finish();
    }

    /**
     * Empty hook run at the end of a successful buildTemplate; subclasses override it to act once
     * the views exist.
     */
    public void loadTemplateViewComplelte(){

    }

    /**
     * The back view closes via finishAndBack so subclasses can override it; the right image
     * shares.
     */
    @OnClick({R.id.left_view, R.id.right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finishAndBack();
                break;
            case R.id.right_image: // 分享
                // Shares with ApiHelper.rightButtonKey only, not the per-type keys that share()
                // picks.
                ApiHelper.shareByKeyOnly(this, ApiHelper.rightButtonKey);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player only while it is visible, matching the visibility checks in onPause,
        // onResume and onStop.
        if (mediaView != null && mediaView.videoPlayer != null) {
            if (mediaView.videoPlayer.getVisibility() == View.VISIBLE) {
                mediaView.videoPlayer.release();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A visible video player gets the back key first, for example to leave full screen; only
        // if it doesn't consume the key does normal back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaView != null && mediaView.videoPlayer != null) {
                if (mediaView.videoPlayer.getVisibility() == View.VISIBLE) {
                    if (mediaView.videoPlayer.handleBackPressed()) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner auto-play stops while the screen is paused and restarts in onResume.
        if (pictureBanner != null && pictureBanner.imageScroller != null) {
            pictureBanner.imageScroller.stopAutoPlay();
        }
        if (mediaView != null && mediaView.videoPlayer != null) {
            if (mediaView.videoPlayer.getVisibility() == View.VISIBLE) {
                mediaView.videoPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts banner auto-play and resumes a visible video after the screen returns.
        if (pictureBanner != null && pictureBanner.imageScroller != null) {
            pictureBanner.imageScroller.startAutoPlay();
        }
        if (mediaView != null && mediaView.videoPlayer != null) {
            if (mediaView.videoPlayer.getVisibility() == View.VISIBLE) {
                mediaView.videoPlayer.resume();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a visible video when the screen is no longer shown.
        if (mediaView != null && mediaView.videoPlayer != null) {
            if (mediaView.videoPlayer.getVisibility() == View.VISIBLE) {
                mediaView.videoPlayer.stop();
            }
        }
    }

    /**
     * A type of -1 keeps the current mAdvertType. The identifiers are stored before the
     * throw-advert request, because that request and its retry read them.
     */
    public void setAdvertParam(int type, long throwCode, long advertCode, int comeFrom) {
        if (type != -1) {
            mAdvertType = type;
        }
        mThrowCode = throwCode;
        mAdvertCode = advertCode;
        mComeFrom = comeFrom;
        // A source of 0 clears the flag, but buildTemplate sets it again from mComeFrom when the
        // data arrives.
        if (mComeFrom == 0) {
            openBtnEnabled = false;
        }
        registerNetworkReceiver();
    }

    /**
     * Loads by advert code only through the info request; -1 keeps the current type.
     */
    public void setOtherAdvertParam(int type, long advertCode) {
        if (type != -1) {
            mAdvertType = type;
        }
        mAdvertCode = advertCode;
        applyStatusBarStyle();
    }

    /**
     * Loads a preview version: types 17 and 12 use the version request, and all others use the
     * goods request with the throw code.
     */
    public void setPreviewAdvertParam(int type, long throwCode, long advertCode, int versionId) {
        if (type != -1) {
            mAdvertType = type;
        }
        mThrowCode = throwCode;
        mAdvertCode = advertCode;
        mVersionId = versionId;
        openBtnEnabled = false;
        if (mAdvertType == 17 || mAdvertType == 12) {
            unregisterResumeCallback();
        } else {
            registerResumeCallback();
        }
    }

    /**
     * Switches the screen to type 40 with its title and consult code; the throw code is zeroed
     * before the bidding request.
     */
    public void setBiddingAdvertParam(long advertCode, long biddingId) {
        setTitle(R.string.advert_template_title_bidding);
        mAdvertType = 40;
        consultType = 3;
        mThrowCode = 0;
        mAdvertCode = advertCode;
        mBiddingId = biddingId;
        requestBiddingAdvertDetail();
    }

    /**
     * Picks the share key from the type: 21, 20, 30, 40 and 50 each have one, and any other type
     * leaves the key empty, so nothing is shared.
     */
    public void share() {
        String shareKey = "";
        if (mAdvertType == 21) {
            shareKey = ApiHelper.shareKeyRedPacket;
        } else if (mAdvertType == 20) {
            shareKey = ApiHelper.shareKeySilver;
        } else if (mAdvertType == 30) {
            shareKey = ApiHelper.shareKeyPublic;
        } else if (mAdvertType == 40) { // 招标广告
            shareKey = ApiHelper.shareKeyBidding;
        } else if (mAdvertType == 50) {
            shareKey = ApiHelper.shareKeyCommon;
        }
        // product_id is always 0; bidding shares send the bidding id, type 50 sends advert_code,
        // and the rest send advert_id, each under its own share code.
        if (!TextUtils.isEmpty(shareKey)) {
            ShareRequestParamsBean params = new ShareRequestParamsBean();
            params.product_id = 0L;
            if (mAdvertType == 40) {
                params.bidding_id = mBiddingId;
                ApiHelper.share(this, shareKey, 1008, params);
            } else if (mAdvertType == 50) {
                // Prefers the loaded bean's advert code and falls back to mAdvertCode before any
                // data has arrived.
                params.advert_code = mAdvertModuleDetailBean == null ? mAdvertCode : mAdvertModuleDetailBean.AdvertCode;
                ApiHelper.share(this, shareKey, 1013, params);
            } else {
                params.advert_id = mAdvertModuleDetailBean == null ? mAdvertCode : mAdvertModuleDetailBean.AdvertCode;
                ApiHelper.share(this, shareKey, 1005, params);
            }
        }
    }

    /**
     * Blocks further word input in the open core-word dialog; does nothing if no dialog was ever
     * built.
     */
    public void stopSelectedCoreWord() {
        if (coreWordDialog != null) {
            coreWordDialog.disableInput();
        }
    }

    /**
     * Builds a two-item menu whose icons match the first two entries of the self_menu array by
     * position.
     */
    public void showMenu() {
        PopupMenu popMenu = new PopupMenu(this);
        popMenu.addIcons(new Integer[]{
                R.drawable.biding_share,
                R.drawable.icon_consult});
        popMenu.addItems(ResourceUtils.getStringArray(R.array.self_menu));
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 shares and position 1 opens the consult flow with all of its
                // permission checks.
                switch (position) {
                    case 0:
                        share();
                        break;
                    case 1:
                        openConsult();
                        break;
                }
            }

        });
        // Anchored under rightContent, the title bar's right area, so the menu drops down from the
        // icon that opened it.
        popMenu.showAsDropDown(rightContent);
    }
}
