/*
 * Feeds a pull-to-refresh list of people, turning each paged JSON response into MyCircleFollowBean
 * rows and drawing an avatar, name, organization name, gender and business icons, and a
 * follow-state button for each. Tapping the button either follows at once or asks for confirmation
 * before unfollowing. When pageMode is 1, a finished request changes the bean's FollowStatus in
 * place; in any other mode it reruns the last search. searchKeyword, apiName and params are kept
 * so a follow change can repeat the same search, and needsClear makes the first response after
 * search() replace the old rows instead of adding to them. Load and follow outcomes are broadcast
 * through CircleEventNotifier.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.dialog.CaptchaDialog.CaptchaCallback;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.ConfirmDialog.ButtonListener;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.TextTruncate;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.IconTextView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子关注/粉丝列表适配器。
 */
public class CircleFollowListAdapter extends PullToRefreshListAdapter {

    /**
     * A value of 1 means the list shows people the user follows: unfollowing removes the row only
     * in that case, and it reports event type 0 (any other value reports 1) to notifyDataLoaded. A
     * value of 2 also triggers a status-change event on refresh.
     */
    private int followType = 1;

    /**
     * A value of 1 updates rows in place and reports each load to CircleEventNotifier. Any other
     * value treats the list as search results: follow changes rerun search(), and responses honour
     * needsClear and emptyListener. A value of 2 also restores the failed view once loading
     * recovers.
     */
    private int pageMode = 1;

    private ImageLoader imageLoader;

    private ImageOptions displayOptions;

    /**
     * Set by search() and consumed once by onResponseText in search mode, so the new results
     * replace the previous ones.
     */
    private boolean needsClear = false;

    /**
     * The last non-empty key passed to search(); it is reused to highlight organization names and
     * to repeat the search after a follow change.
     */
    private String searchKeyword;
    // 用来高亮显示搜索的关键字的颜色
    private int highlightColor;

    /**
     * Notified in search mode when a response brings no rows.
     */
    private EmptyListener emptyListener;

    /**
     * A scratch list shared by every bindView call; it is cleared and refilled for each row before
     * being passed to setIcons.
     */
    private List<Integer> iconResIds;
    
    /**
     * Set by onLoadError and cleared by the next response, so that response can signal recovery.
     */
    private boolean hasLoadError = false;

    /**
     * Holds the view references for one row; createViewHolder builds it once per inflated view.
     */
    class FollowViewHolder {
        public ImageView portraitView;
        public TextView nameView;
        public IconTextView infoView;
        public ImageView followStatusView;
    }

    public CircleFollowListAdapter(Context context, PullToRefreshSwipeListView listView, int type, int mode) {
        super(context, listView);
        init(context, type, mode);
    }

    /**
     * Passes the API name and params to the base class for loading; both constructors finish with
     * init.
     */
    public CircleFollowListAdapter(Context context, PullToRefreshSwipeListView pullToRefreshSwipeListView, String apiName, RequestParams requestParams, int type, int mode) {
        super(context, pullToRefreshSwipeListView, apiName, requestParams);
        init(context, type, mode);
    }

    /**
     * Cuts the text to a display width through TextTruncate with bounds 0 and 12, and adds "..."
     * only when appendDots is set and the cut text is shorter than the original.
     */
    private String truncateName(String text, boolean appendDots) {
        String truncated = TextTruncate.truncateByWidth(text, 0, 12);
        String result;
        if (appendDots && text.length() > truncated.length()) {
            result = truncated + "...";
        } else {
            result = truncated;
        }

        return result;
    }

