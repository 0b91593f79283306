/*
 * Shows a paged list of trends and switches to an empty screen with a grid of recommended accounts
 * when there is nothing to show. initData creates TrendsListAdapter once and reuses it on later
 * calls. refresh, scrollToTopAndRefresh, onActivityResult and updateItem all act through that
 * adapter and do nothing while it is still null. showEmptyView and showListView toggle the two
 * wrappers. Following accounts from the empty screen goes through followUsers, whose success path
 * returns to the list by rerunning initData. The host context is cast to BaseActivity and
 * BaseTabActivity, so the fragment must live in an activity of that type.
 */
package com.mm.advert.watch.circle.trends;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.mine.CircleDetailsActivity;
import com.mm.advert.watch.circle.view.FocusMatrixView;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrendsHomeFragment extends BaseFragment {
    @ViewInject(R.id.pull_to_refresh_list) private PullToRefreshSwipeListView mListView;
    private TrendsListAdapter recommendAdapter;
    @ViewInject(R.id.list_wrapper) private LinearLayout mListViewWrapper;
    /**
     * Set when scrollToTopAndRefresh starts a scroll and cleared once the scroll listener has
     * reloaded. Scroll state changes fire repeatedly, so this flag makes reload run only once per
     * call.
     */
    private boolean scrollRefreshPending;
    @ViewInject(R.id.trends_home_empty_wrapper) private View mEmptyWrapper;
    @ViewInject(R.id.trends_home_empty_grid) private FocusMatrixView mMatrixView;
    @ViewInject(R.id.trends_home_empty_to_square) private Button mSquare;

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        refresh();
    }

    @Override
    public View getContainerView() {
        View view = View.inflate(getActivity(), R.layout.fragment_trends_home, null);
        ViewUtils.inject(this, view);

        ((BaseActivity) context).setRightDrawable(R.drawable.more_selector);

        return view;
    }

    @Override
    public void initData() {
        // The request asks for 20 entries per page with IsRefreash false. Later calls, such as the
        // one from showListView, reuse the existing adapter with fresh params instead of creating
        // another one.
        RequestParams params = new RequestParams();
        params.put("pageSize", 20);
        params.put("IsRefreash", false);
        String url = ApiUrls.URL_TRENDS_HOME;
        if (recommendAdapter == null) {
            recommendAdapter = new TrendsListAdapter(context, mListView, url, params, 1);
        } else {
            recommendAdapter.reloadWithParams(url, params);
        }
        // setAdapter and the empty-state settings run on every call, including when the adapter is
        // reused.
        mListView.setAdapter(recommendAdapter);
        recommendAdapter.setEmptyText(R.string.circle_square_empty);
        recommendAdapter.setEmptyImage(R.drawable.icon_circle_trends_product_empty);
        recommendAdapter.setEmptyBackground(-1);
        recommendAdapter.setTrendsFragment(this);
    }

    /**
     * 是否展示了没有数据时显示的界面
     */
    public boolean isShownEmpty() {
        // True only when both wrappers were injected, the list wrapper is GONE or INVISIBLE and
        // the empty wrapper is VISIBLE; before the view exists it is false.
        return (mListViewWrapper != null && mEmptyWrapper != null && mListViewWrapper.getVisibility() != View.VISIBLE && mEmptyWrapper.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 列表item返回结果
            case 3:
                if (Activity.RESULT_OK == resultCode && data != null && recommendAdapter != null) {
                    TrendsReturnBean resultBean = (TrendsReturnBean) data
                            .getSerializableExtra("tag_personal_trends_return_bean");
                    if (resultBean != null) {
                        if (resultBean.resultIsDelete) {
                            // 删除
                            recommendAdapter.removeTrends(resultBean.msgCode);
                        } else {
                            // 更新点赞数
                            if (resultBean.stateChanged) {
                                recommendAdapter.updateCounts(resultBean.msgCode, resultBean.resultDiggNum,
                                        resultBean.resultCommentNum, resultBean.resultShareNum, resultBean.resultIsDigg);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 重新加载
     */
    public void refresh() {
        // 加载第一页,清空数据
        if (recommendAdapter != null) {
            // notifyDataSetChanged runs between resetData and reload, so the list redraws from the
            // reset data before the reload request goes out.
            recommendAdapter.resetData();
            recommendAdapter.notifyDataSetChanged();
            recommendAdapter.reload();// 刷新一页
        }

    }

    public void scrollToTopAndRefresh() {
        if (mListView != null) {
            final SwipeListView listView = mListView.getRefreshableView().getWrappedList();

            int firstVisibleItemPosition = listView.getFirstVisiblePosition();
            // If the list is already at the top there is no scroll and no refresh. From position 1
            // or 2 it scrolls smoothly straight to 0. From farther down, for example first visible
            // 40, it first jumps to position 3 so the smooth scroll only travels three rows.
            if (firstVisibleItemPosition != 0) {
                if (firstVisibleItemPosition < 3) {
                    listView.smoothScrollToPosition(0);
                } else {
                    listView.setSelection(3);
                    listView.smoothScrollToPosition(0);
                }
                scrollRefreshPending = true;
                // This replaces any earlier scroll listener on the wrapped list. Reload fires on
                // the first scroll-state change seen while position 0 is at the top and the flag
                // is still set.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (listView.getFirstVisiblePosition() == 0 && scrollRefreshPending) {

                            if (recommendAdapter != null) {
                                recommendAdapter.reload();// 刷新一页
                            }
                            scrollRefreshPending = false;
                        }
                    }

                    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }

                });
            }
        }
    }

    // 无数据时显示
    public void showEmptyView(final List<RecommendTrendsBean> beans) {
        // Hides the list and fills the grid from beans; indexes reported by the grid map straight
        // into beans.
        mListViewWrapper.setVisibility(View.GONE);
        mEmptyWrapper.setVisibility(View.VISIBLE);
        mMatrixView.setImageByBeans(beans);
        // With null beans, only the grid image call and the square button are set up; the item and
        // follow listeners are not registered.
        if (beans != null) {
            mMatrixView.setOnImageItemClickListener(new FocusMatrixView.OnImageItemClickListener() {
                @Override
                public void onClick(int index) {
                    RecommendTrendsBean detailsData = beans.get(index);
                    openDetail(detailsData);
                }
            });

            mMatrixView.setOnFocusButtonListener(new FocusMatrixView.OnFocusButtonClickListener() {
                @Override
                public void onClick(List<Integer> list) {
                    // An empty or null selection sends nothing. Each selected index becomes a
                    // follow item: UserType 1 maps to FollowingType 1, and any other type, such as
                    // 0 or 2, maps to 2.
                    if (list != null && list.size() > 0) {
                        List<SecFollowItemBean> items = new ArrayList<>();
                        for (int index : list) {
                            RecommendTrendsBean detailsData = beans.get(index);

                            SecFollowItemBean itemBean = new SecFollowItemBean();

                            if (detailsData.UserType == 1) {
                                itemBean.FollowingType = 1;
                            } else {
                                itemBean.FollowingType = 2;
                            }
                            itemBean.UserCode = detailsData.UserCode;

                            items.add(itemBean);
                        }
                        followUsers(items, null);
                    }
                }
            });
        }

        mSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到广场
                ((BaseTabActivity) context).setCurrentTabForMiddleAction(1);
            }
        });
    }

    private void openDetail(RecommendTrendsBean detailsData) {
        Intent intent;
        // UserType 1 opens CircleDetailsActivity keyed by UserCode. Any other type opens
        // BusinessDetailActivity keyed by OrgCode with comefrom 16. Both are started through the
        // activity with request code 668.
        if (detailsData.UserType == 1) {
            intent = new Intent(context, CircleDetailsActivity.class);
            intent.putExtra("user_code", detailsData.UserCode);
            intent.putExtra("follow_type", detailsData.UserType);
        } else {
            intent = new Intent(context, BusinessDetailActivity.class);
            intent.putExtra("shop_id", detailsData.OrgCode);
            intent.putExtra("comefrom", 16);
        }
        ((BaseActivity) context).startActivityForResult(intent, 668);
    }

    // 显示列表
    public void showListView() {
        // Does nothing before the views are injected; otherwise it also reruns initData so the
        // list request is rebuilt.
        if (mListViewWrapper != null && mEmptyWrapper != null) {
            mListViewWrapper.setVisibility(View.VISIBLE);
            mEmptyWrapper.setVisibility(View.GONE);

            initData();
        }
    }

    public void updateItem(TrendsReturnBean bean) {
        if (recommendAdapter != null && bean != null) {
            // Unlike onActivityResult, counts are written whenever the item is not deleted,
            // without checking stateChanged.
            if (bean.resultIsDelete) {
                // 删除
                recommendAdapter.removeTrends(bean.msgCode);
            } else {
                // 更新点赞数
                recommendAdapter.updateCounts(bean.msgCode, bean.resultDiggNum, bean.resultCommentNum, bean.resultShareNum,
                        bean.resultIsDigg);
            }
        }
    }

    private void followUsers(final List<SecFollowItemBean> followItems, String captcha) {
        // The request id returned here is passed to showProgress after the call is issued, and
        // both callbacks close that progress first.
        final String reqId = CircleApi.followItems(context, followItems, captcha, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject jsonObjResult) {
                ((BaseTabActivity) context).closeProgress();
                ToastUtils.show(context, ApiHelper.getErrorMessage(jsonObjResult));
                // After a successful follow, the message from the result is shown and the list
                // replaces the empty screen.
                showListView();
            }

            @Override
            public void onError(int errorCode, String strErrorDesc) {
                ((BaseTabActivity) context).closeProgress();
                // Error code 4004 opens a captcha dialog. Confirming retries followUsers with the
                // same items and the entered captcha, while an empty captcha or cancel ends the
                // attempt. Any other error is shown as a toast.
                if (ApiHelper.parseErrorCode(strErrorDesc) == 4004) {
                    final String errorMsg = ApiHelper.parseErrorDesc(strErrorDesc);
                    new CaptchaDialog(context, new CaptchaDialog.CaptchaCallback() {
                        @Override public void onConfirm(String captcha) {
                            if (!TextUtils.isEmpty(captcha)) {
                                followUsers(followItems, captcha);
                            }
                        }

                        @Override public void onCancel() {
                        }
                    }, R.string.trends_focus_dialog_title, errorMsg, R.string.cancel, R.string.sure).show();
                } else {
                    ToastUtils.show(context, ApiHelper.parseErrorDesc(strErrorDesc));
                }
            }
        });
        ((BaseTabActivity) context).showProgress(reqId, false);
    }
}
