/*
 * Backs a pull-to-refresh list of circle search results, where each row holds a person block and a
 * business block and shows one of them according to the bean's FirstShow value. Pages arrive as
 * JSON in onResponseText and are parsed with Gson into CircleFollowSearchBean lists; bindItem then
 * fills a recycled ViewHolder. The row's follow button drives a four-state FollowStatus cycle
 * through CircleApi follow and unfollow calls. A single isRequesting flag is shared by all rows,
 * so only one follow or unfollow action can be in progress at a time. The search() call sets
 * sourceType and keyword, and these choose between the label-search and default sub-layouts, the
 * highlighting, and the extras sent when opening a detail screen.
 */
package com.mm.advert.watch.circle.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.IconTextView;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.label.FlowListView;
import com.mz.platform.widget.label.LabelInfoBean;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

/**
 * The adapter keeps its own selection state (selectedBean) so that a detail screen opened for
 * result can later report a new follow status back through updateFollowStatus.
 */
public class CircleFollowSearchAdapter extends PullToRefreshListAdapter {
    /**
     * Chooses the parsing path in onResponseText and the follow_type computed in openDetail; set
     * once per adapter through the constructors.
     */
    private static final int SEARCH_PERSON = 1;
    private static final int SEARCH_BUSINESS = 2;

    /**
     * Values of bean.FirstShow: TYPE_PERSON shows the personal sub-layout and TYPE_BUSINESS the
     * business one; any other value leaves both layouts as they were.
     */
    private static final int TYPE_PERSON = 0;
    private static final int TYPE_BUSINESS = 1;
    /**
     * Written onto the FirstShow of every bean in person-search pages by applyShowType, so it
     * overrides whatever the server sent.
     */
    private int showType;
    private int searchType = SEARCH_PERSON;
    private EmptyListener refreshCallback;
    private SearchResultListener searchListener;
    private ImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Is 0 when no login bean exists at construction; bindItem compares it to PersonInfo.UserCode
     * to hide the follow buttons on the user's own row.
     */
    private int currentCustomerId;
    /**
     * A non-empty keyword switches label lists to highlighted rendering and changes the "comefrom"
     * extra in openDetail; with a label search it holds the label name.
     */
    private String keyword;
    /**
     * Set on every non-empty search and cleared by the first business-search response, so the
     * previous result items are cleared only once per search.
     */
    private boolean hasKeyword = false;
    /**
     * Set by onLoadError and consumed, then reset, by the next business-search response in
     * onResponseText.
     */
    private boolean hasError = false;
    // 2001 shows the label search layout, 2002 the default layout
    private int sourceType = 2002;

    /**
     * Guard shared by every row: it is set before a follow request or the cancel dialog and
     * cleared on each completion path, and while it is true, taps on any follow button are
     * ignored.
     */
    private boolean isRequesting;

    /**
     * 记录跳转到详情页面的对象，目的是当返回后刷新该对象的关注状态
     */
    private CircleFollowSearchBean selectedBean;
    /**
     * Resolved once in init and passed as a colour to setHighlightText, whereas the label
     * highlighting in bindItem passes the resource id R.color.customer_red_bg instead.
     */
    private int highlightColor;

    /**
     * Builds an adapter without a request URL or arguments; a search later supplies them through
     * switchRequest.
     */
    public CircleFollowSearchAdapter(Context context, PullToRefreshSwipeListView listView, EmptyListener refreshCallbackBack, int showType, int searchType) {
        super(context, listView);
        init(context, refreshCallbackBack, showType, searchType);
    }

    public CircleFollowSearchAdapter(Context context, PullToRefreshSwipeListView listView, String redirectUrl, RequestParams arguments, EmptyListener refreshCallbackBack, int showType) {
        this(context, listView, redirectUrl, arguments, refreshCallbackBack, showType, SEARCH_PERSON);
    }

    public CircleFollowSearchAdapter(Context context, PullToRefreshSwipeListView listView, String redirectUrl, RequestParams arguments, EmptyListener refreshCallbackBack, int showType, int searchType) {
        super(context, listView, redirectUrl, arguments);
        init(context, refreshCallbackBack, showType, searchType);
    }

