/*
 * Shows one circle post, loaded by the message code passed in the launching intent, with its
 * author header, its content (text, pictures, a goods list, or a shared-product or forwarded
 * item), its comment, like and share counts, and a comment list. addHoverHeaderView reads the
 * extras, registers a broadcast receiver and builds the comment tab. initViewData then fetches the
 * detail, and bindTrendsData fills the views and wires the follow, like, share, comment and delete
 * actions once mBean is set. Changes to counts or follow state update mBean and set resultCode,
 * and finishWithResult packs the current state into the result intent. Results from child pages
 * arrive by request code in onActivityResult, and broadcasts about the same message reach
 * onReceive.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.mine.CircleDetailsActivity;
import com.mm.advert.watch.circle.mine.CircleEventNotifier;
import com.mm.advert.watch.circle.view.TrendsDiggPopWindow;
import com.mm.advert.watch.circle.view.TrendsForwardView;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.activity.BaseScrollTabActivity;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.IconTextView;
import com.mz.platform.widget.MultiImageView;
import com.mz.platform.widget.emotion.GifTextView;

import java.util.ArrayList;

import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the receiver's listener so broadcasts caught by the receiver from
 * registerTrendsReceiver are delivered to onReceive while the page is alive.
 */
public class CircleTrendsDetailActivity extends BaseScrollTabActivity implements TrendsReceive.ReceiveListener {

	@ViewInject(R.id.circle_trends_head_icon)
	private ImageView mLogo;
	
	@ViewInject(R.id.circle_trends_head_is_merchant)
	private ImageView mIsMerchant;

    @ViewInject(R.id.circle_trends_detail_name)
    private IconTextView mName;

	/**
	 * Follow state sent back as follow_status and focusState; set by updateFollowButton, by a
	 * successful follow and by profile-page results.
	 */
	private boolean following;

	@ViewInject(R.id.circle_trends_detail_focus)
	private ImageView mFocus;

	@ViewInject(R.id.circle_trends_detial_time)
	private TextView mTime;

	@ViewInject(R.id.circle_trends_detail_delete_btn)
	private TextView mDelete;

	@ViewInject(R.id.divider)
	private View divider;

	@ViewInject(R.id.circle_trends_content_words)
	private GifTextView mContent;

	@ViewInject(R.id.circle_trends_content_wrapper)
	private LinearLayout mWrapper;

	@ViewInject(R.id.top_divider)
	private View mTopDivider;
	
	@ViewInject(R.id.circle_trends_content_forward)
	private TrendsForwardView mForwardView;

	@ViewInject(R.id.circle_trends_content_user_image)
	private MultiImageView mMultiImage;

	@ViewInject(R.id.circle_trends_detail_goods_list)
	private CanInScrollviewListView mGoodsList;

	@ViewInject(R.id.trends_detail_share)
	private ImageView mShare;
	
	@ViewInject(R.id.comment_label_num)
	private TextView mCommentNum;

	@ViewInject(R.id.trends_detail_edit_text)
	private TextView mEdit;

	@ViewInject(R.id.comment_digg_num)
	private TextView mDiggNum;

	@ViewInject(R.id.trends_detail_digg)
	private GifImageView mDigg;

	@ViewInject(R.id.comment_share_num)
	private TextView mShareNum;

	/**
	 * Null until the detail request parses. onClick and finishWithResult check it, and the
	 * listeners that read it are only attached by bindTrendsData after it is set.
	 */
	public TrendsDetailBean mBean;

	/**
	 * Read from the intent before initTabs runs, because the comment list request and the detail
	 * request both send it as MsgCode; -1 when the extra is absent.
	 */
	private long msgCode;

	/**
	 * True only after a successful parse; until then finishWithResult calls finish without setting
	 * a result or a data intent.
	 */
	private boolean loaded;

	private TrendsReceive receiver;
	
	/**
	 * Mirrors MsgInfo.Liked after each bind, toggle or broadcast so it can be returned as
	 * tag_trends_is_digged and resultIsDigg.
	 */
	private boolean digged;
	
	/**
	 * Row index of this post in the caller's list, -1 when not passed; echoed back unchanged so
	 * the caller can locate the row.
	 */
	private int listPosition;
	
