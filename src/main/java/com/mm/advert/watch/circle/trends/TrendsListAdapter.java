/*
 * Backs the circle trend feed in two modes chosen by listType: 1 for the user's own trends list
 * and 2 for the square list. Each response reaches parseResult, which decodes a PageBean with
 * Gson, keeps its ExtraData and hands the items to deliverData; in square mode it also refreshes
 * the banner and reads paging flags first. bindItem fills a recycled TrendsViewHolder per row and
 * wires its buttons to actions that either start activities or send CircleApi requests behind a
 * progress dialog tied to the request tag. The fragment setters must run before data arrives,
 * because banner, empty-state and recommendation handling are skipped while those fields are null.
 */
package com.mm.advert.watch.circle.trends;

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
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.mine.CircleDetailsActivity;
import com.mm.advert.watch.circle.view.CircleOperationView;
import com.mm.advert.watch.circle.view.TrendsForwardView;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.IconTextView;
import com.mz.platform.widget.MultiImageView;
import com.mz.platform.widget.emotion.EmotionListAdapter;
import com.mz.platform.widget.emotion.GifTextView;
import com.mz.platform.widget.label.FlowListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsListAdapter extends EmotionListAdapter<TrendsHomeListBean, TrendsListAdapter.TrendsViewHolder> {

	/**
	 * Updated only from square-mode ExtraData and passed to onPageLoaded; stays false in the other
	 * mode.
	 */
	private boolean isLastPage = false;
	/**
	 * Read only in square mode when setting the row divider.
	 */
	private boolean showDivider;
	private ImageOptions displayOptions;
	private ImageLoader imageLoader;
	private BaseActivity activity;
	private int listType; 	//1:动态列表，2:广场列表
	private TrendsHomeFragment trendsFragment;
	private SquareHomeFragment squareFragment;
	/**
	 * Raw ExtraData of the latest response, read as a JSON object in square mode and as a JSON
	 * array of recommendations when the trends list is empty.
	 */
	private Object extraData;
	
	/**
	 * 打开商品详情
	 * @param goodsBean 商品
	 */
	private void openProductDetail(TrendsGoodsBean goodsBean) {

		if (goodsBean != null) {
			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", goodsBean.ProductCode);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 打开个人或者商家主页
	 * @param bean 动态
	 */
	private void openUserOrBusiness(TrendsHomeListBean bean) {
		
		Intent intent;
		// MsgType 1 opens the personal circle page keyed by UserCode; any other value opens the
		// shop page keyed by OrgCode.
		if (bean.MsgType == 1) {	//打开个人动态列表
			intent = new Intent(context, CircleDetailsActivity.class);
			intent.putExtra("user_code", bean.UserCode);
			intent.putExtra("follow_type", bean.MsgType);
		}
		else {	//打开店铺动态列表
			intent = new Intent(context, BusinessDetailActivity.class);
			intent.putExtra("shop_id", bean.OrgCode);
			intent.putExtra("comefrom", 14);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * 打开动态发表人详情列表
	 * @param bean 动态
	 * @param position 在列表中的位置
	 */
	private void openPersonalTrends(TrendsHomeListBean bean, int position) {
		
		// Sends list position and MsgCode so the result can be matched to this row; it uses
		// request code 3, the same as openDetail.
		Intent intent = new Intent(context, PersonalTrendsActivity.class);
		intent.putExtra("tag_user_id", bean.UserCode);
		intent.putExtra("tag_position_in_list", position);
		intent.putExtra("tag_msg_code", bean.MsgCode);
		intent.putExtra("tag_org_code", bean.OrgCode);
		// True for every MsgType other than 1.
		intent.putExtra("tag_personal_is_from_merchant", bean.MsgType != 1);
		activity.startActivityForResult(intent, 3);
	}
	
	/**
	 * 切换动态的赞状态
	 * @param bean 动态
	 * @param holder 列表项
	 */
	private void toggleLike(final TrendsHomeListBean bean, final TrendsViewHolder holder) {
		
		// Sends !bean.Liked as the requested state; the bean and view change only in the
		// callbacks, so the count stays as it is until the server answers.
		String requestTag = CircleApi.requestMessageDetail(context, 
															bean.MsgCode, 
															new ApiRequestHandler<JSONObject>(context) {

			@Override
			public void onError(int rtnCode, String errMsg) {

				activity.closeProgressDialog();
				// Error code 2001 is handled exactly like success: the like state flips and the
				// count moves by one; any other error only shows its description.
				if (ApiHelper.parseErrorCode(errMsg) == 2001) {					
					if (!bean.Liked) {
						holder.operation.showDiggAnimation();
						// Pre-increment changes the bean before display, e.g. LikeCount 4 becomes
						// 5 and 5 is shown.
						holder.operation.setDiggNum(++bean.LikeCount);
					}
					else {
						holder.operation.isDigged(false);
						holder.operation.setDiggNum(--bean.LikeCount);
					}
					// Flipped last because the branch above must read the old state.
					bean.Liked = !bean.Liked;
				}
				else {
					ToastUtils.show(activity, ApiHelper.parseErrorDesc(errMsg));
				}
			}

			@Override
			public void onSuccess(JSONObject result) {

				activity.closeProgressDialog();
				ToastUtils.show(activity, ApiHelper.getErrorMessage(result));
				if (!bean.Liked) {
					holder.operation.showDiggAnimation();
					holder.operation.setDiggNum(++bean.LikeCount);
				}
				else {
					holder.operation.isDigged(false);
					holder.operation.setDiggNum(--bean.LikeCount);
				}
				bean.Liked = !bean.Liked;
			}
			
		}, !bean.Liked);
		// The dialog is opened with the tag the request returned, so it is bound to this request.
		activity.showProgressDialog(requestTag, true);
	}
	
	/**
	 * 动态在列表中的位置
	 * @param msgCode 动态编号
	 * @return 位置，找不到时为-1
	 */
	private int indexOfMsg(long msgCode) {
		
		// Linear scan that returns the first match; a null or empty list gives -1.
		List<TrendsHomeListBean> items = getDataList();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				TrendsHomeListBean bean = items.get(i);
				if (msgCode == bean.MsgCode) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * 删除动态确认框
	 * @param position 在列表中的位置
	 * @param data 动态
	 */
	private void confirmDelete(final int position, final TrendsHomeListBean data) {
		
		// Cancel only closes the dialog; confirm sends the delete and then closes it.
		final ConfirmDialog dialog = new ConfirmDialog(context, R.string.trends_delete_desc, R.string.trends_delete_title);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.cancel();
            }
        });
		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
	        @Override
	        public void onClick() {
	        	deleteTrends(position, data);
	        	dialog.cancel();
	        }
	    });
		dialog.show();
	}
	
	/**
	 * 删除动态
	 * @param position 在列表中的位置
	 * @param bean 动态
	 */
	private void deleteTrends(final int position, TrendsHomeListBean bean) {
		
		// Only MsgCode is sent with this request.
		RequestParams requestParams = new RequestParams();
		requestParams.put("MsgCode", bean.MsgCode);
		String requestTag = CircleApi.requestTrendsPage(context, requestParams, new ApiRequestHandler<JSONObject>(context) {

			@Override
			public void onError(int rtnCode, String errMsg) {

				activity.closeProgressDialog();
				ToastUtils.show(context, ApiHelper.parseErrorDesc(errMsg));
			}

			@Override
			public void onSuccess(JSONObject result) {

				activity.closeProgressDialog();
				// The row is removed only after the server confirms, using the position captured
				// when the row was bound.
				removeItem(position);
				checkEmpty();
				ToastUtils.show(context, ApiHelper.getErrorMessage(result));
			}
			
		});
		activity.showProgressDialog(requestTag, true);
	}
	
	private void checkEmpty() {
		
		// Reads the inherited items; when none remain, the list is cleared and refreshed.
		if (items == null || items.size() == 0) {
			clearItems();
			notifyListChanged();
		}
	}
	
	private void loadBanner() {
		
		// The banner is refreshed only while the first page of the square list loads and a square
		// fragment is attached.
		if (pageIndex == 1 && squareFragment != null) {
			squareFragment.getBanner();
			squareFragment.onListCompleted();
		}
	}
	
	private void parseExtraData() {
		
		if (extraData != null) {
			try {
				// Keys that are missing default to false; IsNewList drops the loaded items and
				// resets pageIndex to 1, so the incoming page becomes the first.
				JSONObject json = new JSONObject(extraData.toString());
				boolean isNewList = json.optBoolean("IsNewList");
				boolean isLastPage = json.optBoolean("IsLastPage");
				if (isNewList) {
					clearItems();
					pageIndex = 1;
				}
				this.isLastPage = isLastPage;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private List<RecommendTrendsBean> parseRecommend() {
		
		if (extraData != null) {
			try {
				// Each array element is mapped field by field, and missing fields default to 0 or
				// an empty string; any parse error ends with null.
				JSONArray jArray = new JSONArray(extraData.toString());
				List<RecommendTrendsBean> beans = new ArrayList<RecommendTrendsBean>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.optJSONObject(i);
					RecommendTrendsBean bean = new RecommendTrendsBean();
					bean.OrgCode = json.optLong("OrgCode");
					bean.UserCode = json.optLong("UserCode");
					bean.PhotoUrl = json.optString("PhotoUrl");
					bean.UserType = json.optInt("UserType");
					beans.add(bean);
				}
				return beans;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	private void deliverData(List<TrendsHomeListBean> list) {
		
		// The square list pages with the isLastPage flag; the other mode uses plain onDataLoaded.
		if (listType == 2) {
			onPageLoaded(list, isLastPage);
		}
		else {
			onDataLoaded(list);
		}
	}
	
	public TrendsListAdapter(Context context, PullToRefreshSwipeListView parent, String url,
			RequestParams requestParams, int listType) {
		super(context, parent, url, requestParams);
		displayOptions = ImageUtils.buildDisplayOptions(3022);
		imageLoader = ImageLoader.getInstance(context);
		this.listType = listType;
		// The context must be a BaseActivity, or this cast throws; progress dialogs and activity
		// starts go through it.
		activity = (BaseActivity) context;
	}

	@Override
	protected View createItemView(int position) {

		return LayoutInflater.from(context).inflate(R.layout.layout_circle_trends_list_item, null);
	}

	@Override
	protected TrendsViewHolder createHolder(View target) {

		TrendsViewHolder holder = new TrendsViewHolder();
		holder.image = (ImageView) target.findViewById(R.id.circle_trends_head_icon);
		holder.merchantBadge = (ImageView) target.findViewById(R.id.circle_trends_head_is_merchant);
		holder.title = (IconTextView) target.findViewById(R.id.circle_trends_head_title);
		holder.time = (TextView) target.findViewById(R.id.circle_trends_head_time);
		holder.labels = (FlowListView) target.findViewById(R.id.circle_trends_head_label);
		holder.recommendLogo = (ImageView) target.findViewById(R.id.circle_trends_head_recmend_logo);
		holder.content = (GifTextView) target.findViewById(R.id.circle_trends_content_words);
		holder.images = (MultiImageView) target.findViewById(R.id.circle_trends_content_user_image);
		holder.goodsList = (CanInScrollviewListView) target.findViewById(R.id.circle_trends_content_goods_list);
		holder.operation = (CircleOperationView) target.findViewById(R.id.circle_trends_content_operation);
		holder.divider = target.findViewById(R.id.circle_trends_item_divider);
		holder.deleteButton = (TextView) target.findViewById(R.id.circle_trends_content_delete_btn);
		holder.forward = (TrendsForwardView) target.findViewById(R.id.circle_trends_content_forward);
		holder.operationDivider = target.findViewById(R.id.operation_divider);
		
		return holder;
	}

	@Override
	protected void handleEmptyList() {

		// Recommendations are shown only when no items exist and a trends fragment is attached.
		if (listType == 1) {	//我的动态没数据时，加载推荐的用户列表
			List<TrendsHomeListBean> items = getDataList();
			if ((items == null || items.size() <= 0) && trendsFragment != null) {
				
				List<RecommendTrendsBean> recommends = parseRecommend();
				trendsFragment.showEmptyView(recommends);
			}
		}
		if (listType == 2) {
			List<TrendsHomeListBean> items = getDataList();
			if ((items == null || items.size() < 1) && squareFragment != null) {
				squareFragment.setIsDataEmpty(true);
			}
		}
	}

	@Override
	protected void bindItem(final TrendsViewHolder holder, final TrendsHomeListBean bean, final int position) {

		super.bindItem(holder, bean, position);
		//设置分割线
		if (listType == 2) {
			if (showDivider) {
				if (position == 0) {
					holder.divider.setVisibility(View.GONE);
				}
				else {
					holder.divider.setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			if (position == 0) {
				holder.divider.setVisibility(View.GONE);
			}
			else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		
		//设置标题
		if (bean.MsgType == 1) {
			// Titles of personal trends take one line, the others two.
			holder.title.setMaxLine(1);
		}
		else {
			holder.title.setMaxLine(2);
		}
		CircleApi.setGenderLabel(holder.title, bean.ShowName, bean.MsgType, bean.Gender);
		
		// INVISIBLE keeps the space of the time, so the recommend logo takes its place without the
		// header moving.
		if (bean.IsRecommend) {
			holder.recommendLogo.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.INVISIBLE);
		}
		else {
			holder.recommendLogo.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
		}
		
		imageLoader.displayImage(bean.ShowLogo, holder.image, displayOptions);
		holder.time.setText(bean.PublishTimeStr);
		if (bean.Labels != null && bean.Labels.size() > 0) {
			holder.labels.setVisibility(View.VISIBLE);
			// At most three labels are shown.
			holder.labels.setMaxChild(3);
			holder.labels.setLabels(bean.Labels, true);
			holder.labels.requestLayout();
		}
		else {
			holder.labels.setVisibility(View.GONE);
		}
		
		//动态文字内容
		if (TextUtils.isEmpty(bean.MsgContent)) {
			holder.content.setVisibility(View.GONE);
		}
		else {
			holder.content.setVisibility(View.VISIBLE);
			setEmotionText(bean.MsgContent, holder.content);
		}
		holder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				openDetail(bean, position);
			}
		});
		
		// Three layouts follow: product forward (MsgSource 2), trend forward (IsForward) and
		// original post. Each branch sets images, goods list and forward visibility itself,
		// because holders are reused.
		if (bean.MsgSource == 2) {	//商品转发
			holder.operationDivider.setVisibility(View.GONE);
			holder.images.setVisibility(View.GONE);
			holder.goodsList.setVisibility(View.GONE);
			holder.forward.setVisibility(View.VISIBLE);
			holder.forward.display(bean.ShareProduct, bean.ForwardStatus);
			holder.forward.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					openProductDetail(bean.ShareProduct);
				}
			});
			// Forward layouts push the delete button down by the px30 dimension; the original-post
			// branch resets it to 0 so a recycled row does not keep the margin.
			LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) holder.deleteButton.getLayoutParams();
			deleteParams.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px30);
			holder.deleteButton.setLayoutParams(deleteParams);
			if (bean.IsMine) {
				holder.operationDivider.setVisibility(View.VISIBLE);
			}
			else {
				holder.operationDivider.setVisibility(View.GONE);
			}
		}
		else {
			if (bean.IsForward) {	//动态转发
				LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) holder.deleteButton.getLayoutParams();
				deleteParams.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px30);
				holder.deleteButton.setLayoutParams(deleteParams);
				if (bean.IsMine) {
					holder.operationDivider.setVisibility(View.VISIBLE);
				}
				else {
					holder.operationDivider.setVisibility(View.GONE);
				}
				holder.images.setVisibility(View.GONE);
				holder.goodsList.setVisibility(View.GONE);
				holder.forward.setVisibility(View.VISIBLE);
				holder.forward.display(bean.ForwardData, bean.ForwardStatus);
				
				holder.forward.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Opens the forwarded trend only when ForwardStatus is 1 and the forwarded
						// message info exists; otherwise the click does nothing.
						if (bean.ForwardStatus == 1 && bean.ForwardData != null && bean.ForwardData.MsgInfo != null) {
							Intent fIntent = new Intent(context, CircleTrendsDetailActivity.class);
							fIntent.putExtra("tag_msg_code", bean.ForwardData.MsgInfo.MsgCode);
							activity.startActivity(fIntent);
						}
					}
				});
			}
			else {
				LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) holder.deleteButton.getLayoutParams();
				deleteParams.topMargin = 0;
				holder.deleteButton.setLayoutParams(deleteParams);
				holder.operationDivider.setVisibility(View.VISIBLE);
				holder.forward.setVisibility(View.GONE);
				if (bean.Pictures != null && bean.Pictures.size() > 0) {
					holder.images.setImages(bean.Pictures);
					holder.images.setVisibility(View.VISIBLE);
				}
				else {
					holder.images.setVisibility(View.GONE);
				}
				
				if (bean.Products != null && bean.Products.size() > 0) {
					holder.goodsList.setVisibility(View.VISIBLE);
					// A new goods adapter is made per bind, and removeAllViews first clears rows
					// left by the previous bean in this recycled list.
					TrendsGoodsAdapter goodsAdapter = new TrendsGoodsAdapter(bean.Products, context);
					holder.goodsList.removeAllViews();
					holder.goodsList.setAdapter(goodsAdapter);
				}
				else {
					holder.goodsList.setVisibility(View.GONE);
				}
			}
		}
		
		//设置删除按钮，在我的动态列表中才会显示并且是这个我的才可以删除
		if (listType == 1) {
			if (bean.IsMine) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				ViewUtils2.expandTouchArea(holder.deleteButton, 60);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						confirmDelete(position, bean);
					}
				});
			}
			else {
				holder.deleteButton.setVisibility(View.GONE);
			}
		}
		else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		//更新数量
		holder.operation.setDiggNum(bean.LikeCount);
		holder.operation.setCommentNum(bean.CommentCount);
		holder.operation.setShareNum(bean.ShareCount);
		holder.operation.isDigged(bean.Liked);
		holder.operation.setOnDiggListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleLike(bean, holder);
			}
		});
		holder.operation.setOnCommentListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Opens the detail only when showVerifyDialog returns false.
				if (!PermissionBusiness.showVerifyDialog(activity, 3)) {
					openDetail(bean, position);
				}
			}
		});
		// Forwards whose ForwardStatus is not 1 get no share action.
		if (bean.IsForward && bean.ForwardStatus != 1) {
			holder.operation.setOnShareListener(null);
		}
		else {
			holder.operation.setOnShareListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					ShareRequestParamsBean requestParams = new ShareRequestParamsBean();
					// Share type is A by default and B for MsgType 1.
					String shareType = ApiHelper.hashKeyUpperA;
					if (bean.MsgType == 1) {
						shareType = ApiHelper.hashKeyUpperB;
					}
					requestParams.msg_code = bean.MsgCode;
					// A customItem is added only for other users' posts or own forwards: a visible
					// forward of someone else's message links to the forwarded MsgCode and takes
					// its MsgType, while another user's original links to this MsgCode. Own
					// originals get none.
					if (!bean.IsMine || (bean.IsMine && bean.IsForward)) {
						if (bean.IsForward) {
							if (bean.ForwardStatus == 1 && !bean.ForwardData.IsMine) {
								requestParams.customItem = ViewUtils2.createForwardMessageLogo(bean.ForwardData.MsgInfo.MsgCode, context, false);
								if (bean.ForwardData.MsgType == 1) {
									shareType = ApiHelper.hashKeyUpperB;
								}
								else {
									shareType = ApiHelper.hashKeyUpperA;
								}
							}
						}
						else {
							if (!bean.IsMine) {
								requestParams.customItem = ViewUtils2.createForwardMessageLogo(bean.MsgCode, context, true);
							}
						}
					}
					ApiHelper.shareWithCallback(activity, shareType, 1010, requestParams, new ApiHelper.ShareCallback(){

						@Override
						public void onShared() {

							// The count rises locally after a share and is not fetched again.
							bean.ShareCount++;
							holder.operation.setShareNum(bean.ShareCount);
						}
					});			
				}
			});
		}
		
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// In list type 1 the avatar always opens personal trends; in type 2 it does so
				// only for followed posters, otherwise the user or shop page opens; any other type
				// does nothing.
				if (listType == 1) {
					openPersonalTrends(bean, position);
				}
				else if (listType == 2) {
					if (bean.IsFollowing) {
						openPersonalTrends(bean, position);
					}
					else {
						openUserOrBusiness(bean);
					}
				}
			}
		});
		
		holder.title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Same routing as the avatar click.
				if (listType == 1) {
					openPersonalTrends(bean, position);
				}
				else if (listType == 2) {
					if (bean.IsFollowing) {
						openPersonalTrends(bean, position);
					}
					else {
						openUserOrBusiness(bean);
					}
				}
			}
		});
	}

	@Override
	protected void openDetailAt(int position, TrendsHomeListBean itemData) {

		openDetail(itemData, position);
	}
	
	/**
	 * 动态详情
	 * @param bean 动态
	 * @param position 在列表中的位置
	 */
	private void openDetail(TrendsHomeListBean bean, int position) {
		
		// Passes position with request code 3, like openPersonalTrends.
		Intent intent = new Intent(context, CircleTrendsDetailActivity.class);
		intent.putExtra("tag_msg_code", bean.MsgCode);
		intent.putExtra("tag_position_in_list", position);
		activity.startActivityForResult(intent, 3);
	}
	
	public void removeTrends(long msgCode) {
		
		// Looked up by MsgCode, because positions shift as rows are removed; an unknown code
		// changes nothing.
		int index = indexOfMsg(msgCode);
		List<TrendsHomeListBean> items = getDataList();
		if (index > -1 && items != null && index < items.size()) {
			removeItem(index);
		}
	}
	
	public void updateCounts(long msgCode, int likeCount, int commentCount, int shareCount, boolean liked) {
		
		// Overwrites the counts and like state of the matching row and refreshes once; an unknown
		// code is ignored.
		int index = indexOfMsg(msgCode);
		List<TrendsHomeListBean> items = getDataList();
		if (index > -1 && items != null && index < items.size()) {
			TrendsHomeListBean bean = items.get(index);
			bean.LikeCount = likeCount;
			bean.CommentCount = commentCount;
			bean.ShareCount = shareCount;
			bean.Liked = liked;
			notifyDataSetChanged();
		}
	}

	@Override
	protected void parseResult(String json) {

		try {
			// ExtraData is kept in both branches; the banner is loaded before parseExtraData, so
			// its pageIndex == 1 check sees the page number before IsNewList may reset it.
			PageBean<TrendsHomeListBean> pageBean = new Gson().fromJson(json, new TypeToken<PageBean<TrendsHomeListBean>>() {}.getType());
			if (pageBean != null && pageBean.PageData != null && pageBean.PageData.size() > 0) {
				extraData = pageBean.ExtraData;
				if (listType == 2) {
					loadBanner();
					parseExtraData();
				}
				deliverData(pageBean.PageData);
			}
			else {
				// An empty page still keeps ExtraData for recommendation parsing; a null pageBean
				// throws here and reaches the catch, which also delivers null.
				extraData = pageBean.ExtraData;
				if (listType == 2) {
					loadBanner();
				}
				deliverData(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure delivers null, so loading still completes.
			deliverData(null);
		}
	}

	public void setSquareFragment(SquareHomeFragment squareFragment) {
		this.squareFragment = squareFragment;
	}

	public void setTrendsFragment(TrendsHomeFragment trendsFragment) {
		this.trendsFragment = trendsFragment;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	@Override
	protected void setupGif(TrendsViewHolder holder) {
		
		// While the list is flinging, the GIF text is paused.
		holder.content.setIsFilng(isFilling);
		holder.content.setPaused(isFilling);
	}

	@Override
	protected void startItem(TrendsViewHolder holder) {
		
		// Both the content and the forward view are animated, and pauseItem stops both.
		holder.content.startAnimation();
		holder.forward.startAnimate();
	}

	@Override
	protected void pauseItem(TrendsViewHolder holder) {

		holder.content.stopAnimation();
		holder.forward.stopAnimate();
	}

	class TrendsViewHolder {
	
		public ImageView image;
		public ImageView merchantBadge;
		public IconTextView title;
		public TextView time;
		public FlowListView labels;
		public ImageView recommendLogo;
		public GifTextView content;
		public MultiImageView images;
		public CanInScrollviewListView goodsList;
		public CircleOperationView operation;
		public View divider;
		public TextView deleteButton;
		public TrendsForwardView forward;
		public View operationDivider;
	}

	@Override
	public void showNoMoreData() {
		// The square list shows its own no-more-data toast; other modes keep the base behaviour.
		if (listType == 2) {
			ToastUtils.show(context, R.string.trends_square_no_more_data);
		}else{
			super.showNoMoreData();
		}
	}
}