    /**
     * Gives the visible identity's name for the cancel-follow prompt, or "" when the matching info
     * block is missing or FirstShow is neither known type.
     */
    private String getShowName(CircleFollowSearchBean bean) {
        String showName = "";
        switch (bean.FirstShow) {
            case TYPE_PERSON:
                if (bean.PersonInfo != null) {
                    showName = bean.PersonInfo.UserName;
                }
                break;

            case TYPE_BUSINESS:
                if (bean.OrgInfo != null) {
                    showName = bean.OrgInfo.OrgName;
                }
                break;

            default:
                break;
        }
        return showName;
    }

    /**
     * Falls back to the numeric UserCode when UserName is empty; the merchant text is chosen
     * whenever OrgInfo exists, even if the row currently shows the person.
     */
    private void showFollowToast(Context context, CircleFollowSearchBean bean) {
        String name = TextUtils.isEmpty(bean.PersonInfo.UserName) ? String.valueOf(bean.PersonInfo.UserCode) : bean.PersonInfo.UserName;
        if (bean.OrgInfo != null) {
            ToastUtils.show(context, String.format(context.getString(R.string.trends_focus_merchant_success), name));
        } else {
            ToastUtils.show(context, String.format(context.getString(R.string.trends_focus_user_success), name));
        }
    }

    /**
     * Shared by both constructor paths, so every field that the binding code reads is set here no
     * matter which constructor runs.
     */
    private void init(Context context, EmptyListener refreshCallbackBack, int showType, int searchType) {
        displayOptions = ImageUtils.buildDisplayOptions(3025);
        imageLoader = ImageLoader.getInstance(context);
        refreshCallback = refreshCallbackBack;
        this.showType = showType;
        this.searchType = searchType;
        // The customer id is read once here, so a login or logout after construction is not
        // reflected in the own-row check.
        currentCustomerId = AppConfig.loginBean != null ? AppConfig.loginBean.CustomerId : 0;
        highlightColor = ResourceUtils.getColor(R.color.customer_red_bg);
    }