	/**
	 * Built once in initTabs; later refreshed, or has items removed, in onActivityResult when
	 * comments are added or deleted.
	 */
	private TrendsCommentListAdapter commentAdapter;

	// 返回给上一页的结果码，状态有变化时为 RESULT_OK
	private int resultCode = 0;

	@Override
	public void addHoverHeaderView() {
		// Reading the extras must come before initTabs; otherwise the comment list would be built
		// with the field's default MsgCode of 0.
		setTitle(R.string.circle_trends_detail);

		Intent intent = getIntent();
		if (intent != null) {
			msgCode = IntentUtils.getLongExtra(intent, "tag_msg_code", -1L);
			listPosition = intent.getIntExtra("tag_position_in_list", -1);
		}

		registerTrendsReceiver();
		initTabs();
	}

	@Override
	public void initViewData() {
		super.initViewData();

		loadDetail(true);
	}

	/**
	 * MsgType 1 opens the personal circle page keyed by UserCode; every other type opens the
	 * business page keyed by OrgCode. Request code 8 is matched in onActivityResult, where the
	 * returned follow_status updates the follow button.
	 */
	private void openProfile(TrendsDetailBean bean) {
		Intent intent = null;
		if (bean.MsgType == 1) {
			intent = new Intent(this, CircleDetailsActivity.class);
			intent.putExtra("user_code", bean.UserInfo.UserCode);
			intent.putExtra("follow_type", bean.MsgType);
		} else {
			intent = new Intent(this, BusinessDetailActivity.class);
			intent.putExtra("shop_id", bean.UserInfo.OrgCode);
			intent.putExtra("comefrom", 22);
		}

		startActivityForResult(intent, 8);
	}

