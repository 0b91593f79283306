/*
 * Shows a person's or merchant's trend feed under a header card, in one tab or in a personal and a
 * merchant tab. addHoverHeaderView reads the intent extras and inflates the header, then initTabs
 * chooses the tab layout. That choice depends on whether the viewed code is the logged-in customer
 * and whether an org code is present. Each tab builder creates one list adapter per tab and calls
 * loadPersonTrends, whose async responses fill personalBean and merchantBean and bind the header
 * through bindUserInfo. Follow changes made here, in child screens or by broadcast update the
 * shared isFollowing and both beans. finishWithResult returns follow status, list-item changes and
 * the publish flag to the caller.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.label.SelectLabelActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.mine.CircleDetailsActivity;
import com.mm.advert.watch.circle.mine.CircleEventNotifier;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.activity.BaseScrollTabActivity;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.widget.CustomerInfoView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives trend broadcasts through onReceive and tab switches through onSelected; both act on the
 * adapter at currentTab.
 */
public class PersonalTrendsActivity extends BaseScrollTabActivity implements TrendsReceive.ReceiveListener, BaseScrollTabActivity.OnPagerSelectedListener {

    /** 标签列表 */
    private ArrayList<String> tabTitles;
    /**
     * One adapter per tab, in the same order as tabTitles, so an index here is also a currentTab
     * value and a pager id.
     */
    private ArrayList<TrendsHomeListAdapter> tabLists;
    /** 头布局View */
    private View contentView;
    /** 个人或者商家信息View */
    private CustomerInfoView customerInfoView;
    /** 接口URL */
    private final String listUrl = ApiUrls.TRENDS_LIST_URL;
    /** 是否从商家进入 */
    private boolean fromMerchant;
    /** 是否自己 */
    private boolean isSelf;
    /** 用户编号，作为参数传递给接口 */
    private long userCode;
    /** 动态编号，作为参数传递给接口 */
    private long msgCode;
    /** 商家编号，作为参数传递给接口 */
    private long orgCode;
    /** 该动态在列表中的索引位置 */
    private int listPosition;
    /** 是否关注标识 */
    private boolean isFollowing;
    /** 当前选中的标签页 */
    private int currentTab;
    /** 个人动态Bean */
    private PersonTrendsBean personalBean;
    /** 商户动态Bean */
    private PersonTrendsBean merchantBean;

    /** 发表成功标识 */
    private boolean publishSuccess;

    /** 以下标志动态列表项数据是否有变化 */
    private boolean stateChanged;
    /** 是否删除 */
    private boolean resultIsDelete;
    /** 点赞数 */
    private int resultDiggNum = -1;
    /** 评论数 */
    private int resultCommentNum = -1;
    /** 分享数 */
    private int resultShareNum = -1;
    /** 是否赞 */
    private boolean resultIsDigg;

    /**
     * Created and registered in registerTrendsReceiver, called from addHoverHeaderView;
     * unregistered in onDestroy.
     */
    private TrendsReceive trendsReceiver;

    /**
     * Shows the add-follow icon on the header; tapping it starts a follow request with no captcha.
     */
    private void showFollowIcon(final PersonTrendsBean personTrends) {
        customerInfoView.setRightTopIcon(R.drawable.merchant_follow_add_selector);
        customerInfoView.setRightTopIconListener(new CustomerInfoView.RightTopIconListener() {
            @Override
            public void onRightTopIconClick() {
                followUser(personTrends, null);
            }
        });
    }