    /**
     * Picks one of four buttons, by sourceType and then FirstShow; for example sourceType 2001
     * with FirstShow 1 uses businessLabelSearchAttention, and sourceType 2002 with FirstShow 0
     * uses personalAttention.
     */
    private void updateFollowButton(CircleFollowSearchBean bean, ViewHolder holder, int position) {

        ImageView followBtn = null;

        if (sourceType == 2001) {
            followBtn = holder.personalLabelSearchAttention;
            if (bean.FirstShow == TYPE_BUSINESS) {
                followBtn = holder.businessLabelSearchAttention;
            }
        } else {
            followBtn = holder.personalAttention;
            if (bean.FirstShow == TYPE_BUSINESS) {
                followBtn = holder.businessAttention;
            }
        }

        // For a FollowStatus outside 0..3 the id stays 0 and is still passed to
        // setBackgroundResource.
        int resId = 0;
        switch (bean.FollowStatus) {
            case 0:
                resId = R.drawable.btn_no_attention;
                break;

            case 1:
                resId = R.drawable.btn_add_followed;
                break;

            case 2:
                resId = R.drawable.btn_other_attention;
                break;

            case 3:
                resId = R.drawable.btn_follow_together;
                break;

            default:
                break;
        }

        followBtn.setBackgroundResource(resId);

        // A new listener replaces the old one on each call; it reads bean.FollowStatus at tap
        // time, so statuses 0 and 2 start a follow while 1 and 3 ask to confirm an unfollow.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (bean.FollowStatus) {
                    case 0:
                    case 2:
                        // The catch only covers an exception thrown while starting the request;
                        // the outcome of the request itself releases the guard in the handler
                        // callbacks.
                        if (!isRequesting) {
                            try {
                                isRequesting = true;
                                requestFollow(bean, holder, position, null);
                            } catch (Exception e) {
                                isRequesting = false;
                            }
                        }
                        break;

                    case 1:
                    case 3:

                        // The flag stays set while the confirmation dialog is open, and both
                        // dialog buttons are responsible for clearing it.
                        if (!isRequesting) {
                            isRequesting = true;
                            confirmCancelFollow(bean, holder, position);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // Enlarges the button's touch area by 60 around its bounds, because the drawable itself is
        // small inside a row that is also clickable.
        ViewUtils2.expandTouchArea(followBtn, 60);
    }

    /**
     * Starts with captchaCode null and is called again with the entered code after a captcha
     * challenge; the target UserCode always comes from PersonInfo, even for business rows.
     */
    private void requestFollow(final CircleFollowSearchBean bean, final ViewHolder holder, final int position, String captchaCode) {
        SecFollowItemBean followBean = new SecFollowItemBean();
        followBean.UserCode = bean.PersonInfo.UserCode;

        switch (bean.FirstShow) {
            case TYPE_PERSON:
                // FollowingType is 1 for a person row and 2 for a business row; for any other
                // FirstShow it keeps the bean's default value.
                followBean.FollowingType = 1;
                break;

            case TYPE_BUSINESS:
                followBean.FollowingType = 2;
                break;

            default:
                break;
        }

        // A null return from followSingleItem is handled as no request having started, so the
        // guard is released at once instead of waiting for a callback.
        if (CircleApi.followSingleItem(context, followBean, captchaCode, new ApiRequestHandler<JSONObject>(CircleFollowSearchAdapter.this) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Error code 4004 carries captcha data in its description: a dialog shows it, and
                // confirming with a non-empty code calls requestFollow again with that code, while
                // an empty code or Cancel drops the attempt.
                if (ApiHelper.parseErrorCode(errorMsg) == 4004) {
                    //弹出验证码框。
                    final String codeBeanStr = ApiHelper.parseErrorDesc(errorMsg);

                    new CaptchaDialog(context, new CaptchaDialog.CaptchaCallback() {
                        @Override
                        public void onConfirm(String captchaCode) {
                            if (!TextUtils.isEmpty(captchaCode)) {
                                requestFollow(bean, holder, position, captchaCode);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, R.string.trends_focus_dialog_title, codeBeanStr, R.string.cancel, R.string.sure).show();
                } else {
                    String errorDesc = ApiHelper.parseErrorDesc(errorMsg);
                    ToastUtils.show(context, errorDesc);
                }
                // Cleared after both error branches, including when the captcha dialog has just
                // been shown.
                isRequesting = false;
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Follow moves status 0 to 1 and 2 to 3; any other status is left unchanged,
                // although the toast and event are still sent.
                switch (bean.FollowStatus) {
                    case 0:
                        bean.FollowStatus = 1;
                        break;

                    case 2:
                        bean.FollowStatus = 3;
                        break;

                    default:
                        break;
                }

                // Writes the same mutated bean back into its slot and repaints only this row's
                // button instead of rebinding the whole list.
                items.set(position, bean);
                updateFollowButton(bean, holder, position);
                showFollowToast(context, bean);
                // Tells other circle screens that a follow relation changed, so they can refresh.
                CircleEventNotifier.getInstance().notifyStatusChange(true, 14);
                isRequesting = false;
            }
        }) == null) {
            isRequesting = false;
        }
    }

    /**
     * Shows the sub-layout for FirstShow and sets the switch text to the other type; the bottom
     * bar shows the other identity only when its info block exists. For example, FirstShow 0 with
     * OrgInfo present shows the personal layout and puts OrgName with the business icon in the
     * bottom bar.
     */
    private void updateTypeInfo(ViewHolder holder, CircleFollowSearchBean bean) {
        switch (bean.FirstShow) {
            case TYPE_PERSON:
                holder.personalLayout.setVisibility(View.VISIBLE);
                holder.businessLayout.setVisibility(View.GONE);
                holder.changeTypeText.setText(ResourceUtils.getStringById(R.string.circle_near_look_business));
                if (bean.OrgInfo != null) {
                    holder.otherName.setText(bean.OrgInfo.OrgName);
                    holder.otherName.setIcon(R.drawable.icon_circle_business);
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.otherName.setText("");
                    holder.bottomLayout.setVisibility(View.GONE);
                }
                break;

            case TYPE_BUSINESS:
                holder.businessLayout.setVisibility(View.VISIBLE);
                holder.personalLayout.setVisibility(View.GONE);
                holder.changeTypeText.setText(ResourceUtils.getStringById(R.string.circle_near_look_personal));
                if (bean.PersonInfo != null) {
                    holder.otherName.setText(bean.PersonInfo.UserName);
                    int iconId = 0;
                    // Gender 1 and 2 map to the man and woman icons, and 0 or any other value
                    // passes 0 to setIcon.
                    switch (bean.PersonInfo.Gender) {
                        case 0:
                            iconId = 0;
                            break;
                        case 1:
                            iconId = R.drawable.icon_circle_man;
                            break;
                        case 2:
                            iconId = R.drawable.icon_circle_woman;
                            break;
                        default:
                            iconId = 0;
                            break;
                    }
                    holder.otherName.setIcon(iconId);
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.otherName.setText("");
                    holder.bottomLayout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Mutates the beans in place, so the list is returned only as a convenience for chaining; a
     * null page passes through unchanged.
     */
    private List<CircleFollowSearchBean> applyShowType(List<CircleFollowSearchBean> pageList) {
        if (pageList != null) {
            for (int i = 0; i < pageList.size(); i++) {
                CircleFollowSearchBean bean = pageList.get(i);
                bean.FirstShow = showType;
                pageList.set(i, bean);
            }
        }
        return pageList;
    }

    private void confirmCancelFollow(final CircleFollowSearchBean bean, final ViewHolder holder, final int position) {
        // The prompt names the identity currently shown, through getShowName, so a business row
        // asks about the merchant name.
        final ConfirmDialog dialog = new ConfirmDialog(context, ResourceUtils.getFormattedString(R.string.circle_near_cancel_attention_tip, getShowName(bean)), null);
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // The dialog is dismissed before the request starts; a synchronous failure while
                // starting it releases the guard that updateFollowButton set.
                try {
                    cancelFollow(bean, holder, position);
                } catch (Exception e) {
                    isRequesting = false;
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // Cancelling is one of the two exits that must release the guard set before the
                // dialog opened.
                isRequesting = false;
            }
        });
        dialog.show();
    }

    /**
     * Unfollows by PersonInfo.UserCode for both row types; on success status 1 becomes 0 and 3
     * becomes 2, and any other status stays as it is.
     */
    private void cancelFollow(final CircleFollowSearchBean bean, final ViewHolder holder, final int position) {
        CircleApi.unfollow(context, bean.PersonInfo.UserCode, new ApiRequestHandler<JSONObject>(CircleFollowSearchAdapter.this) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                String errorDesc = ApiHelper.parseErrorDesc(errorMsg);
                ToastUtils.show(context, errorDesc);
                isRequesting = false;
            }

            @Override
            public void onSuccess(JSONObject json) {
                switch (bean.FollowStatus) {
                    case 1:
                        bean.FollowStatus = 0;
                        break;

                    case 3:
                        bean.FollowStatus = 2;
                        break;

                    default:
                        break;
                }
                // Like the follow path, this stores the bean, repaints the button, notifies
                // listeners, and releases the guard last.
                items.set(position, bean);
                updateFollowButton(bean, holder, position);
                ToastUtils.show(context, R.string.cilcle_near_cancel_attention_success);
                CircleEventNotifier.getInstance().notifyStatusChange(true, 14);
                isRequesting = false;
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getItemView(int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_follow_search_item, null);
        return convertView;
    }

    /**
     * Both sub-layouts reuse the same view ids, so each lookup is scoped to personalLayout or
     * businessLayout to keep the two sets apart.
     */
    protected ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.personalLayout = convertView.findViewById(R.id.view_personal);
        holder.personalAvatar = (RoundedImageView) holder.personalLayout.findViewById(R.id.riv_image);
        holder.personalName = (IconTextView) holder.personalLayout.findViewById(R.id.itv_name);
        holder.personalCenterName = (IconTextView) holder.personalLayout.findViewById(R.id.itv_center_name);
        holder.personalAttention = (ImageView) holder.personalLayout.findViewById(R.id.iv_attention);
        holder.personalLabels = (FlowListView) holder.personalLayout.findViewById(R.id.flv_lable);
        holder.personalDistance = (TextView) holder.personalLayout.findViewById(R.id.tv_distance);

        holder.businessLayout = convertView.findViewById(R.id.view_business);
        holder.businessAvatar = (RoundedImageView) holder.businessLayout.findViewById(R.id.riv_image);
        holder.businessName = (IconTextView) holder.businessLayout.findViewById(R.id.itv_name);
        holder.businessCenterName = (IconTextView) holder.businessLayout.findViewById(R.id.itv_center_name);
        holder.businessAttention = (ImageView) holder.businessLayout.findViewById(R.id.iv_attention);
        holder.businessLabels = (FlowListView) holder.businessLayout.findViewById(R.id.flv_lable);
        holder.businessDistance = (TextView) holder.businessLayout.findViewById(R.id.tv_distance);

        holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
        holder.changeTypeText = (TextView) convertView.findViewById(R.id.tv_change_type);
        holder.otherName = (IconTextView) convertView.findViewById(R.id.itv_other_name);

        holder.personalDefaultInfo = holder.personalLayout.findViewById(R.id.default_info_layout);
        holder.businessDefaultInfo = holder.businessLayout.findViewById(R.id.default_info_layout);
        holder.personalLabelSearch = holder.personalLayout.findViewById(R.id.label_search_layout);
        holder.businessLabelSearch = holder.businessLayout.findViewById(R.id.label_search_layout);
        holder.personalLabelSearchName = (IconTextView) holder.personalLayout.findViewById(R.id.itv_lb_search_name);
        holder.businessLabelSearchName = (IconTextView) holder.businessLayout.findViewById(R.id.itv_lb_search_name);
        holder.personalLabelSearchLabels = (FlowListView) holder.personalLayout.findViewById(R.id.flv_lb_search_label);
        holder.businessLabelSearchLabels = (FlowListView) holder.businessLayout.findViewById(R.id.flv_lb_search_label);
        holder.personalLabelSearchAttention = (ImageView) holder.personalLayout.findViewById(R.id.iv_lb_search_attention);
        holder.businessLabelSearchAttention = (ImageView) holder.businessLayout.findViewById(R.id.iv_lb_search_attention);

        // Default and label-search panels are toggled only when a holder is created, using
        // sourceType at that moment; bindItem does not toggle these panels.
        if (sourceType == 2001) {
            holder.personalDefaultInfo.setVisibility(View.GONE);
            holder.businessDefaultInfo.setVisibility(View.GONE);
            holder.personalLabelSearch.setVisibility(View.VISIBLE);
            holder.businessLabelSearch.setVisibility(View.VISIBLE);
        } else {
            holder.personalDefaultInfo.setVisibility(View.VISIBLE);
            holder.businessDefaultInfo.setVisibility(View.VISIBLE);
            holder.personalLabelSearch.setVisibility(View.GONE);
            holder.businessLabelSearch.setVisibility(View.GONE);
        }

        return holder;
    }

    @Override
    protected void onEmpty() {
        // The base empty handling runs first, and then the screen's callback, if any, is told that
        // there are no results.
        super.onEmpty();
        if (refreshCallback != null) {
            refreshCallback.onEmpty();
        }
    }

    /**
     * 跳转详情页面
     */
    protected void openDetail(int position, CircleFollowSearchBean bean) {
        if (bean != null) {
            selectedBean = bean;
            // 如果是商户类型，跳转商户
            if (bean.FirstShow == TYPE_BUSINESS && bean.OrgInfo != null) {
                Intent intent = new Intent(context, BusinessDetailActivity.class);
                intent.putExtra("shop_id", bean.OrgInfo.OrgCode);
                // "comefrom" is 21 for a keyword search in label mode, 18 for a keyword search in
                // default mode, and 20 when no keyword is set; a keyword search with any other
                // sourceType sends no such extra.
                if (!TextUtils.isEmpty(keyword)) {
                    if (sourceType == 2001) {
                        intent.putExtra("comefrom", 21);
                    } else if (sourceType == 2002) {
                        intent.putExtra("comefrom", 18);
                    }
                } else {
                    intent.putExtra("comefrom", 20);
                }

                ((BaseActivity) context).startActivityForResult(intent, 666);
            } else {    // 否则跳转个人
                // userCode stays 0 when PersonInfo is missing.
                long userCode = 0;
                if (bean.PersonInfo != null) {
                    userCode = bean.PersonInfo.UserCode;
                }
                // This local shadows the showType field. SEARCH_PERSON maps FirstShow 0 to 1, 1 to
                // 2 and other values to 0; SEARCH_BUSINESS gives 2 when OrgInfo exists, else 1;
                // any other search type gives 0. For example, a business search row with OrgInfo
                // present sends follow_type 2.
                int showType = 1;
                switch (searchType) {
                    case SEARCH_PERSON:
                        switch (bean.FirstShow) {
                            case TYPE_PERSON:
                                break;

                            case TYPE_BUSINESS:
                                showType = 2;
                                break;

                            default:
                                showType = 0;
                                break;
                        }
                        break;

                    case SEARCH_BUSINESS:
                        if (bean.OrgInfo != null) {
                            showType = 2;
                        }
                        break;

                    default:
                        showType = 0;
                        break;
                }

                Intent intent = new Intent(context, CircleDetailsActivity.class).putExtra("user_code", userCode)
                        .putExtra("follow_type", showType);
                ((BaseActivity) context).startActivityForResult(intent, 666);
            }
        }
    }

    @Override
    protected void onItemClick(int position, Object bean) {
        // The list hands over its item as Object, so the cast relies on items holding only
        // CircleFollowSearchBean.
        openDetail(position, (CircleFollowSearchBean) bean);
    }

    @Override
    public void onLoadError(int code, String error) {
        // Reports a finished search with no recommendations, IsMatch true and count 0, and leaves
        // hasError for the business path of onResponseText to act on.
        hasError = true;
        if (searchListener != null) {
            searchListener.onSearchDone(null, true, 0);
        }
    }


    /**
     * Fills both sub-layouts whatever FirstShow says, so switching type later only toggles
     * visibility. For each block the three name views are hidden first, then exactly one is shown:
     * the label-search name when the bean has labels and sourceType is 2001, the top name when it
     * has labels otherwise, and the centred name when it has none.
     */
    protected void bindItem(ViewHolder holder, CircleFollowSearchBean bean, int position) {
        if (bean != null) {
            PersonInfoBean personBean = bean.PersonInfo;
            if (personBean != null) {
                imageLoader.displayImage(personBean.PhotoUrl, holder.personalAvatar, displayOptions);
                int iconId = 0;
                switch (personBean.Gender) {
                    case 0:
                        iconId = 0;
                        break;
                    case 1:
                        iconId = R.drawable.icon_circle_man;
                        break;
                    case 2:
                        iconId = R.drawable.icon_circle_woman;
                        break;
                    default:
                        iconId = 0;
                        break;
                }

                holder.personalName.setVisibility(View.INVISIBLE);
                holder.personalCenterName.setVisibility(View.INVISIBLE);
                holder.personalLabelSearchName.setVisibility(View.GONE);
                if (bean.PersonCustomizeLabel != null && bean.PersonCustomizeLabel.size() > 0) {
                    if (sourceType == 2001) {
                        holder.personalLabelSearchName.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(personBean.UserName)) {
                            holder.personalLabelSearchName.setText(String.valueOf(personBean.UserCode));
                        } else {
                            holder.personalLabelSearchName.setText(personBean.UserName);
                        }
                        holder.personalLabelSearchName.setIcon(iconId);
                    } else {
                        holder.personalName.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(personBean.UserName)) {
                            holder.personalName.setText(String.valueOf(personBean.UserCode));
                        } else {
                            // RedIndex positions in UserName are painted with highlightColor; an
                            // empty name falls back to the plain UserCode with no highlighting.
                            holder.personalName.setHighlightText(personBean.UserName, personBean.RedIndex, highlightColor);
                        }
                        holder.personalName.setIcon(iconId);
                    }
                } else {
                    holder.personalCenterName.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(personBean.UserName)) {
                        holder.personalCenterName.setText(String.valueOf(personBean.UserCode));
                    } else {
                        // The centred name is highlighted only in the default layout (2002), while
                        // the label-search layout shows plain text.
                        if (sourceType == 2002) {
                            holder.personalCenterName.setHighlightText(personBean.UserName, personBean.RedIndex, highlightColor);
                        } else {
                            holder.personalCenterName.setText(personBean.UserName);
                        }
                    }
                    holder.personalCenterName.setIcon(iconId);
                }

                // Runs once for each info block that is present; both calls resolve the same
                // button from FirstShow and sourceType, so a row with only OrgInfo still gets its
                // follow state.
                updateFollowButton(bean, holder, position);
            }
            OrgInfoBean orgBean = bean.OrgInfo;
            if (orgBean != null) {
                imageLoader.displayImage(orgBean.PhotoUrl, holder.businessAvatar, displayOptions);
                holder.businessName.setVisibility(View.INVISIBLE);
                holder.businessCenterName.setVisibility(View.INVISIBLE);
                holder.businessLabelSearchName.setVisibility(View.GONE);
                if (bean.OrgCustomizeLabel != null && bean.OrgCustomizeLabel.size() > 0) {
                    if (sourceType == 2001) {
                        holder.businessLabelSearchName.setVisibility(View.VISIBLE);
                        holder.businessLabelSearchName.setText(orgBean.OrgName);
                        holder.businessLabelSearchName.setIcon(R.drawable.icon_circle_business);
                    } else {
                        holder.businessName.setVisibility(View.VISIBLE);
                        holder.businessName.setHighlightText(orgBean.OrgName, orgBean.RedIndex, highlightColor);
                        holder.businessName.setIcon(R.drawable.icon_circle_business);
                    }
                } else {
                    holder.businessCenterName.setVisibility(View.VISIBLE);
                    if (sourceType == 2002) {
                        holder.businessCenterName.setHighlightText(orgBean.OrgName, orgBean.RedIndex, highlightColor);
                    } else {
                        holder.businessCenterName.setText(orgBean.OrgName);
                    }
                    holder.businessCenterName.setIcon(R.drawable.icon_circle_business);
                }

                updateFollowButton(bean, holder, position);
            }
            // With a keyword, the labels in the visible panel are highlighted; without one, plain
            // labels always go to the default-layout lists.
            if (!TextUtils.isEmpty(keyword)) {
                if (sourceType == 2001) {
                    holder.personalLabelSearchLabels.setHighlightedLabels(bean.PersonCustomizeLabel, true, false, keyword, R.color.customer_red_bg);
                    holder.businessLabelSearchLabels.setHighlightedLabels(bean.OrgCustomizeLabel, true, false, keyword, R.color.customer_red_bg);
                } else {
                    holder.personalLabels.setHighlightedLabels(bean.PersonCustomizeLabel, true, false, keyword, R.color.customer_red_bg);
                    holder.businessLabels.setHighlightedLabels(bean.OrgCustomizeLabel, true, false, keyword, R.color.customer_red_bg);
                }
            } else {
                holder.personalLabels.setLabels(bean.PersonCustomizeLabel, true);
                holder.businessLabels.setLabels(bean.OrgCustomizeLabel, true);
            }
            // Both blocks share one Distance value, and an empty value hides both distance views.
            if (!TextUtils.isEmpty(bean.Distance)) {
                holder.personalDistance.setVisibility(View.VISIBLE);
                holder.businessDistance.setVisibility(View.VISIBLE);
                holder.personalDistance.setText(bean.Distance);
                holder.businessDistance.setText(bean.Distance);
            } else {
                holder.personalDistance.setVisibility(View.GONE);
                holder.businessDistance.setVisibility(View.GONE);
            }

            updateTypeInfo(holder, bean);

            // Toggles FirstShow between the two types, stores the bean, and refreshes only the
            // button and layouts; any other FirstShow value is left unchanged.
            holder.changeTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 修改当前展示类型
                    switch (bean.FirstShow) {
                        case TYPE_PERSON:
                            bean.FirstShow = TYPE_BUSINESS;
                            break;

                        case TYPE_BUSINESS:
                            bean.FirstShow = TYPE_PERSON;
                            break;

                        default:
                            break;
                    }
                    items.set(position, bean);
                    updateFollowButton(bean, holder, position);
                    updateTypeInfo(holder, bean);
                }
            });
            // On the current user's own row, both follow buttons of the active layout are hidden;
            // every other row shows them.
            if (sourceType == 2001) {
                if (bean.PersonInfo != null && currentCustomerId == bean.PersonInfo.UserCode) {
                    holder.personalLabelSearchAttention.setVisibility(View.GONE);
                    holder.businessLabelSearchAttention.setVisibility(View.GONE);
                } else {
                    holder.personalLabelSearchAttention.setVisibility(View.VISIBLE);
                    holder.businessLabelSearchAttention.setVisibility(View.VISIBLE);
                }
            } else {
                if (bean.PersonInfo != null && currentCustomerId == bean.PersonInfo.UserCode) {
                    holder.personalAttention.setVisibility(View.GONE);
                    holder.businessAttention.setVisibility(View.GONE);
                } else {
                    holder.personalAttention.setVisibility(View.VISIBLE);
                    holder.businessAttention.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setSearchListener(SearchResultListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setShowType(RequestParams reqParams, int type) {
        // The new type is applied to the beans of the reloaded pages through applyShowType.
        showType = type;
        reload(reqParams);
    }

    /**
     * An empty key with no label reports an empty result, clears the data and shows the empty
     * view. Otherwise the label name takes precedence over key: a label named "tea" with key "cup"
     * sets keyword to "tea". sourceType, keyword and hasKeyword must all be set before
     * switchRequest, because the response handling reads them.
     */
    public synchronized void search(LabelInfoBean label, String key, String reqUrl, RequestParams reqParams, int type) {
        if (TextUtils.isEmpty(key) && label == null) {
            if (searchListener != null) {
                searchListener.onSearchDone(null, true, 0);
            }
            resetData();
            applyEmptyView();
            notifyDataSetChanged();
        } else {
            sourceType = type;
            keyword = (label != null) ? label.LabelName : key;
            hasKeyword = true;
            switchRequest(reqUrl, reqParams);
        }
    }

    /**
     * Holds two parallel sets of views, one per sub-layout, plus the shared bottom bar; each set
     * has default and label-search variants of the name, labels and follow button.
     */
    public class ViewHolder {
        public View personalLayout;
        public RoundedImageView personalAvatar;
        public IconTextView personalName;
        public IconTextView personalCenterName;
        public ImageView personalAttention;
        public FlowListView personalLabels;
        public TextView personalDistance;

        public View businessLayout;
        public RoundedImageView businessAvatar;
        public IconTextView businessName;
        public IconTextView businessCenterName;
        public ImageView businessAttention;
        public FlowListView businessLabels;
        public TextView businessDistance;

        public LinearLayout bottomLayout;
        public TextView changeTypeText;
        public IconTextView otherName;

        public View personalDefaultInfo, businessDefaultInfo;
        public View personalLabelSearch, businessLabelSearch;
        public IconTextView personalLabelSearchName, businessLabelSearchName;
        public FlowListView personalLabelSearchLabels, businessLabelSearchLabels;
        public ImageView personalLabelSearchAttention, businessLabelSearchAttention;
    }

    @Override
    protected void bindView(Object holder, Object ds, int index) {
        bindItem((ViewHolder) holder, (CircleFollowSearchBean) ds, index);
    }

    @Override
    protected void onResponseText(String responseText) {
        // A parse failure is logged and leaves page null, and then flows into appendItems like an
        // empty page.
        PageBean<CircleFollowSearchBean> pageBean = null;
        List<CircleFollowSearchBean> page = null;
        try {
            pageBean = new Gson().fromJson(responseText, new TypeToken<PageBean<CircleFollowSearchBean>>() {
            }.getType());
            if (pageBean != null) {
                page = pageBean.PageData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Person searches always stamp showType and append; the recommendation and match handling
        // below runs only for business searches.
        if (searchType == SEARCH_PERSON) {
            appendItems(applyShowType(page));
        } else {
            CircleFollowSearchExtraBean extraBean = null;
            if (hasError) {
                // A load error recorded before this response shows the failed view once, and the
                // flag is reset.
                applyFailedView();
                hasError = false;
            }
            if (pageBean == null) {
                appendItems(page);
                return;
            }
            // ExtraData is parsed generically by Gson, so it is turned back into a JSON string and
            // parsed again into the typed extra bean.
            Object extraData = pageBean.ExtraData;
            extraBean = new Gson().fromJson(extraData.toString(), new TypeToken<CircleFollowSearchExtraBean>() {
            }.getType());

            // With no match and recommended users present, only the recommendations go to the
            // listener and this page is not appended to the list.
            if (!extraBean.IsMatch && extraBean.RecommendUser != null) {
                hasKeyword = false;
                try {
                    if (searchListener != null) {
                        searchListener.onSearchDone(extraBean.RecommendUser, extraBean.IsMatch, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (searchListener != null) {
                    // Count is cast to int before it is reported to the listener.
                    searchListener.onSearchDone(null, extraBean.IsMatch, (int) extraBean.Count);
                }
                // The first matching response after a new search drops the old items once; later
                // pages of the same search only append.
                if (hasKeyword) {
                    hasKeyword = false;
                    List<CircleFollowSearchBean> list = getItems();
                    if (list != null) {
                        list.clear();
                        notifyDataSetChanged();
                    }
                }
                appendItems(page);
            }
        }
    }

    @Override
    protected Object createHolder(View convertView) {
        return createViewHolder(convertView);
    }

    /**
     * 返回数据后刷新选择对象的关注状态
     */
    public void updateFollowStatus(int followStatus) {
        // Runs only when the status returned from the detail screen differs; the row is located
        // with items.indexOf, and notifyDataSetChanged runs even when the bean is no longer in the
        // list.
        if (selectedBean != null && selectedBean.FollowStatus != followStatus) {
            int position = items.indexOf(selectedBean);
            selectedBean.FollowStatus = followStatus;
            if (position >= 0) {
                items.set(position, selectedBean);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        // Only delegates to the base failure handling.
        super.onLoadFailed();
    }

}