	/**
	 * Posts MsgCode and shows progress for the returned url. A parsed bean sets loaded and binds
	 * the views; a null parse leaves the page unbound. Error 4002 shows a fixed failed view with
	 * the not-exist text and no retry, while any other error toasts the server text and shows a
	 * failed view whose click runs loadDetail again.
	 */
	private void loadDetail(boolean isfirst) {
		RequestParams params = new RequestParams();
		params.put("MsgCode", msgCode);
		String url = CircleApi.requestWithParams(this, params, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();

				if (!TextUtils.isEmpty(object.toString())) {
					mBean = CircleApi.parseTrendsDetail(object.toString());

					if (mBean != null) {
						loaded = true;
						bindTrendsData();
					}
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				closeProgress();

				int code = ApiHelper.parseErrorCode(msg);
				String returnMsg = ApiHelper.parseErrorDesc(msg);
				if (code == 4002) {
					showFailedView(R.drawable.msg_not_exist, ResourceUtils.getStringById(R.string.trends_not_exist));
				} else {
					ToastUtils.show(CircleTrendsDetailActivity.this, returnMsg);

					showFailedView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadDetail(true);
						}
					});
				}
			}

		});
		showProgress(url, true);
	}

	/**
	 * vcode is null on the first attempt. When the server answers 4004, a captcha dialog collects
	 * a code and calls followUser again with it, so the request repeats until it succeeds, fails
	 * otherwise, or the user cancels. FollowingType copies MsgType except that 3 becomes 2; for
	 * example MsgType 1 sends 1 and MsgType 3 sends 2.
	 */
	private void followUser(final String vcode) {
		final SecFollowItemBean bean = new SecFollowItemBean();
		bean.FollowingType = mBean.MsgType;
		if (bean.FollowingType == 3) {
			bean.FollowingType = 2;
		}
		bean.UserCode = mBean.UserInfo.UserCode;

		String url = CircleApi.followSingleItem(this, bean, vcode, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();

				// Choice of toast: MsgType 1 with OrgCode above 0 uses the merchant text, MsgType
				// 1 with OrgCode 0 uses the user text, and any other MsgType uses the
				// user-with-merchant text; each is formatted with ShowName.
				int strId = 0;
				if (mBean.MsgType == 1) {
					strId = mBean.UserInfo.OrgCode > 0 ? R.string.trends_focus_merchant_success : R.string.trends_focus_user_success;
				} else {
					strId = R.string.trends_focus_user_with_merchant_success;
				}
				mFocus.setVisibility(View.INVISIBLE);
				String msg = ResourceUtils.getFormattedString(strId, mBean.UserInfo.ShowName);
				// Marks the page state as changed so finishWithResult reports RESULT_OK with
				// stateChanged true, then notifies other circle listeners through the notifier.
				following = true;
				resultCode = RESULT_OK;
				ToastUtils.show(CircleTrendsDetailActivity.this, msg);
				
				CircleEventNotifier.getInstance().notifyStatusChange(true, 14);
			}

			@Override
			public void onError(int errorCode, String msg) {
				closeProgress();

				if (ApiHelper.parseErrorCode(msg) == 4004) {
					msg = ApiHelper.parseErrorDesc(msg);
					new CaptchaDialog(CircleTrendsDetailActivity.this, new CaptchaDialog.CaptchaCallback() {
						@Override
						public void onConfirm(String securityCode) {
							// An empty code ends the flow without another request.
							if (!TextUtils.isEmpty(securityCode)) {
								followUser(securityCode);
							}
						}

						@Override
						public void onCancel() {

						}
					}, R.string.trends_focus_dialog_title, msg, R.string.cancel, R.string.sure).show();
				} else {
					msg = ApiHelper.parseErrorDesc(msg);
					ToastUtils.show(CircleTrendsDetailActivity.this, msg);
				}
			}
		});

		showProgress(url, false);
	}

	/**
	 * The parameter means "already following": true hides the button, false shows the not-followed
	 * image and attaches a click that starts followUser without a captcha. It also overwrites the
	 * following field, so callers keep both in step.
	 */
	private void updateFollowButton(boolean show) {
		following = show;
		if (!show) {
			mFocus.setVisibility(View.VISIBLE);
			mFocus.setBackgroundResource(R.drawable.btn_no_attention);
			mFocus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					followUser(null);
				}
			});
		} else {
			mFocus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Listens only for the trends action string; called once from addHoverHeaderView and paired
	 * with unregisterReceiver in onDestroy.
	 */
	private void registerTrendsReceiver() {
		receiver = new TrendsReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zdit.advert.watch.circle.trends.action");
		receiver.setListener(this);
		registerReceiver(receiver, filter);
	}

	/**
	 * 
	 * @param resultIsDelete 动态状态(是否删除)
	 */
	private void finishWithResult(boolean resultIsDelete) {
		// The same counts and flags go out twice, as separate extras and inside TrendsReturnBean.
		// stateChanged is true only if some earlier action set resultCode to RESULT_OK.
		if (mBean !=null && loaded)
		{
			Intent intent = new Intent();
			TrendsReturnBean returnBean = new TrendsReturnBean();
			returnBean.focusState = following;
			returnBean.resultCommentNum = mBean.MsgInfo.CommentCount;
			returnBean.resultDiggNum = mBean.MsgInfo.LikeCount;
			returnBean.resultShareNum = mBean.MsgInfo.ShareCount;
			returnBean.resultIsDigg = digged;
			returnBean.resultIsDelete= resultIsDelete;
			returnBean.itemPosition = listPosition;
			returnBean.msgCode = msgCode;
			if (resultCode == RESULT_OK){
				returnBean.stateChanged = true;
			}
			intent.putExtra("tag_trends_is_digged", digged);
			intent.putExtra("tag_trends_deleted_position", listPosition);
			intent.putExtra("tag_trends_have_been_deleted", resultIsDelete);
			intent.putExtra("tag_digg_num", mBean.MsgInfo.LikeCount);
			intent.putExtra("tag_comment_num", mBean.MsgInfo.CommentCount);
			intent.putExtra("tag_share_num", mBean.MsgInfo.ShareCount);
			intent.putExtra("follow_status", following);
			intent.putExtra("tag_personal_trends_return_bean", returnBean);
			//由删除操作引起的状态改变
			if (resultIsDelete){ resultCode = RESULT_OK;}
			setResult(resultCode, intent);
		}
		finish();
	}

	/**
	 * Builds a single tab backed by the comment adapter, reusing the adapter if it already exists,
	 * and hands the inflated header and body layouts to the base class; setNeedTabView(false)
	 * follows because there is only one tab.
	 */
	private void initTabs() {
		ArrayList<String> tabs = new ArrayList<String>();
		tabs.add(ResourceUtils.getStringById(R.string.red_packet_unopened));
		ArrayList adapters = new ArrayList();

		RequestParams params = new RequestParams();
		params.put("MsgCode", msgCode);
		String url = ApiUrls.commentListUrl;
		if (commentAdapter == null){
			commentAdapter = new TrendsCommentListAdapter(this, url, params);
		}
		commentAdapter.setEmptyMessage(ResourceUtils.getStringById(R.string.circle_trends_comment_empty));
		adapters.add(commentAdapter);
		
		addTabListIntoContent(LayoutInflater.from(this).inflate(R.layout.activity_circle_trends_detail_header, null),
				LayoutInflater.from(this).inflate(R.layout.activity_circle_trends_detail, null), tabs, adapters, 0);
		setNeedTabView(false);
	}

	/**
	 * 手机认证提示
	 */
	private void showPhoneVerifyDialog() {
		// The positive button opens phone authentication without waiting for a result, so after
		// verifying the user has to tap the comment box again.
		final ConfirmDialog dialog = new ConfirmDialog(this, R.string.trends_comment_phone_verify_desc, R.string.trends_comment_phone_verify_tip);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.cancel();
			}
		});

		dialog.setPositiveButton(R.string.go_to_auth, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {

				Intent intent = new Intent(CircleTrendsDetailActivity.this, PhoneAuthActivity.class);
				CircleTrendsDetailActivity.this.startActivity(intent);

				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * 绑定数据
	 */
	private void bindTrendsData() {
		if (mBean != null) {
			
			// Commenting requires a verified phone on the logged-in account. Verified users open
			// the comment page with request 17; a RESULT_OK there adds one to the comment count
			// and refreshes the list.
			View.OnClickListener mOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppConfig.loginBean.IsPhoneVerified) {
						if (mBean != null) {
							Intent intent = new Intent(getApplicationContext(), TrendsCommentActivity.class);
							// 评论对象是动态
							intent.putExtra("tag_comment_type", 1);
							intent.putExtra("tag_comment_at_user", mBean.UserInfo.ShowName);
							intent.putExtra("tag_msg_code", mBean.MsgInfo.MsgCode);
							startActivityForResult(intent, 17);
						}

					} else {
						showPhoneVerifyDialog();
					}
				}
			};

			mEdit.setOnClickListener(mOnClickListener);

			// Other people's posts get the more-menu icon, used by onClick for the report menu,
			// and a follow button that reflects IsFollowing; the author's own post hides the
			// follow button.
			if (!mBean.IsMine) {
				setRightDrawable(R.drawable.more_selector);
				updateFollowButton(mBean.IsFollowing);
			} else {
				mFocus.setVisibility(View.INVISIBLE);
			}

			ImageLoader.getInstance(this).displayImage(mBean.UserInfo.ShowLogo, mLogo, ImageUtils.buildDisplayOptions(3022));
			// 设置用户名和性别
            CircleApi.setGenderLabel(mName, mBean.UserInfo.ShowName, mBean.MsgType, mBean.UserInfo.Gender);

			mTime.setText(mBean.MsgInfo.PublishTimeStr);

			// Text is shown only when non-empty and goes through the emotion parser so emoticon
			// codes render in the GifTextView.
			if (!TextUtils.isEmpty(mBean.MsgInfo.MsgContent)) {
				mContent.setVisibility(View.VISIBLE);
				ApiHelper.setEmotionText(mBean.MsgInfo.MsgContent, this, mContent);
			} else {
				mContent.setVisibility(View.GONE);
			}

			// 判断商品动态
			if (mBean.MsgInfo.MsgSource == 2) {
				// In both the shared-product and forwarded branches, a post by someone else hides
				// the top divider and zeroes the wrapper's bottom margin; the author's own post
				// keeps both.
				if (!mBean.IsMine) {
					mTopDivider.setVisibility(View.GONE);
					
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWrapper.getLayoutParams();
					lp.bottomMargin = 0;
					mWrapper.setLayoutParams(lp);
				}
				
				// MsgSource 2 is tested before IsForward, so a post matching both shows
				// ShareProduct rather than ForwardData. The picture grid and goods list are hidden
				// in favour of the forward view.
				mMultiImage.setVisibility(View.GONE);
				mGoodsList.setVisibility(View.GONE);
				mForwardView.setVisibility(View.VISIBLE);
				mForwardView.display(mBean.MsgInfo.ShareProduct, mBean.ForwardStatus);
				
			}
			// 判断转发动态
			else if (mBean.IsForward) {
				if (!mBean.IsMine) {
					mTopDivider.setVisibility(View.GONE);
					
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWrapper.getLayoutParams();
					lp.bottomMargin = 0;
					mWrapper.setLayoutParams(lp);
				}
				
				mMultiImage.setVisibility(View.GONE);
				mGoodsList.setVisibility(View.GONE);
				mForwardView.setVisibility(View.VISIBLE);
				mForwardView.display(mBean.ForwardData, mBean.ForwardStatus);
			} else {
				// 转发区域默认隐藏
				mForwardView.setVisibility(View.GONE);

				// A plain post shows pictures only when the list is non-null and non-empty, and a
				// goods list, with a fresh adapter, under the same rule.
				if (mBean.MsgInfo.Pictures != null && mBean.MsgInfo.Pictures.size() > 0) {
					mMultiImage.setImages(mBean.MsgInfo.Pictures);
				} else {
					mMultiImage.setVisibility(View.GONE);
				}
				if (mBean.MsgInfo.Products != null && mBean.MsgInfo.Products.size() > 0) {
					mGoodsList.setVisibility(View.VISIBLE);
					mGoodsList.setAdapter(new TrendsGoodsAdapter(mBean.MsgInfo.Products, this));
				} else {
					mGoodsList.setVisibility(View.GONE);
				}

			}

			/**
			 * 绑定数量
			 */

			mCommentNum.setText(String.valueOf(mBean.MsgInfo.CommentCount));
			mDiggNum.setText(String.valueOf(mBean.MsgInfo.LikeCount));
			mShareNum.setText(String.valueOf(mBean.MsgInfo.ShareCount));

			// Only the author sees delete; its touch area is widened and the click asks for
			// confirmation before deleteTrends runs.
			if (mBean.IsMine) {
				mDelete.setVisibility(View.VISIBLE);
				ViewUtils2.expandTouchArea(mDelete, 60);
				mDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDeleteDialog();
					}
				});
			} else {
				mDelete.setVisibility(View.GONE);
			}
			
			//点赞icon设置
			if (mBean.MsgInfo.Liked){
				mDigg.setImageResource(R.drawable.trends_digg_big);
				
			}else{
				mDigg.setImageResource(R.drawable.trends_not_digg_big);
			}
			// Copied here so a page left without tapping like still reports the server's like
			// state.
			digged = mBean.MsgInfo.Liked;
			// Sends !Liked, the state the toggle moves to. A success, or an error with code 2001,
			// applies the same change: when not liked it plays the animation and adds one,
			// otherwise it shows the unliked icon and subtracts one, then Liked flips. For
			// example, LikeCount 5 with Liked false becomes 6 with Liked true. Any other error
			// only shows a toast and leaves the state unchanged.
			mDigg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = CircleApi.requestMessageDetail(CircleTrendsDetailActivity.this, mBean.MsgInfo.MsgCode, new ApiRequestHandler<JSONObject>(CircleTrendsDetailActivity.this) {
						
						@Override
						public void onError(int errorCode, String msg) {
							closeProgress();

							int code = ApiHelper.parseErrorCode(msg);
							if (code == 2001) {
								resultCode = RESULT_OK;
								if (!mBean.MsgInfo.Liked) {
									playDiggAnimation();
									increaseLikeCount();
								} else {
									mDigg.setImageResource(R.drawable.trends_not_digg_big);
									decreaseLikeCount();
								}
								mBean.MsgInfo.Liked = !mBean.MsgInfo.Liked;
								digged = mBean.MsgInfo.Liked;
							} else {
								ToastUtils.show(CircleTrendsDetailActivity.this, ApiHelper.parseErrorDesc(msg));
							}
						}

						@Override
						public void onSuccess(JSONObject object) {
							closeProgress();

							// Shows the server's message text from the success response before
							// applying the toggle.
							ToastUtils.show(CircleTrendsDetailActivity.this, ApiHelper.getErrorMessage(object));
							resultCode = RESULT_OK;
							if (!mBean.MsgInfo.Liked) {
								// 播放点赞动画
								playDiggAnimation();
								increaseLikeCount();
							} else {
								mDigg.setImageResource(R.drawable.trends_not_digg_big);
								decreaseLikeCount();
							}
							mBean.MsgInfo.Liked = !mBean.MsgInfo.Liked;
							digged = mBean.MsgInfo.Liked;
							
						}
					}, !mBean.MsgInfo.Liked);

					showProgress(url, true);
				}
			});

			// Share gets a listener only for non-forwarded posts or forwards with ForwardStatus 1;
			// for other forwards this bind attaches no listener.
			if (!mBean.IsForward || mBean.ForwardStatus == 1) {
				mShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						ShareRequestParamsBean shareBean = new ShareRequestParamsBean();
						// The key defaults to A and switches to B for MsgType 1. A forward of
						// someone else's post, where ForwardStatus is 1, gets a forward logo for
						// the original MsgCode, and the key follows the original's MsgType.
						// Someone else's plain post gets a logo for its own MsgCode. The author's
						// plain post gets no custom item.
						String hashKey = ApiHelper.hashKeyUpperA;
						if (mBean.MsgType == 1) {
							hashKey = ApiHelper.hashKeyUpperB;
						}
						shareBean.msg_code = mBean.MsgInfo.MsgCode;

						// 不能转发自己的消息，自己的转发消息除外
						if (!mBean.IsMine || mBean.IsMine && mBean.IsForward) {
							// 是个转发消息
							if (mBean.IsForward) {
								if (mBean.ForwardStatus == 1 && !mBean.ForwardData.IsMine) {
									shareBean.customItem = ViewUtils2.createForwardMessageLogo(mBean.ForwardData.MsgInfo.MsgCode, CircleTrendsDetailActivity.this, false);
									hashKey = (mBean.ForwardData.MsgType == 1 ? ApiHelper.hashKeyUpperB : ApiHelper.hashKeyUpperA);
								}
							} else {
								// 如果不是自己的消息
								if (!mBean.IsMine) {
									shareBean.customItem = ViewUtils2.createForwardMessageLogo(mBean.MsgInfo.MsgCode, CircleTrendsDetailActivity.this, true);
								}
							}
						}

						ApiHelper.shareWithCallback(CircleTrendsDetailActivity.this, hashKey, 1010, shareBean, new ApiHelper.ShareCallback() {
							@Override
							public void onShared() {
								// Each completed share adds one locally, for example 3 becomes 4,
								// and marks the result as changed.
								resultCode = RESULT_OK;
								mBean.MsgInfo.ShareCount += 1;
								mShareNum.setText(String.valueOf(mBean.MsgInfo.ShareCount));
							}
						});

					}
				});
			}

		}
	}

	/**
	 * 点赞动画
	 */
	private GifDrawable diggGifDrawable;

	/**
	 * Swaps in the GIF resource and takes its drawable; an OutOfMemoryError while loading returns
	 * early with no animation or pop window, though the caller still changes the count. When the
	 * animation finishes, the drawable is stopped and the static liked icon is set. The pop window
	 * is sized to the GIF's duration and shown next to the like button before the GIF starts.
	 */
	private void playDiggAnimation() {
		try {
			mDigg.setImageResource(R.drawable.trends_digg_gif_big);
			diggGifDrawable = (GifDrawable) mDigg.getDrawable();
		} catch (OutOfMemoryError e) {
			return;
		}
		diggGifDrawable.reset();
		diggGifDrawable.addAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationCompleted() {
                if (diggGifDrawable != null){ diggGifDrawable.stop(); }
				mDigg.setImageResource(R.drawable.trends_digg_big);
			}
		});

		TrendsDiggPopWindow popWindow = new TrendsDiggPopWindow(getBaseContext());
		popWindow.setDraution(diggGifDrawable.getDuration());
		popWindow.setOnPlusListener(new TrendsDiggPopWindow.OnPlusListener() {
			@Override
			public void onPlus() {
				
			}
		});
		popWindow.show(divider, mDigg, ResourceUtils.getDimensionPixelSize(R.dimen.px10));

		diggGifDrawable.start();
	}

	private void showDeleteDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, R.string.trends_delete_desc, R.string.trends_delete_title);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.cancel();
			}
		});

		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				// Deletion is asynchronous; the dialog closes at once and the page only finishes
				// when the server reports success.
				deleteTrends();
				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * On success the server message is shown and the page finishes with resultIsDelete true, which
	 * forces RESULT_OK. On failure a toast shows the server text and the page stays open.
	 */
	private void deleteTrends() {
		if (mBean != null) {
			RequestParams params = new RequestParams();
			params.put("MsgCode", mBean.MsgInfo.MsgCode);
			String url = CircleApi.requestTrendsPage(this, params, new ApiRequestHandler<JSONObject>(this) {

				@Override
				public void onSuccess(JSONObject json) {
					closeProgressDialog();
					ToastUtils.show(CircleTrendsDetailActivity.this, ApiHelper.getErrorMessage(json));

					finishWithResult(true);
				}

				@Override
				public void onError(int errorCode, String msg) {
					closeProgressDialog();
					ToastUtils.show(CircleTrendsDetailActivity.this, ApiHelper.parseErrorDesc(msg));
				}
			});

			showProgress(url, false);
		}
	}

	/**
	 * A single report entry; choosing it opens the complaint page with this post's MsgCode passed
	 * as product_code. The menu drops down from the base class's rightImage.
	 */
	private void showMoreMenu() {
		PopupMenu menu = new PopupMenu(this);
		String menuItems[] = new String[1];
		menuItems[0] = ResourceUtils.getStringById(R.string.toolbar_complain);
		menu.addItems(menuItems);

		Integer menuResids[] = new Integer[1];
		menuResids[0] = R.drawable.trends_detail_report;
		menu.addIcons(menuResids);

		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(CircleTrendsDetailActivity.this, CircleComplainActivity.class);
				intent.putExtra("product_code", mBean.MsgInfo.MsgCode);
				startActivity(intent);
			}
		});

		menu.showAsDropDown(rightImage);
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Request 17 returns from posting a comment, and 8 from a profile page. For 3, a delete
		// result closes this page without setting a result; otherwise the labels and Liked are
		// taken from the returned bean when stateChanged is set, and mBean's count fields keep
		// their values. Request 18 adjusts comments by result code: 2 removes a row, 1 adds a
		// comment.
		switch (request) {
		case 17:
			if (result == RESULT_OK) {
				increaseCommentCount();
				commentAdapter.refresh();
			}
			
			break;
		
		case 3:
			if (result == RESULT_OK && data != null && commentAdapter != null){
				
				boolean delete = data.getBooleanExtra("tag_trends_have_been_deleted", false);
				if (delete){
					this.finish();
					return;
				}
				
				TrendsReturnBean returnBean = (TrendsReturnBean)data.getSerializableExtra("tag_personal_trends_return_bean");
				
				if (returnBean != null){
					if(returnBean.stateChanged){
						//数据
						mDiggNum.setText(String.valueOf(returnBean.resultDiggNum));
						mCommentNum.setText(String.valueOf(returnBean.resultCommentNum));
						mShareNum.setText(String.valueOf(returnBean.resultShareNum));
						mBean.MsgInfo.Liked = returnBean.resultIsDigg;
						//图标变化
						if (mBean.MsgInfo.Liked){
							mDigg.setImageResource(R.drawable.trends_detail_input_digged);
						}else{
							mDigg.setImageResource(R.drawable.trends_detail_input_digg);
						}
					}
					if (!mBean.IsMine) {
						mBean.IsFollowing = returnBean.focusState;
						updateFollowButton(mBean.IsFollowing);
					}
				}
			}
			break;
		case 8:
			if (result == RESULT_OK) {
				// Only 0 and 2 count as not following; any other value, including the -1 default,
				// is treated as following. For example, 1 hides the button.
				int stateCode = data.getIntExtra("follow_status", -1);
				if (stateCode == 0 || stateCode == 2) {
					following = false;
					updateFollowButton(following);
				} else {
					following = true;
					updateFollowButton(following);
				}
			}
			break;
		case 18:
			if (result  == 2){
				int position = data.getIntExtra("tag_position_in_list", -1);
				// A missing position (-1) skips both the count change and the row removal.
				if (position > -1){
					// 动态评论减1
					decreaseCommentCount();
					
					commentAdapter.removeItem(position);
					commentAdapter.notifyDataSetChanged();
				}
			}else if (result  == 1){
				increaseCommentCount();
				//刷新点评列表
				commentAdapter.refresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishWithResult so the caller receives the updated counts and follow
		// state.
		finishWithResult(false);
	}

	@OnClick({ R.id.left_view, R.id.right_image, R.id.circle_trends_head_icon, R.id.circle_trends_detail_name })
	public void onClick(View v) {
		// The name and the avatar both open the profile, but only after the detail has loaded.
		switch (v.getId()) {
		case R.id.left_view:
			finishWithResult(false);
			break;
		case R.id.circle_trends_detail_name:
		case R.id.circle_trends_head_icon:
			if (mBean != null) {
				openProfile(mBean);
			}
			break;
		case R.id.right_image:
			showMoreMenu();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in addHoverHeaderView is released before the base teardown.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * 增加评论数
	 */
	private void increaseCommentCount(){
		// The comment counters set resultCode themselves, unlike the like counters, whose callers
		// set it.
		resultCode = RESULT_OK;
		mBean.MsgInfo.CommentCount += 1;
		mCommentNum.setText(String.valueOf(mBean.MsgInfo.CommentCount));
	}
	
	/**
	 * 减少评论数
	 */
	private void decreaseCommentCount(){
		resultCode = RESULT_OK;
		// No lower bound is applied; 0 would display -1.
		mBean.MsgInfo.CommentCount -= 1;
		mCommentNum.setText(String.valueOf(mBean.MsgInfo.CommentCount));
	}
	
	/**
	 * 增加点赞数
	 */
	private void increaseLikeCount(){
		// Changes only the number and its label; the icon and the Liked flag are left to the
		// caller.
		mBean.MsgInfo.LikeCount += 1;
		mDiggNum.setText(String.valueOf(mBean.MsgInfo.LikeCount));
	}
	
	/**
	 * 减少点赞数
	 */
	private void decreaseLikeCount(){
		mBean.MsgInfo.LikeCount -= 1;
		mDiggNum.setText(String.valueOf(mBean.MsgInfo.LikeCount));
	}
	
	/**
	 * 刷新计数
	 */
	private void refreshCounts(){
		// Redraws all three counts and the like icon from mBean; used by onReceive after a
		// broadcast has updated the fields.
		if(mBean != null){
			mDiggNum.setText(String.valueOf(mBean.MsgInfo.LikeCount));
			mShareNum.setText(String.valueOf(mBean.MsgInfo.ShareCount));
			mCommentNum.setText(String.valueOf(mBean.MsgInfo.CommentCount));
			if (mBean.MsgInfo.Liked){
				mDigg.setImageResource(R.drawable.trends_digg_big);
			}
			else{
				mDigg.setImageResource(R.drawable.trends_not_digg_big);
			}
		}
	}

	@Override
	public void onReceive(int flag, TrendsReturnBean bean) {
		// Acts only when the detail is loaded and the broadcast's msgCode matches this post. The
		// flag argument is not read, and the counts and like state are overwritten with the
		// broadcast values before deciding whether to finish or redraw.
		if (mBean != null && bean != null && bean.msgCode == mBean.MsgInfo.MsgCode){
			mBean.MsgInfo.LikeCount = bean.resultDiggNum;
			mBean.MsgInfo.CommentCount = bean.resultCommentNum;
			mBean.MsgInfo.ShareCount = bean.resultShareNum;
			mBean.MsgInfo.Liked = bean.resultIsDigg;
			digged = mBean.MsgInfo.Liked;
			
			// Counts, the like state and finishing are all tied to a matching msgCode. Finishing
			// passes false, so this page's result does not report the delete.
			if (bean.resultIsDelete && bean.msgCode == mBean.MsgInfo.MsgCode){
				finishWithResult(false);
			}else{
				refreshCounts();
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