    /**
     * Sends a follow request for the bean's UserCode, with FollowingType 2 when the header is in
     * merchant mode and 1 otherwise. fromMerchant is rewritten by every bindUserInfo call, so the
     * type follows the last bound header. On success the icon is hidden and isFollowing is set,
     * and updateFollowState pushes it into both beans. On error code 4004 a captcha dialog opens,
     * and confirming it calls this method again with the entered captcha.
     */
    private void followUser(final PersonTrendsBean personTrends, String Captcha) {
        // 1用户 2商家关注
        int followingType = fromMerchant ? 2 : 1;
        SecFollowItemBean secFollowItemBean = new SecFollowItemBean();
        secFollowItemBean.FollowingType = followingType;
        secFollowItemBean.UserCode = personTrends.UserInfo.UserCode;
        showProgress(CircleApi.followSingleItem(this, secFollowItemBean, Captcha,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject data) {
                        closeProgress();
                        customerInfoView.setRightTopIcon(false);
                        // Example: in merchant mode the merchant-user string is used; in personal
                        // mode, a user with OrgCode 5 gets the merchant-follow text and one with
                        // OrgCode 0 gets the user-follow text.
                        String message = ResourceUtils.getFormattedString(fromMerchant ? R.string.trends_focus_user_with_merchant_success :
                                (personTrends.UserInfo.OrgCode > 0 ? R.string.trends_focus_merchant_success : R.string.trends_focus_user_success), personTrends.UserInfo.ShowName);
                        isFollowing = true;
                        updateFollowState(isFollowing);
                        ToastUtils.show(PersonalTrendsActivity.this, message);
                        // 通知关注状态动态变更
                        CircleEventNotifier.getInstance().notifyStatusChange(true, 14);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        closeProgress();
                        int code = ApiHelper.parseErrorCode(errMsg);
                        // Any other error code only shows the server's error text.
                        if (code == 4004) {
                            String captchaDesc = ApiHelper.parseErrorDesc(errMsg);
                            CaptchaDialog.CaptchaCallback callback = new CaptchaDialog.CaptchaCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm(String Captcha) {
                                    // An empty captcha does not retry, and cancelling does
                                    // nothing, so in both cases the follow is not sent.
                                    if (!TextUtils.isEmpty(Captcha)) {
                                        followUser(personTrends, Captcha);
                                    }
                                }

                            };
                            CaptchaDialog captchaDialog = new CaptchaDialog(PersonalTrendsActivity.this, callback, R.string.trends_focus_dialog_title,
                                    captchaDesc, R.string.cancel, R.string.sure);
                            captchaDialog.show();
                        } else {
                            ToastUtils.show(PersonalTrendsActivity.this, ApiHelper.parseErrorDesc(errMsg));
                        }
                    }
                }), false);
    }

    /**
     * Fills the header card from a profile bean in merchant or personal style. Merchant style uses
     * the blue background, name type 2 and opens merchant detail from logo and name. Personal
     * style uses the red background, name type 1 and opens user detail. The follow icon appears
     * only when viewing someone else who is not yet followed. An empty label list shows a tip
     * chosen by self, merchant or other.
     */
    private void bindUserInfo(PersonTrendsBean personTrendsBean, boolean isMerchant) {

        // Set before the null check, so the mode switches even when the bean has not loaded yet;
        // loadPersonTrends and showTabList read it later.
        fromMerchant = isMerchant;
        if (personTrendsBean == null
                || personTrendsBean.UserInfo == null) {
            return;
        }
        if (isMerchant) {
            customerInfoView.setRootBg(ResourceUtils.getDrawable(R.drawable.big_blue_bg));
            customerInfoView.setCustomerName(personTrendsBean.UserInfo.ShowName, 2, personTrendsBean.UserInfo.Gender);
            customerInfoView.setLogoListener(new CustomerInfoView.LogoClickListener() {
                @Override
                public void onLogoClick() {
                    openMerchantDetail();
                }
            });
            customerInfoView.setNameListener(new CustomerInfoView.NameClickListener() {
                @Override
                public void onNameClick() {
                    openMerchantDetail();
                }
            });
        } else {
            customerInfoView.setRootBg(R.color.customer_red_bg);
            customerInfoView.setCustomerName(personTrendsBean.UserInfo.ShowName, 1, personTrendsBean.UserInfo.Gender);
            customerInfoView.setLogoListener(new CustomerInfoView.LogoClickListener() {
                @Override
                public void onLogoClick() {
                    openUserDetail();
                }
            });
            customerInfoView.setNameListener(new CustomerInfoView.NameClickListener() {
                @Override
                public void onNameClick() {
                    openUserDetail();
                }
            });
        }
        // For another user the bean's IsFollowing also becomes the screen's follow state, which
        // finishWithResult returns.
        if (!isSelf) {
            isFollowing = personTrendsBean.IsFollowing;
            if (!personTrendsBean.IsFollowing) {
                showFollowIcon(personTrendsBean);
            } else {
                customerInfoView.setRightTopIcon(false);
            }
        } else {
            customerInfoView.setRightTopIcon(false);
        }
        customerInfoView.setCustomerNameLines(2);
        if (personTrendsBean.UserInfo.Labels != null &&
                personTrendsBean.UserInfo.Labels.size() > 0) {
            customerInfoView.setLabels(personTrendsBean.UserInfo.Labels, isSelf);
        } else {
            // 标签列表为空，显示缺省内容
            if (isSelf) {
                customerInfoView.setLabelTipConten(R.string.circle_details_no_lable_self);
            } else {
                if (isMerchant) {
                    customerInfoView.setLabelTipConten(R.string.business_merchant_label_not_add);
                } else {
                    customerInfoView.setLabelTipConten(R.string.circle_details_no_lable_other);
                }
            }
            customerInfoView.setLabels(personTrendsBean.UserInfo.Labels, isSelf);
        }
        if (!isMerchant) {
            // The logo style argument is 61 for the personal header and 0 for the merchant header.
            customerInfoView.setLogoStyle(61, personTrendsBean.UserInfo.ShowLogo);
            customerInfoView.setEditLabelListener(new CustomerInfoView.EditLabelListener() {
                @Override
                public void onEditLabel() {
                    // 添加标签
                    Intent intent = new Intent(PersonalTrendsActivity.this,
                            SelectLabelActivity.class);
                    // 个人标签
                    intent.putExtra("where_from", 1);
                    // Request code 5 comes back to onActivityResult, which writes the selected
                    // labels into the bean of the current tab and rebinds.
                    startActivityForResult(intent, 5);
                }
            });
        } else {
            customerInfoView.setLogoStyle(0, personTrendsBean.UserInfo.ShowLogo);
            customerInfoView.setEditLabelListener(new CustomerInfoView.EditLabelListener() {
                @Override
                public void onEditLabel() {
                    // 添加标签
                    Intent intent = new Intent(PersonalTrendsActivity.this,
                            SelectLabelActivity.class);
                    // 商家标签
                    intent.putExtra("where_from", 2);
                    startActivityForResult(intent, 5);
                }
            });
        }

        customerInfoView.setCustomerLogo(personTrendsBean.UserInfo.ShowLogo);
    }

    /**
     * Fetches profile beans. Self sends UserCode 0 for both user types 1 and 2. Another user with
     * a positive orgCode sends userCode for both types. Another user without one fetches only type
     * 1. The two requests can finish in any order. Each success stores its bean but binds it only
     * when fromMerchant matches that bean's kind, so the header always shows the bean for the
     * current mode.
     */
    private void loadPersonTrends(final boolean isMerchant) {
        if (isSelf) {
            RequestParams requestParams = new RequestParams();
            // 0 is the code used for the logged-in user's own data, matching queryUserCode.
            requestParams.put("UserCode", 0);
            // 1:个人 2:商家
            requestParams.put("UserType", 1);
            showProgress(CircleApi.requestCircleAction(this, requestParams,
                    new ApiRequestHandler<JSONObject>(this) {
                        @Override
                        public void onError(int errCode, String errMsg) {
                            closeProgress();
                            ToastUtils.show(PersonalTrendsActivity.this, ApiHelper.parseErrorDesc(errMsg));
                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            closeProgress();
                            if (!TextUtils.isEmpty(obj.toString())) {
                                personalBean = CircleApi.parsePersonTrends(obj.toString());
                                if (!fromMerchant) {
                                    bindUserInfo(personalBean, false);
                                }
                            }
                        }
                    }), false);

            RequestParams requestParams2 = new RequestParams();
            requestParams2.put("UserCode", 0);
            // 1:个人 2:商家
            requestParams2.put("UserType", 2);
            showProgress(CircleApi.requestCircleAction(this, requestParams2,
                    new ApiRequestHandler<JSONObject>(this) {
                        @Override
                        public void onError(int errCode, String errMsg) {
                            closeProgress();
                            ToastUtils.show(PersonalTrendsActivity.this, ApiHelper.parseErrorDesc(errMsg));
                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            closeProgress();
                            if (!TextUtils.isEmpty(obj.toString())) {
                                merchantBean = CircleApi
                                        .parsePersonTrends(obj.toString());
                                if (fromMerchant) {
                                    bindUserInfo(merchantBean, true);
                                }
                            }
                        }
                    }), false);
        } else {
            // orgCode defaults to -1 when the extra is missing, so only a positive value loads the
            // merchant profile as well.
            if (orgCode > 0L) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("UserCode", userCode);
                // 1:个人 2:商家
                requestParams.put("UserType", 1);
                showProgress(CircleApi.requestCircleAction(this, requestParams,
                        new ApiRequestHandler<JSONObject>(this) {
                            @Override
                            public void onError(int errCode, String errMsg) {
                                closeProgress();
                                ToastUtils.show(PersonalTrendsActivity.this, ApiHelper.parseErrorDesc(errMsg));
                            }

                            @Override
                            public void onSuccess(JSONObject obj) {
                                closeProgress();
                                if (!TextUtils.isEmpty(obj.toString())) {
                                    personalBean = CircleApi
                                            .parsePersonTrends(obj.toString());
                                    if (!fromMerchant) {
                                        bindUserInfo(personalBean, false);
                                    }
                                }
                            }
                        }), false);
                RequestParams requestParams2 = new RequestParams();
                requestParams2.put("UserCode", userCode);
                // 1:个人 2:商家
                requestParams2.put("UserType", 2);
                showProgress(CircleApi.requestCircleAction(this, requestParams2,
                        new ApiRequestHandler<JSONObject>(this) {
                            @Override
                            public void onError(int errCode, String errMsg) {
                                closeProgress();
                                ToastUtils.show(PersonalTrendsActivity.this, ApiHelper.parseErrorDesc(errMsg));
                            }

                            @Override
                            public void onSuccess(JSONObject obj) {
                                closeProgress();
                                if (!TextUtils.isEmpty(obj.toString())) {
                                    merchantBean = CircleApi
                                            .parsePersonTrends(obj.toString());
                                    if (fromMerchant) {
                                        bindUserInfo(merchantBean, true);
                                    }
                                }
                            }
                        }), false);
            } else {
                RequestParams requestParams = new RequestParams();
                requestParams.put("UserCode", userCode);
                // 1:个人 2:商家
                requestParams.put("UserType", 1);
                showProgress(CircleApi.requestCircleAction(this,
                        requestParams, new ApiRequestHandler<JSONObject>(this) {
                            @Override
                            public void onError(int errCode, String errMsg) {
                                closeProgress();
                                ToastUtils.show(PersonalTrendsActivity.this, ApiHelper.parseErrorDesc(errMsg));
                            }

                            @Override
                            public void onSuccess(JSONObject obj) {
                                closeProgress();
                                if (!TextUtils.isEmpty(obj.toString())) {
                                    personalBean = CircleApi
                                            .parsePersonTrends(obj.toString());
                                    // This branch has no merchant bean, so the personal bean is
                                    // bound without checking the mode.
                                    bindUserInfo(personalBean, false);
                                }
                            }
                        }), false);
            }
        }
    }

    /**
     * 添加分页标签和页面
     *
     * @param isMerchant
     */
    private void addTrendsTabs(boolean isMerchant) {
        // Own feed and others' feeds use different empty-list texts.
        int emptyRes = R.string.circle_personal_trends_null;
        if (isSelf) {
            emptyRes = R.string.circle_personal_my_trends_null;
        }
        // Builds a single tab; both branches use the same title and differ only in UserType and
        // the adapter type (2 merchant, 1 personal).
        if (isMerchant) {
            tabTitles.add(ResourceUtils.getStringById(R.string.circle_personal_trends));
            // 对方商家
            RequestParams tab1Params = new RequestParams();
            tab1Params.put("UserCode", queryUserCode());
            // 1:个人 2:商家
            tab1Params.put("UserType", 2);
            TrendsHomeListAdapter tab1List = new TrendsHomeListAdapter(
                    this, listUrl, tab1Params, 2, msgCode, isSelf);
            tab1List.setEmptyMessage(ResourceUtils.getStringById(emptyRes));
            tab1List.setShowEmptyTitle(false);
            tab1List.setEmptyIcon(true, R.drawable.icon_circle_trends_product_empty);
            tabLists.add(tab1List);
        } else {
            tabTitles.add(ResourceUtils.getStringById(R.string.circle_personal_trends));
            // 对方个人
            RequestParams tab1Params = new RequestParams();
            tab1Params.put("UserCode", queryUserCode());
            // 1:个人 2:商家
            tab1Params.put("UserType", 1);
            TrendsHomeListAdapter tab1List = new TrendsHomeListAdapter(
                    this, listUrl, tab1Params, 1, msgCode, isSelf);
            tab1List.setEmptyMessage(ResourceUtils.getStringById(emptyRes));
            tab1List.setShowEmptyTitle(false);
            tab1List.setEmptyIcon(true, R.drawable.icon_circle_trends_product_empty);
            tabLists.add(tab1List);
        }
        // Runs after the adapter is added, so the header fills in while the tab list is set up.
        loadPersonTrends(isMerchant);
    }

    /**
     * Chooses title and tabs. The logged-in customer viewing their own code gets isSelf, the
     * new-trend button and either two tabs (EnterpriseStatus 4) or one personal tab. Others get
     * two tabs when orgCode is positive, titled by fromMerchant, and one personal tab otherwise.
     * showTabList then picks the starting tab.
     */
    private void initTabs() {
        if (AppConfig.loginBean != null &&
                AppConfig.loginBean.CustomerId == userCode) {
            this.setTitle(R.string.circle_my_trends);
            this.setRightTxt(R.string.trends_new);
            // Must be set before the tab builders run, because queryUserCode, the adapters and
            // loadPersonTrends all read it.
            isSelf = true;
            if (AppConfig.loginBean.EnterpriseStatus == 4) {
                addMyTrendsTabs();
            } else {
                addTrendsTabs(false);
            }
        } else {
            if (orgCode > 0L) {
                if (fromMerchant) {
                    this.setTitle(R.string.circle_merchant_trends);
                } else {
                    this.setTitle(R.string.circle_personal_trends);
                }
                addPersonalAndMerchantTabs();
            } else {
                this.setTitle(R.string.circle_personal_trends);
                addTrendsTabs(false);
            }
        }
        showTabList();
    }

    /**
     * 根据关注状态，更新显示的真实数据
     */
    private void updateFollowState(boolean isFollowing) {

        // Both beans are updated so switching tabs later shows the same follow state.
        if (personalBean != null) {
            personalBean.IsFollowing = isFollowing;
        }

        if (merchantBean != null) {
            merchantBean.IsFollowing = isFollowing;
        }

        // Only the visible tab's header is rebound; the other is rebound by onSelected when
        // selected.
        if (currentTab == 0) {
            bindUserInfo(personalBean, false);
        } else {
            if (currentTab == 1) {
                bindUserInfo(merchantBean, true);
            }
        }

    }

    /**
     * 打开商家详情
     */
    private void openMerchantDetail() {
        new Intent();
        Intent intent = new Intent(this, BusinessDetailActivity.class);
        // Uses the merchant bean's OrgCode when loaded, otherwise the personal bean's, and sends 0
        // when neither has arrived.
        long id = 0;
        if (merchantBean != null) {
            id = merchantBean.UserInfo.OrgCode;
        } else if (personalBean != null) {
            id = personalBean.UserInfo.OrgCode;
        }
        intent.putExtra("shop_id", id);
        intent.putExtra("comefrom", 15);
        // Request code 8 returns a follow status that onActivityResult applies.
        startActivityForResult(intent, 8);
    }

    /**
     * 打开客户详情
     */
    private void openUserDetail() {
        new Intent();
        Intent intent = new Intent(this, CircleDetailsActivity.class);
        // When personalBean has not loaded, the detail screen is opened with no user_code or
        // follow_type extras.
        if (personalBean != null) {
            intent.putExtra("user_code", personalBean.UserInfo.UserCode);
            //关注类型用户
            intent.putExtra("follow_type", 1);
        }
        startActivityForResult(intent, 8);
    }

    /**
     * 多于一个标签时显示标签栏，否则隐藏
     */
    private void showTabList() {
        // With two tabs the pager starts on tab 1 in merchant mode and tab 0 otherwise; with one
        // tab the tab bar is hidden and currentTab keeps its default 0.
        if (tabLists.size() > 1) {
            if (fromMerchant) {
                currentTab = 1;
            } else {
                currentTab = 0;
            }
            addTabListIntoContent(contentView, tabTitles, tabLists, currentTab);
        } else {
            addTabListIntoContent(contentView, tabTitles, tabLists);
            setNeedTabView(false);
        }
    }

    /**
     * Setup entry point. Extras must be read before initTabs, which compares userCode with the
     * logged-in customer. Missing extras default to -1 for the codes and 0 for the list position.
     * The header is 420 high for one's own page and 500 otherwise. The pager listener and the
     * broadcast receiver are set last.
     */
    @Override
    public void addHoverHeaderView() {
        Intent in = getIntent();
        if (in != null) {
            fromMerchant = in.getBooleanExtra("tag_personal_is_from_merchant", false);
            userCode = IntentUtils.getLongExtra(in, "tag_user_id", -1L);
            listPosition = in.getIntExtra("tag_position_in_list", 0);
            msgCode = IntentUtils.getLongExtra(in, "tag_msg_code", -1L);
            orgCode = IntentUtils.getLongExtra(in, "tag_org_code", -1L);
        }
        tabTitles = new ArrayList<String>();
        tabLists = new ArrayList<TrendsHomeListAdapter>();
        contentView = LayoutInflater.from(PersonalTrendsActivity.this)
                .inflate(R.layout.activity_circle_personal_home, null);
        customerInfoView = (CustomerInfoView) contentView.findViewById(R.id.mine_info);
        if (AppConfig.loginBean != null &&
                AppConfig.loginBean.CustomerId == userCode) {
            customerInfoView.setHeight(420);
        } else {
            customerInfoView.setHeight(500);
        }
        initTabs();
        this.setOnPagerClickListener(this);
        registerTrendsReceiver();
    }

    @Override
    protected boolean isReloadable() {
        return true;
    }

    /**
     * Clears both lists before rebuilding, so tabs are not duplicated; the tab builders also fetch
     * the profiles again.
     */
    @Override
    protected void onReload() {
        tabTitles.clear();
        tabLists.clear();
        initTabs();
    }

    /**
     * Two tabs for another user who has a merchant identity. Index 0 is personal (type 1) and
     * index 1 is merchant (type 2), which is the order onSelected and updateFollowState expect.
     */
    private void addPersonalAndMerchantTabs() {
        tabTitles.add(ResourceUtils.getStringById(R.string.circle_personal_trends));
        tabTitles.add(ResourceUtils.getStringById(R.string.circle_merchant_trends));
        RequestParams tab1Params = new RequestParams();
        tab1Params.put("UserCode", queryUserCode());
        tab1Params.put("UserType", 1);
        RequestParams tab2Params = new RequestParams();
        tab2Params.put("UserCode", queryUserCode());
        tab2Params.put("UserType", 2);
        TrendsHomeListAdapter tab1List = new TrendsHomeListAdapter(
                this, listUrl, tab1Params, 1, msgCode, isSelf);
        TrendsHomeListAdapter tab2List = new TrendsHomeListAdapter(
                this, listUrl, tab2Params, 2, msgCode, isSelf);
        tab1List.setEmptyMessage(ResourceUtils.getStringById(R.string.circle_personal_trends_null));
        tab1List.setShowEmptyTitle(false);
        tab1List.setEmptyIcon(true, R.drawable.icon_circle_trends_product_empty);
        tab2List.setEmptyMessage(ResourceUtils.getStringById(R.string.circle_personal_trends_null));
        tab2List.setShowEmptyTitle(false);
        tab2List.setEmptyIcon(true, R.drawable.icon_circle_trends_product_empty);
        tabLists.add(tab1List);
        tabLists.add(tab2List);
        loadPersonTrends(fromMerchant);
    }

    /**
     * Same two-tab layout for the logged-in user's own account, with the own-feed empty text;
     * queryUserCode yields 0 here.
     */
    private void addMyTrendsTabs() {

        tabTitles.add(ResourceUtils.getStringById(R.string.circle_personal_trends));
        tabTitles.add(ResourceUtils.getStringById(R.string.circle_merchant_trends));
        RequestParams tab1Params = new RequestParams();
        tab1Params.put("UserCode", queryUserCode());
        tab1Params.put("UserType", 1);
        RequestParams tab2Params = new RequestParams();
        tab2Params.put("UserCode", queryUserCode());
        tab2Params.put("UserType", 2);
        TrendsHomeListAdapter tab1List = new TrendsHomeListAdapter(
                this, listUrl, tab1Params, 1, msgCode, isSelf);
        TrendsHomeListAdapter tab2List = new TrendsHomeListAdapter(
                this, listUrl, tab2Params, 2, msgCode, isSelf);
        tab1List.setEmptyMessage(ResourceUtils.getStringById(R.string.circle_personal_my_trends_null));
        tab1List.setShowEmptyTitle(false);
        tab1List.setEmptyIcon(true, R.drawable.icon_circle_trends_product_empty);
        tab2List.setEmptyMessage(ResourceUtils.getStringById(R.string.circle_personal_my_trends_null));
        tab2List.setShowEmptyTitle(false);
        tab2List.setEmptyIcon(true, R.drawable.icon_circle_trends_product_empty);
        tabLists.add(tab1List);
        tabLists.add(tab2List);
        loadPersonTrends(fromMerchant);
    }

    /**
     * Example: viewing one's own page with userCode 123 still returns 0; viewing another user
     * returns their code.
     */
    private long queryUserCode() {
        if (isSelf) {
            return 0L;
        } else {
            return userCode;
        }
    }

    /**
     * Handles the request codes started here: 3 trend detail, 5 label edit, 7 new trend, 8
     * merchant or user detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:// 动态详情
                if (resultCode == RESULT_OK) {
                    TrendsHomeListAdapter currentListAdapter = tabLists.get(currentTab);
                    if (data != null) {
                        // Here follow_status is read as a boolean; case 8 reads the same key as an
                        // int.
                        isFollowing = data.getBooleanExtra("follow_status", false);
                        updateFollowState(isFollowing);
                        // 刷新
                        if (currentListAdapter != null) {
                            boolean needUpdate = data.getBooleanExtra("tag_trends_have_been_deleted", false);
                            int position = data.getIntExtra("tag_trends_deleted_position", -1);
                            int digg = data.getIntExtra("tag_digg_num", 0);
                            int comment = data.getIntExtra("tag_comment_num", 0);
                            int share = data.getIntExtra("tag_share_num", 0);
                            boolean isDigg = data.getBooleanExtra("tag_trends_is_digged", false);
                            // Example: with 3 items, position 2 is applied, and the default -1 or
                            // 3 is skipped.
                            if (position > -1 && position < currentListAdapter.getCount()) {
                                // Read before removeItem so the broadcast still gets the affected
                                // item after it leaves the list.
                                TrendsHomeListBean deleteTrends = currentListAdapter.getItem(position);
                                if (needUpdate) {
                                    currentListAdapter.removeItem(position);
                                } else { // 点赞、评论、分享数的变更
                                    currentListAdapter.updateItemCounts(position, digg, comment, share, isDigg);
                                }
                                if (deleteTrends != null) {
                                    currentListAdapter.broadcastUpdate(deleteTrends, needUpdate);
                                }
                            }
                        }
                    }
                }
                break;
            case 5:// 修改标签
                if (resultCode == RESULT_OK) {
                    // The returned labels replace those in the bean of the current tab, which is
                    // then rebound.
                    ArrayList selList = (ArrayList) data
                            .getSerializableExtra("select_data");
                    if (currentTab == 0) {
                        personalBean.UserInfo.Labels = selList;
                        bindUserInfo(personalBean, false);
                    } else if (currentTab == 1) {
                        merchantBean.UserInfo.Labels = selList;
                        bindUserInfo(merchantBean, true);
                    }
                }
                break;
            case 7:// 添加动态
                if (resultCode == RESULT_OK) {
                    publishSuccess = true;
                    // A successful publish closes this screen at once and reports publishSuccess
                    // to the caller.
                    finishWithResult();
                }
                break;
            case 8:// 商家详情、个人详情
                if (resultCode == RESULT_OK) {
                    int followStatus = data.getIntExtra(
                            "follow_status", -1);
                    // 0 or 2 means not followed; any other value, including the default -1 when
                    // the extra is missing, counts as followed.
                    if (followStatus == 0 || followStatus == 2) {
                        isFollowing = false;
                        updateFollowState(isFollowing);
                    } else {
                        isFollowing = true;
                        updateFollowState(isFollowing);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as the left button instead of finishing without one.
        finishWithResult();
    }

    @OnClick({R.id.left_view, R.id.right_view})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_view:
                finishWithResult();
                break;
            case R.id.right_view:
                // Users whose EnterpriseStatus is not 4 must first pass the permission dialog; a
                // true return stops here without opening the add screen.
                int[] addStr = new int[] {0, R.string.circle_trends_add_send_content, 0};
                if (AppConfig.loginBean.EnterpriseStatus != 4) {
                    boolean premiumAdvert = PermissionBusiness.showVerifyDialogWithIds(this,
                            3, addStr);
                    if (premiumAdvert) {
                        return;
                    }
                }
                intent = new Intent(PersonalTrendsActivity.this,
                        TrendsAddActivity.class);
                // Request code 7 brings back the publish result.
                startActivityForResult(intent, 7);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call made during addHoverHeaderView.
        unregisterReceiver(trendsReceiver);
        super.onDestroy();
    }

    @Override
    public void onReceive(int trendsEvent, TrendsReturnBean resultBean) {
        if (trendsEvent == 5) {
            TrendsHomeListAdapter currentListAdapter = tabLists.get(currentTab);
            if (currentListAdapter != null) {
                int position = currentListAdapter.indexOfMsgCode(resultBean.msgCode);
                currentListAdapter.updateItemCounts(position, resultBean.resultDiggNum,
                        resultBean.resultCommentNum, resultBean.resultShareNum, resultBean.resultIsDigg);
            }
        }
    }

    /**
     * On one's own page, returning to the screen rebinds the header from the stored bean for the
     * current mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isSelf) {
            if (fromMerchant) {
                bindUserInfo(merchantBean, true);
            } else {
                bindUserInfo(personalBean, false);
            }
        }
    }

    /**
     * Always finishes with RESULT_OK. List-item fields are copied only when stateChanged is set,
     * and focusState only when viewing someone else. isFollowing is also sent as a separate
     * follow_status extra.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        TrendsReturnBean resultBean = new TrendsReturnBean();
        // 只有确实操作了动态列表项才会返回相关的数据
        if (stateChanged) {
            resultBean.itemPosition = listPosition;
            resultBean.stateChanged = true;
            resultBean.resultIsDelete = this.resultIsDelete;
            resultBean.resultCommentNum = this.resultCommentNum;
            resultBean.resultDiggNum = this.resultDiggNum;
            resultBean.resultIsDigg = this.resultIsDigg;
            resultBean.resultShareNum = this.resultShareNum;
        }
        if (!isSelf) {
            // 个人对象的关注状态
            resultBean.focusState = isFollowing;
        }
        // 标识发表成功
        if (publishSuccess) {
            resultBean.publishSuccess = true;
        }
        intent.putExtra("tag_personal_trends_return_bean", resultBean);
        intent.putExtra("follow_status", isFollowing);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void registerTrendsReceiver() {
        trendsReceiver = new TrendsReceive();
        IntentFilter filter = new IntentFilter();
        // Broadcasts with this action reach onReceive through the listener set on the receiver.
        filter.addAction("com.zdit.advert.watch.circle.trends.action");
        trendsReceiver.setListener(this);
        registerReceiver(trendsReceiver, filter);
    }

    /**
     * Called when the pager changes tab. It records the index, starts paging on that tab's adapter
     * and rebinds the header: tab 0 personal, tab 1 merchant. That rebind also resets
     * fromMerchant. The title changes only for another user with a positive orgCode, the only case
     * with two tabs for someone else.
     */
    @Override
    public void onSelected(int id) {
        currentTab = id;
        TrendsHomeListAdapter currentListAdapter = tabLists.get(id);
        currentListAdapter.setupPaging();
        if (id == 0) {
            bindUserInfo(personalBean, false);
        } else if (id == 1) {
            bindUserInfo(merchantBean, true);
        }
        if (!isSelf) {
            if (orgCode > 0L) {
                if (id == 0) {
                    this.setTitle(R.string.circle_personal_trends);
                } else if (id == 1) {
                    this.setTitle(R.string.circle_merchant_trends);
                }
            }
        }

    }

}
