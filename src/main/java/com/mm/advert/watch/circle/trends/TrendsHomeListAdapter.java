/*
 * Renders a paged list of posts, each with its text and either pictures and goods, a shared
 * product or a forwarded post. Each row also has like, comment and share controls, plus delete in
 * the owner's view. parseData decodes each JSON page and appends it; getItemView recycles rows,
 * and bindViewHolder picks one of three layouts per post. Like, share and delete change the bean
 * only after the server or share callback reports success, then call broadcastUpdate so receivers
 * of that broadcast get the new state. All bound holders are kept in a set, so a touch listener
 * can pause GIF and forward animations during scrolling.
 */
package com.mm.advert.watch.circle.trends;

import cn.sharesdk.onekeyshare.CustomerLogo;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.view.CircleOperationView;
import com.mm.advert.watch.circle.view.TrendsForwardView;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.activity.PagedListAdapter2;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.MultiImageView;
import com.mz.platform.widget.emotion.EmotionHelper;
import com.mz.platform.widget.emotion.GifTextView;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TrendsHomeListAdapter extends PagedListAdapter2<TrendsHomeListBean> {

	private int pageFrom;
	private long userId;
	/**
	 * Holds the context cast to BaseActivity, so the constructor throws for any other context. It
	 * is used for progress dialogs, toasts and starting screens.
	 */
	private BaseActivity activity;

	/**
	 * When true, every row shows a delete button.
	 */
	private boolean isOwnerView;

	/**
	 * Maps trimmed post text to its emotion span, held softly so memory pressure can clear
	 * entries; a cleared entry is rebuilt on the next bind.
	 */
	private Map<CharSequence, SoftReference<SpannableString>> spanCache;

	public TrendsHomeListAdapter(Context context, String tag, RequestParams params,
			int pageFrom, long userId, boolean isOwnerView) {
		super(context, tag, params);
		this.pageFrom = pageFrom;
		this.activity = (BaseActivity) context;
		this.userId = userId;
		this.isOwnerView = isOwnerView;

		spanCache = new ArrayMap<CharSequence, SoftReference<SpannableString>>();
	}

	/**
	 * Only the positive button deletes, and both buttons dismiss the dialog.
	 */
	private void showDeleteDialog(final int position, final TrendsHomeListBean bean) {
		final ConfirmDialog dialog = new ConfirmDialog(context, R.string.trends_delete_desc,
				R.string.trends_delete_title);

		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.cancel();
			}
		});

		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				deleteTrends(position, bean);
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * A null product is ignored; every product type opens the product detail screen with its
	 * product code.
	 */
	private void openProductDetail(TrendsGoodsBean bean) {
		if (bean == null)
			return;
		if (bean.ProductType == 6) {
			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", bean.ProductCode);
			context.startActivity(intent);
		} else {
			if (bean.ProductType == 1) {
			}
			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", bean.ProductCode);
			context.startActivity(intent);
		}
	}

	/**
	 * A cache hit is reused. Otherwise EmotionHelper converts the text, and only a non-empty
	 * result is cached; an empty result shows the raw text.
	 */
	private void setSpannableText(CharSequence src, TextView textView) {

		if (spanCache != null) {
			SoftReference<SpannableString> sf = spanCache.get(src.toString().trim());
			if (sf != null && sf.get() != null) {
				textView.setText(sf.get());
				return;
			} else {
				SpannableString ss = EmotionHelper.toEmotionSpan(src, context);
				if (!TextUtils.isEmpty(ss)) {
					sf = new SoftReference<SpannableString>(ss);
					spanCache.put(src.toString().trim(), sf);
					textView.setText(ss, TextView.BufferType.SPANNABLE);
				} else {
					textView.setText(src);
				}
			}
		}
	}

	/**
	 * Linear search that returns the index of the first item with this MsgCode, or -1 when the
	 * list is empty or has no match.
	 */
	public int indexOfMsgCode(long code) {
		if (items == null || items.size() <= 0)
			return -1;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).MsgCode == code) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sends the post's MsgCode and shows a progress dialog tied to the returned request tag. On
	 * success it removes the row at the position captured at bind time, broadcasts a deletion and
	 * toasts the server message. On error it toasts the parsed description.
	 */
	private void deleteTrends(final int position, final TrendsHomeListBean bean) {
		RequestParams params = new RequestParams();
		params.put("MsgCode", Long.valueOf(bean.MsgCode));
		String tag = CircleApi.requestTrendsPage(context, params, new ApiRequestHandler<JSONObject>(
				context) {

			@Override
			public void onError(int eCode, String errorMsg) {
				activity.closeProgressDialog();
				ToastUtils.show(TrendsHomeListAdapter.this.context,
						ApiHelper.parseErrorDesc(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject jo) {
				activity.closeProgressDialog();
				removeItem(position);
				broadcastUpdate(bean, true);
				ToastUtils.show(TrendsHomeListAdapter.this.context,
						ApiHelper.getErrorMessage(jo));
			}
		});

		activity.showProgressDialog(tag, true);
	}

	/**
	 * Opens the post detail under request code 3 and passes the row position, the same kind of
	 * index that updateItemCounts takes.
	 */
	private void launchDetailActivity(TrendsHomeListBean bean, int position) {
		Intent intent = new Intent(context, CircleTrendsDetailActivity.class);
		intent.putExtra("tag_msg_code", bean.MsgCode);
		intent.putExtra("tag_position_in_list", position);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * A move pauses animations, and up or cancel resumes them. Returning false lets the list keep
	 * handling the touch.
	 */
	class HomeTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				updateAnimations(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				updateAnimations(false);
				break;
			}
			return false;
		}

	}

	/**
	 * Every holder bound so far, each held once; updateAnimations walks all of them.
	 */
	private Set<TrendsHomeViewHolder> holders = new HashSet<TrendsHomeViewHolder>();

	/**
	 * Besides the emotion GIFs, this also stops or starts each tracked row's forward-view
	 * animation.
	 */
	private void updateAnimations(boolean isPaused) {
		if (holders != null && holders.size() > 0) {
			for (TrendsHomeViewHolder holder : holders) {
				holder.contentView.setIsFilng(isPaused);
				holder.contentView.setPaused(isPaused);
				if (isPaused) {
					holder.contentView.stopAnimation();
					holder.forwardView.stopAnimate();
				} else {
					holder.contentView.startAnimation();
					holder.forwardView.startAnimate();
				}
			}
		}
	}

	protected View createItemView(int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.layout_circle_personal_trends_list_item,
				null);
	}

	class TrendsHomeViewHolder {
		public TextView timeView;
		public GifTextView contentView;
		public MultiImageView imagesView;
		public CanInScrollviewListView goodsList;
		public CircleOperationView operationView;
		public View divider;
		public TextView deleteButton;
		public TrendsForwardView forwardView;
		public View operationDivider;
	}

	@Override
	public View getItemView(final int position, View convertView) {
		TrendsHomeViewHolder holder = null;
		// A recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = createItemView(1);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TrendsHomeViewHolder) convertView.getTag();
		}
		final TrendsHomeListBean bean = getItem(position);
		bindViewHolder(holder, bean, position);

		// Rebound every time because the row may now show a different bean and position. It goes
		// through openDetail, which subclasses can override.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetail(bean, position);
			}
		});
		return convertView;
	}

	protected TrendsHomeViewHolder createViewHolder(View itemView) {
		TrendsHomeViewHolder holder = new TrendsHomeViewHolder();
		holder.timeView = (TextView) itemView
				.findViewById(R.id.circle_personal_trends_item_time);
		holder.contentView = (GifTextView) itemView
				.findViewById(R.id.circle_trends_content_words);
		holder.imagesView = (MultiImageView) itemView
				.findViewById(R.id.circle_trends_content_user_image);
		holder.goodsList = (CanInScrollviewListView) itemView
				.findViewById(R.id.circle_trends_content_goods_list);
		holder.operationView = (CircleOperationView) itemView
				.findViewById(R.id.circle_trends_content_operation);
		holder.divider = itemView.findViewById(R.id.circle_personal_trends_item_wider_divider);
		holder.deleteButton = (TextView) itemView.findViewById(R.id.circle_trends_content_delete_btn);
		holder.forwardView = (TrendsForwardView) itemView
				.findViewById(R.id.circle_trends_content_forward);
		holder.operationDivider = itemView.findViewById(R.id.operation_divider);
		return holder;
	}

	/**
	 * Installs a new HomeTouchListener on the list view, replacing the previous one; parseData
	 * calls this after each page.
	 */
	public void setupPaging() {
		listView.getRefreshableView().setOnTouchListener(new HomeTouchListener());
	}

	/**
	 * Writes the counts back into the bean at position and redraws. A position of -1 or past the
	 * end is ignored.
	 */
	public void updateItemCounts(int position, int diggCounts, int commentCounts, int shareCounts,
			boolean isDigged) {
		List<TrendsHomeListBean> items = this.items;
		if (position > -1 && items != null && position < items.size()) {
			TrendsHomeListBean homeBean = items.get(position);
			homeBean.LikeCount = diggCounts;
			homeBean.CommentCount = commentCounts;
			homeBean.ShareCount = shareCounts;
			homeBean.Liked = isDigged;
			notifyDataSetChanged();
		}
	}

	protected void openDetail(TrendsHomeListBean bean, int position) {
		launchDetailActivity(bean, position);
	}

	/**
	 * Copies the bean's MsgCode, like, comment and share counts and liked flag into a
	 * TrendsReturnBean. It then sends that in a broadcast with origin value 3, where isDelete
	 * marks a removal.
	 */
	public void broadcastUpdate(TrendsHomeListBean bean, boolean isDelete) {
		Intent intent = new Intent();
		intent.setAction("com.zdit.advert.watch.circle.trends.action");
		intent.putExtra("tag_trends_broadcast_from", 3);
		TrendsReturnBean returnBean = new TrendsReturnBean();

		returnBean.msgCode = bean.MsgCode;
		returnBean.resultDiggNum = bean.LikeCount;
		returnBean.resultCommentNum = bean.CommentCount;
		returnBean.resultShareNum = bean.ShareCount;
		returnBean.resultIsDigg = bean.Liked;
		returnBean.msgCode = bean.MsgCode;
		returnBean.resultIsDelete = isDelete;
		intent.putExtra("tag_personal_trends_return_bean", returnBean);
		context.sendBroadcast(intent);
	}

	protected void bindViewHolder(final TrendsHomeViewHolder holder, final TrendsHomeListBean bean,
			final int position) {
		holders.add(holder);
		// The wide divider is hidden only above the first row.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.timeView.setText(bean.PublishTimeStr);
		if (TextUtils.isEmpty(bean.MsgContent)) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			setSpannableText(bean.MsgContent, holder.contentView);
		}
		// Chooses one of three layouts: MsgSource 2 shows a shared product, IsForward shows the
		// forwarded post, and anything else shows the post's own pictures and goods. Each branch
		// resets the delete button margin, the visibilities and the click listeners, because rows
		// are recycled.
		if (bean.MsgSource == 2) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.deleteButton
					.getLayoutParams();
			// The shared and forwarded layouts push the delete button down by px30; the plain
			// layout resets the margin to 0.
			params.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px30);
			holder.deleteButton.setLayoutParams(params);

			// In the shared and forwarded layouts, the operation divider shows only on the
			// viewer's own posts; the plain layout always shows it.
			if (bean.IsMine) {
				holder.operationDivider.setVisibility(View.VISIBLE);
			} else {
				holder.operationDivider.setVisibility(View.GONE);
			}
			holder.imagesView.setVisibility(View.GONE);
			holder.goodsList.setVisibility(View.GONE);
			holder.forwardView.setVisibility(View.VISIBLE);
			holder.forwardView.display(bean.ShareProduct, bean.ForwardStatus);
			holder.forwardView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openProductDetail(bean.ShareProduct);
				}
			});
		} else if (bean.IsForward) {// 如果是转发，则显示转发的内容
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.deleteButton
					.getLayoutParams();
			params.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px30);
			holder.deleteButton.setLayoutParams(params);

			if (bean.IsMine) {
				holder.operationDivider.setVisibility(View.VISIBLE);
			} else {
				holder.operationDivider.setVisibility(View.GONE);
			}
			holder.imagesView.setVisibility(View.GONE);
			holder.goodsList.setVisibility(View.GONE);
			holder.forwardView.setVisibility(View.VISIBLE);
			holder.forwardView.display(bean.ForwardData, bean.ForwardStatus);
			holder.forwardView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the original post only when ForwardStatus is 1 and both the forwarded
					// data and its MsgInfo are present; otherwise the tap does nothing.
					if (bean.ForwardStatus == 1 && bean.ForwardData != null
							&& bean.ForwardData.MsgInfo != null) {
						Intent intent = new Intent(context, CircleTrendsDetailActivity.class);
						intent.putExtra("tag_msg_code",
								bean.ForwardData.MsgInfo.MsgCode);
						activity.startActivity(intent);
					}
				}
			});
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.deleteButton
					.getLayoutParams();
			params.topMargin = 0;
			holder.deleteButton.setLayoutParams(params);

			holder.operationDivider.setVisibility(View.VISIBLE);
			holder.forwardView.setVisibility(View.GONE);
			if (bean.Pictures != null && bean.Pictures.size() > 0) {
				holder.imagesView.setVisibility(View.VISIBLE);
				holder.imagesView.setImages(bean.Pictures);
			} else {
				holder.imagesView.setVisibility(View.GONE);
			}
			if (bean.Products != null && bean.Products.size() > 0) {
				// Clears the old child views and sets a fresh TrendsGoodsAdapter on every bind.
				holder.goodsList.removeAllViews();
				holder.goodsList.setVisibility(View.VISIBLE);
				TrendsGoodsAdapter adapter = new TrendsGoodsAdapter(bean.Products, context);
				holder.goodsList.setAdapter(adapter);
			} else
				holder.goodsList.setVisibility(View.GONE);
		}

		if (isOwnerView) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			// ViewUtils2 enlarges the delete button's touch area by 60.
			ViewUtils2.expandTouchArea(holder.deleteButton, 60);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(position, bean);
				}
			});
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		holder.operationView.setDiggNum(bean.LikeCount);
		holder.operationView.setCommentNum(bean.CommentCount);
		holder.operationView.setShareNum(bean.ShareCount);
		holder.operationView.isDigged(bean.Liked);

		// Asks the server for the opposite of the current liked state and toggles the bean locally
		// once the call returns. Example: with LikeCount 4 and Liked false, success plays the like
		// animation, sets the count to 5 and Liked to true, then broadcasts. A second tap asks to
		// unlike, sets the count back to 4 and clears the mark.
		holder.operationView.setOnDiggListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = CircleApi.requestMessageDetail(context, bean.MsgCode,
						new ApiRequestHandler<JSONObject>(context) {

							@Override
							public void onError(int eCode, String errorMsg) {
								activity.closeProgressDialog();
								int error = ApiHelper.parseErrorCode(errorMsg);
								// Error code 2001 is handled like success: the local state is
								// toggled and broadcast, with no toast. Any other error only shows
								// its description.
								if (error == 2001) {
									if (!bean.Liked) {
										holder.operationView.showDiggAnimation();
										holder.operationView.setDiggNum(++bean.LikeCount);
									} else {
										holder.operationView.isDigged(false);
										holder.operationView.setDiggNum(--bean.LikeCount);
									}
									bean.Liked = !bean.Liked;
									broadcastUpdate(bean, false);
									return;
								}
								ToastUtils.show(activity, ApiHelper.parseErrorDesc(errorMsg));
							}

							@Override
							public void onSuccess(JSONObject jo) {
								activity.closeProgressDialog();
								ToastUtils.show(activity, ApiHelper.getErrorMessage(jo));
								if (!bean.Liked) {
									holder.operationView.showDiggAnimation();
									holder.operationView.setDiggNum(++bean.LikeCount);
								} else {
									holder.operationView.isDigged(false);
									holder.operationView.setDiggNum(--bean.LikeCount);
								}

								bean.Liked = !bean.Liked;
								broadcastUpdate(bean, false);
							}
						}, !bean.Liked);

				activity.showProgressDialog(tag, true);
			}
		});
		holder.operationView.setOnCommentListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When showVerifyDialog returns true, the detail screen is not opened.
				if (PermissionBusiness.showVerifyDialog(activity, 3)) {
					return;
				}
				launchDetailActivity(bean, position);
			}
		});
		// A forwarded post whose ForwardStatus is not 1 gets no share listener.
		if (bean.IsForward && bean.ForwardStatus != 1) {
			holder.operationView.setOnShareListener(null);
		} else {
			holder.operationView.setOnShareListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareRequestParamsBean shareBean = new ShareRequestParamsBean();
					// MsgType 1 uses hashKeyUpperB and any other type uses hashKeyUpperA. For a
					// forward of someone else's post with ForwardStatus 1, the forwarded post's
					// MsgType decides instead.
					String hashKey = ApiHelper.hashKeyUpperA;
					if (bean.MsgType == 1) {
						hashKey = ApiHelper.hashKeyUpperB;
					}
					shareBean.msg_code = bean.MsgCode;
					// A custom share item is added for another user's original post and for a
					// forward of someone else's post with ForwardStatus 1; the viewer's own
					// original posts get none. The condition reduces to "not mine or forwarded".
					if (!bean.IsMine || bean.IsMine && bean.IsForward) {
						if (bean.IsForward) {
							CustomerLogo itemString = null;
							if (bean.ForwardStatus == 1 && !bean.ForwardData.IsMine) {
								itemString = ViewUtils2.createForwardMessageLogo(
										bean.ForwardData.MsgInfo.MsgCode, context, false);
								shareBean.customItem = itemString;
								hashKey = bean.ForwardData.MsgType == 1
										? ApiHelper.hashKeyUpperB
										: ApiHelper.hashKeyUpperA;
							}

						} else {
							if (!bean.IsMine) {
								CustomerLogo itemString = ViewUtils2.createForwardMessageLogo(
										bean.MsgCode, context, true);
								shareBean.customItem = itemString;
							}
						}
					}

					ApiHelper.shareWithCallback(activity, hashKey, 1010, shareBean,
							new ApiHelper.ShareCallback() {

								@Override
								public void onShared() {
									// Runs only after the share completes: the count rises by one,
									// is redrawn and is broadcast.
									bean.ShareCount += 1;
									holder.operationView.setShareNum(bean.ShareCount);

									broadcastUpdate(bean, false);
								}
							});
				}
			});
		}
	}

	@Override
	protected void parseData(String content) {
		try {
			PageBean<TrendsHomeListBean> list = new Gson().fromJson(content,
					new TypeToken<PageBean<TrendsHomeListBean>>() {
					}.getType());
			// Null, empty or unparseable pages are passed on as null to appendData.
			if (list != null && list.PageData != null && list.PageData.size() > 0) {
				appendData(list.PageData);
			} else {
				appendData((List<TrendsHomeListBean>) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendData((List<TrendsHomeListBean>) null);
		}
		// Re-attaches the touch listener after every page.
		setupPaging();
	}

}