    /**
     * Only a BaseActivity has a progress indicator, so any other context is ignored.
     */
    private void dismissProgress(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).closeProgress();
        }
    }

    /**
     * Both constructors call this, so the image options, loader, highlight colour and icon list
     * all exist before the first bindView.
     */
    private void init(Context context, int viewType, int mode) {
        displayOptions = ImageUtils.buildDisplayOptions(3008);
        imageLoader = ImageLoader.getInstance(context);
        followType = viewType;
        pageMode = mode;
        highlightColor = ResourceUtils.getColor(R.color.customer_red_bg);
        iconResIds = new ArrayList<>();
    }

    /**
     * The message names the user, or shows UserCode when UserName is empty. Both buttons dismiss
     * the dialog, and only OK sends the unfollow request.
     */
    private void confirmCancelFollow(final Context context, final MyCircleFollowBean bean) {
        String userName = TextUtils.isEmpty(bean.PersonInfo.UserName) ? "" + bean.PersonInfo.UserCode : bean.PersonInfo.UserName;
        String msg = String.format(context.getString(R.string.circle_cancel_follow_msg), userName);

        final ConfirmDialog dialog = new ConfirmDialog(context, msg, R.string.circle_cancel_follow_title);
        dialog.setNegativeButton(R.string.cancel, new ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(R.string.ok, new ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                requestCancelFollow(context, bean);
            }
        });

        dialog.show();
    }

    /**
     * FollowingType is 2 when the bean carries OrgInfo and 1 otherwise. checkCodeGrapString is
     * null on the first attempt and holds the captcha answer on a retry.
     */
    private void requestFollow(final Context context, final MyCircleFollowBean bean, String checkCodeGrapString) {
        SecFollowItemBean item = new SecFollowItemBean();
        item.UserCode = bean.PersonInfo.UserCode;
        item.FollowingType = isBusinessAccount(bean) ? 2 : 1;

        ApiRequestHandler<JSONObject> handler = new ApiRequestHandler<JSONObject>(context) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissProgress(context);
                // 弹出提示
                showFollowToast(context, bean);

                // In pageMode 1, a success moves status 0 (not followed) to 1 and status 2
                // (followed by them) to 3 (mutual), leaves any other value as it is, and redraws
                // the list. In search mode the whole search reruns to fetch fresh states.
                if (pageMode == 1) {
                    switch (bean.FollowStatus) {
                    case 0: {
                        // 未关注 -> 加关注
                        bean.FollowStatus = 1;
                        break;
                    }

                    case 2: {
                        // 加关注 -> 互相关注
                        bean.FollowStatus = 3;
                        break;
                    }
                    }
                    notifyDataSetChanged();
                } else {
                    search(searchKeyword, apiName, params);
                }
                
                // 关注动作完成后通知
                CircleEventNotifier.getInstance().notifyStatusChange(true, 18);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissProgress(context);
                int dataCode = ApiHelper.parseErrorCode(errorMessage);
                // 如果需要验证码：弹出对话框
                if (dataCode == 4004) {
                    String checkCodeUrl = ApiHelper.parseErrorDesc(errorMessage);
                    CaptchaDialog dialog = new CaptchaDialog(CircleFollowListAdapter.this.context, new CaptchaCallback() {
                        @Override
                        public void onConfirm(String answer) {
                            if (!TextUtils.isEmpty(answer)) {
                                requestFollow(CircleFollowListAdapter.this.context, bean, answer);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, R.string.trends_focus_dialog_title, checkCodeUrl, R.string.cancel, R.string.sure);
                    dialog.show();

                } else {
                    // For any other error, the description text from the error payload is shown as
                    // the toast.
                    errorMessage = ApiHelper.parseErrorDesc(errorMessage);
                    // 出错提示文字直接从返回数据中提取
                    ToastUtils.show(CircleFollowListAdapter.this.context, errorMessage);
                }
            }
        };

        // The string returned by followSingleItem goes to showProgress with blocked set to true,
        // so the UI stays blocked until a handler calls dismissProgress.
        String requestBean = CircleApi.followSingleItem(context, item, checkCodeGrapString, handler);
        // 关注要阻断用户操作
        showProgress(context, requestBean, true);
    }

    private  void showProgress(Context context, String requestBean, boolean blocked) {
		if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(requestBean, blocked);
        }
	}

	/**
	 * Returns true when the bean has OrgInfo; a null bean gives false.
	 */
	private boolean isBusinessAccount(MyCircleFollowBean bean) {
        return bean != null && bean.OrgInfo != null;
    }

    /**
     * Unfollows by UserCode, with the same blocking progress pattern as requestFollow.
     */
    private void requestCancelFollow(final Context context, final MyCircleFollowBean bean) {
        ApiRequestHandler<JSONObject> h = new ApiRequestHandler<JSONObject>(context) {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissProgress(context);
                // In pageMode 1, status 1 becomes 0 and status 3 becomes 2. When followType is 1
                // the row is also removed; for example, unfollowing a mutual contact there sets 2
                // and removes the row.
                if (pageMode == 1) {
                    switch (bean.FollowStatus) {
                    case 1: {
                        // 加关注 -> 未关注
                        bean.FollowStatus = 0;
                        if (followType == 1) {
                            getItems().remove(bean);
                        }
                        break;
                    }

                    case 3: {
                        // 互相关注 -> 被加关注
                        bean.FollowStatus = 2;
                        if (followType == 1) {
                            getItems().remove(bean);
                        }
                        break;
                    }
                    }
                    notifyDataSetChanged();
                    
                    // When the last row is gone, the empty state is shown and an empty load is
                    // reported, with type 0 for followType 1 and 1 otherwise.
                    if (getItems().isEmpty()) {
                        showEmptyState();

                        int type = (followType == 1) ? 0 : 1;
                        CircleEventNotifier.getInstance().notifyDataLoaded(true, type);
                    }
                } else {
                    search(searchKeyword, apiName, params);
                }
                
                // 取消关注动作完成后通知
                CircleEventNotifier.getInstance().notifyStatusChange(true, 18);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissProgress(context);
                errorMessage = ApiHelper.parseErrorDesc(errorMessage);
                ToastUtils.show(CircleFollowListAdapter.this.context, errorMessage);
            }
        };

        String requestBean = CircleApi.unfollow(context, bean.PersonInfo.UserCode, h);
        showProgress(context, requestBean, true);
    }

    /**
     * Chooses the merchant or the user success string depending on OrgInfo, and falls back to
     * UserCode when UserName is empty.
     */
    private void showFollowToast(final Context context, final MyCircleFollowBean bean) {
        String userName = TextUtils.isEmpty(bean.PersonInfo.UserName) ? "" + bean.PersonInfo.UserCode : bean.PersonInfo.UserName;
        String msg;
        if (isBusinessAccount(bean)) {
            // 是商家
            msg = String.format(context.getString(R.string.trends_focus_merchant_success), userName);
        } else {
            // 不是商家
            msg = String.format(context.getString(R.string.trends_focus_user_success), userName);
        }
        ToastUtils.show(context, msg);
    }

    @Override
    protected View getItemView(int viewType) {
        // Inflates with a null parent, so the row is not attached to any container here.
        return LayoutInflater.from(context).inflate(R.layout.layout_circle_follow_list_item, null);
    }

    /**
     * Every row's status button shares followClickListener; bindView later tags the button with
     * its bean, which is how the listener finds the row's data.
     */
    protected FollowViewHolder createViewHolder(View view) {
        FollowViewHolder viewHolder = new FollowViewHolder();
        viewHolder.portraitView = (ImageView) view.findViewById(R.id.org_portrait);
        viewHolder.nameView = (TextView) view.findViewById(R.id.org_name);
        viewHolder.infoView = (IconTextView) view.findViewById(R.id.org_info_1);
        viewHolder.followStatusView = (ImageView) view.findViewById(R.id.follow_status);
        viewHolder.followStatusView.setOnClickListener(followClickListener);

        return viewHolder;
    }
    
    @Override
    public void onLoadError(int page, String errorMsg) {
        hasLoadError = true;
        super.onLoadError(page, errorMsg);
    }

    /**
     * Rows are recycled, so every view state that varies between rows is set on each call.
     */
    protected void bindView(FollowViewHolder viewHolder, MyCircleFollowBean data, int position) {
        // 头像
        imageLoader.displayImage(data.PersonInfo.PhotoUrl, viewHolder.portraitView, displayOptions);

        // 个人信息
        if (TextUtils.isEmpty(data.PersonInfo.UserName)) {
            // 用户名为空, 显示用户编号
            viewHolder.infoView.setText("" + data.PersonInfo.UserCode);
        } else {
            // The user name is cut to width 12 with dots and highlighted at RedIndex in
            // highlightColor.
            viewHolder.infoView.setHighlightText(truncateName(data.PersonInfo.UserName, true), data.PersonInfo == null ? null : data.PersonInfo.RedIndex, highlightColor);
        }

        // 机构信息
        if (data.OrgInfo == null || TextUtils.isEmpty(data.OrgInfo.OrgName)) {
            viewHolder.nameView.setVisibility(View.GONE);
        } else {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            // 输入不为空, 尝试高亮显示
            viewHolder.nameView.setText(CircleApi.highlightKeyword(searchKeyword, String.valueOf(truncateName(data.OrgInfo.OrgName, true)), true));
        }

        // The list is cleared so icons from the previous row do not carry over. Gender 1 adds the
        // man icon, 2 adds the woman icon, and any other value adds none; the business icon
        // follows. For example, Gender 2 with OrgInfo gives [woman, business].
        iconResIds.clear();
        // 设置性别显示
        if (data.PersonInfo.Gender == 1) {
            iconResIds.add(R.drawable.icon_circle_man);
        } else if (data.PersonInfo.Gender == 2) {
            iconResIds.add(R.drawable.icon_circle_woman);
        }

        // 设置商户图标显示
        if (data.OrgInfo != null) {
            iconResIds.add(R.drawable.icon_circle_business);
        }
        
        viewHolder.infoView.setIcons(iconResIds);

        // The button image follows FollowStatus: 0 not followed, 1 followed, 2 followed by them, 3
        // mutual. Any other value keeps the image already on the view.
        switch (data.FollowStatus) {
        case 0: {
            // 未关注
            viewHolder.followStatusView.setImageResource(R.drawable.btn_no_attention);
            break;
        }

        case 1: {
            // 已关注
            viewHolder.followStatusView.setImageResource(R.drawable.btn_add_followed);
            break;
        }

        case 2: {
            // 被关注
            viewHolder.followStatusView.setImageResource(R.drawable.btn_other_attention);
            break;
        }

        case 3: {
            // 互相关注
            viewHolder.followStatusView.setImageResource(R.drawable.btn_follow_together);
            break;
        }
        }

        // The tag is what followClickListener reads to get the bean behind the tapped button.
        viewHolder.followStatusView.setTag(data);
    }

    /**
     * Status 0 or 2 sends a follow straight away, where 2 becomes mutual. Status 1 or 3 opens the
     * unfollow confirmation first.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyCircleFollowBean bean = (MyCircleFollowBean) v.getTag();
            int id = v.getId();
            if (id == R.id.follow_status) {
                // 关注按钮
                switch (bean.FollowStatus) {
                case 0:
                case 2:
                    // 未关注是加关注，被关注是互相关注
                    requestFollow(context, bean, null);
                    break;

                case 3:
                	confirmCancelFollow(context, bean);
                    break;

                case 1:
                	confirmCancelFollow(context, bean);

                default:
                    break;
                }
            }
        }
    };

    /**
     * 设置ListView没有数据时候的监听.
     * 
     * @param emptyListener ListView监听Listener
     * @return void
     */
    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    @Override
    protected void bindView(Object viewHolder, Object data, int position) {
        bindView((FollowViewHolder) viewHolder, (MyCircleFollowBean) data, position);
    }

    @Override
    protected void onResponseText(String responseData) {
        List<MyCircleFollowBean> list = null;
        PageBean<MyCircleFollowBean> resultBean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<PageBean<MyCircleFollowBean>>() {
            }.getType();
            resultBean = gson.fromJson(responseData, type);
        } catch (Exception e) {
        }
        
        boolean isRefreshRequest = isRefreshing();

        // 加载失败后第一次加载成功，则通知Activity关闭提示
        if (hasLoadError || isRefreshRequest && followType == 2) {
            CircleEventNotifier.getInstance().notifyStatusChange(true, 2);
        }
        
        // 加载失败，从失败页面恢复
        if (hasLoadError && pageMode == 2) {
            // The failed view is restored only in pageMode 2.
            applyFailedView();
        }
        hasLoadError = false;

        if (resultBean != null) {
            list = resultBean.PageData;
        }

        // In pageMode 1, the list is appended as is, even when null, and the event reports whether
        // the page was empty.
        if (pageMode == 1) {
            appendItems(list);
            int type = (followType == 1) ? 0 : 1;
            boolean isEmpty = list == null || list.isEmpty();
            CircleEventNotifier.getInstance().notifyDataLoaded(isEmpty, type);
        } else {
            // A null list is swapped for an empty one so the isEmpty check below works. needsClear
            // then wipes the old rows once, before the new ones are appended.
            if (list == null) {
                list = new ArrayList<MyCircleFollowBean>();
            }

            if (needsClear) {
                needsClear = false;
                List<MyCircleFollowBean> itemList = getItems();
                if (itemList != null) {
                    itemList.clear();
                    notifyDataSetChanged();
                }
            }

            appendItems(list);

            if (emptyListener != null && list.isEmpty()) {
                emptyListener.onEmpty();
            }
        }
    }

    /**
     * 根据键搜索列表
     * 
     * @param key 搜索的键
     * @return void
     */
    public void search(String key, String api, RequestParams requestParams) {
        // An empty key resets the list without sending a request. Otherwise the keyword is stored,
        // clearing is flagged, and the base request switches to api and requestParams.
        if (TextUtils.isEmpty(key)) {
            resetList();
        } else {
            searchKeyword = key;
            needsClear = true;
            switchRequest(api, requestParams);
        }
    }

    @Override
    protected Object createHolder(View view) {
        return createViewHolder(view);
    }

    /***
     * 重置ListView数据.
     * 
     */
    public void resetList() {
        // Clears the loaded data, shows the empty view and redraws.
        resetData();
        applyEmptyView();
        notifyDataSetChanged();
    }
}
