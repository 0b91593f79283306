/*
 * Shows the first advert of one category's pull result with its organisation header, and lets the
 * user follow or unfollow that organisation and open the advert's detail. showPullAdvert reads the
 * category's cached pull or requests one through loadAdvertPull, which caches successful results.
 * showFirstAdvert then draws advert 0 and starts loadOrgInfo for its OrgCode. advertPull and
 * orgInfo are the shared state that clicks and activity results act on, and an OK result from the
 * detail screen drops advert 0 and re-reads the cache.
 */
package com.mm.advert.watch.picksilver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.AdvertApplication;
import com.mm.advert.watch.WatchNormalAdvertDetailActivity;
import com.mm.advert.watch.WatchPublicAdvertDetailActivity;
import com.mm.advert.watch.adverttemplate.OrgInfoBean;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.OrganizationDetailActivity;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.OrgLevelViewUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

import org.json.JSONObject;

/**
 * 挑银币广告主界面
 */
public class WatchAdvertMainFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String REQUEST_INFO_KEY = "request_info_key";
	@ViewInject(R.id.advert_content_linearlayout)
	private View mAdvertView;
	@ViewInject(R.id.no_advert_rl)
	private View mNoAdvertView;
	@ViewInject(R.id.merchant_icon)
	private ImageView mEnterpriseImg;
	@ViewInject(R.id.detail_adname_business)
	private TextView mEnterpriseName;
	@ViewInject(R.id.is_vip_img)
	private ImageView mEnterpriseIsVip;
	@ViewInject(R.id.is_direct_img)
	private ImageView mConsumerBankImg;
	@ViewInject(R.id.advert_img)
	private ImageView mImg;
	@ViewInject(R.id.focus_merchant)
	private Button mFocusMerchant;
	@ViewInject(R.id.goto_merchant_ll)
	private LinearLayout mLlGoToMerchant;
	@ViewInject(R.id.template_right_arrow)
	private ImageView mTemplateRightArrow;
	/**
	 * Set through setCategoryId; every request and cache call made by this page is keyed by it.
	 */
	private long categoryId;
	/**
	 * Pull result whose Adverts list works as a queue: index 0 is shown, and it is removed once
	 * the detail screen returns OK.
	 */
	private AdvertPullBean advertPull;
	private AdvertFragmentListener advertListener;
	/**
	 * Handle of the latest request, passed to showProgress so the progress display is tied to it.
	 */
	private String loadRequest;
	/**
	 * Null until an organisation load succeeds; the follow button and the merchant row do nothing
	 * while it is null.
	 */
	private OrgInfoBean orgInfo;

	/**
	 * On success the header is filled from the parsed OrgInfoBean; a null parse leaves the header
	 * as it was, and an error only closes progress.
	 */
	private void loadOrgInfo(long orgCode) {
		loadRequest = AdvertClassifyRepository.requestByOrgCode(getActivity(),
				orgCode, new ApiRequestHandler<JSONObject>(getActivity()) {

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						orgInfo = AdvertClassifyRepository
								.parseOrgInfo(response.toString());
						if (orgInfo == null) {
							return;
						}
						ImageLoader.getInstance(getActivity()).displayImage(orgInfo.OrgLogo,
								mEnterpriseImg,
								ImageUtils.buildDisplayOptions(3008));
						mEnterpriseName.setText(orgInfo.OrgName + "");
						// OrgType 3 puts the public-merchant icon in the VIP image slot instead of
						// a level badge.
						if (orgInfo.OrgType == 3) {
							// 公共商家,显示的是公共商家的标志
							mEnterpriseIsVip
									.setImageResource(R.drawable.publicadvert_merchant_icon);
						} else {
							OrgLevelViewUtils.showOrgLevel(orgInfo.OrgLevel,
									mEnterpriseName, mEnterpriseIsVip);
						}
						// The follow button is shown only when IsCanFollow is set, and its look is
						// taken from IsFollowing.
						if (orgInfo.IsCanFollow) {
							mFocusMerchant.setVisibility(View.VISIBLE);
							setIsFollowing(orgInfo.IsFollowing);
						} else {
							mFocusMerchant.setVisibility(View.GONE);
						}
						if (orgInfo.IsCb) {//是否消费银行
							mConsumerBankImg.setVisibility(View.VISIBLE);
							mConsumerBankImg
									.setImageResource(R.drawable.consume_bank_icon);
						} else {
							mConsumerBankImg.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(int statusCode, String message) {
						closeProgress();
					}

				});
		showProgress(loadRequest, false);
	}

	private void gotoOrgDetail(long orgCode) {
		Intent intent = new Intent(getActivity(),
				OrganizationDetailActivity.class);
		intent.putExtra("comefrom", 1);
		intent.putExtra("enterprise_id", orgCode);
		startActivity(intent);
	}

	/**
	 * 关注他人
	 */
	private void followOrg(final String secrityCodeString) {
		// Needs orgInfo to be non-null, which onClick checks before calling; the first attempt
		// passes null as the captcha text.
		SecFollowItemBean followItem = new SecFollowItemBean();
		followItem.UserCode = orgInfo.UserCode;
		followItem.FollowingType = 2;// 商家
		loadRequest = CircleApi.followSingleItem(context, followItem,
				secrityCodeString,new ApiRequestHandler<JSONObject>(context) {


					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						String msg = ResourceUtils.getFormattedString(
								R.string.bless_red_packet_focus,
								orgInfo.OrgName);
						ToastUtils.show(context, msg);
						// The local IsFollowing is flipped so the next click on the button calls
						// cancelFollow.
						orgInfo.IsFollowing = true;
						setIsFollowing(true);
					}

					@Override
					public void onError(int statusCode, String message) {
						closeProgress();
						// 需要输入验证码
						if (ApiHelper.parseErrorCode(message) == 4004) {
							// Error 4004 asks for a captcha: the dialog's confirm calls followOrg
							// again with the entered text, so each further 4004 opens a new
							// dialog, while empty input or cancel ends the attempt.
							String error=ApiHelper.parseErrorDesc(message);
									new CaptchaDialog(context, new CaptchaDialog.CaptchaCallback() {                     
			                            @Override
			                            public void onConfirm(String text) {
			                                if (!TextUtils.isEmpty(text)) {
			                                    followOrg(text);
			                                }
			                            }
			                            
			                            @Override
			                            public void onCancel() {
			                            }
			                        }, R.string.trends_focus_dialog_title, error,R.string.cancel,R.string.sure).show();

						} else {
							ToastUtils.show(context,
									ApiHelper.parseErrorDesc(message));
						}
					}
				});
		showProgress(loadRequest, false);
	}

	/**
	 * Only restyles the button's text, colour and left icon; orgInfo is not touched here.
	 */
	public void setIsFollowing(boolean isFollowing) {
		if (isFollowing) {
			mFocusMerchant.setText("" + ResourceUtils.getStringById(R.string.cancle_focus_merchant));
			mFocusMerchant.setTextColor(ResourceUtils
					.getColor(R.color.red_font));
			mFocusMerchant.setCompoundDrawablesWithIntrinsicBounds(
					ResourceUtils
							.getDrawable(R.drawable.advert_template_cancel_focus_icon),
					null, null, null);
		} else {
			mFocusMerchant.setText("" + ResourceUtils.getStringById(R.string.focus_merchant));
			mFocusMerchant.setTextColor(ResourceUtils
					.getColor(R.color.guid_agree_des_text));
			mFocusMerchant.setCompoundDrawablesWithIntrinsicBounds(
					ResourceUtils.getDrawable(R.drawable.advert_template_focus_icon),
					null, null, null);
		}
	}

	private void gotoBusinessDetail(long businessCode) {
		Intent intent = new Intent(getActivity(), BusinessDetailActivity.class);
		intent.putExtra("comefrom", 1);
		intent.putExtra("shop_id", businessCode);
		startActivity(intent);
	}

	/**
	 * 加载广告推荐
	 */
	private void loadAdvertPull() {
		// onLoadStart fires before the request, while onLoadFinished is called only from
		// onSuccess.
		if (advertListener != null) {
			advertListener.onLoadStart(categoryId);
		}
		loadRequest = AdvertClassifyRepository.requestByCategory(getActivity(),
				categoryId, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						advertPull = AdvertClassifyRepository
								.parseAdvertPull(response.toString());
						// A null parse or missing list shows the failed view with a retry; a
						// present but empty list skips it, and showFirstAdvert shows the no-advert
						// view instead.
						if (advertPull == null || advertPull.Adverts == null) {
							showFailedView(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									loadAdvertPull();
								}
							});
						}
						// A parsed response with an advert list is cached under categoryId for
						// advertPull.CacheTime. Showing the first advert also starts the
						// organisation load for it.
						if (advertPull != null && advertPull.Adverts != null) {
							showFirstAdvert();
							AdvertApplication application = (AdvertApplication) getActivity()
									.getApplication();
							application.getAdvertPullCacheManager().saveCache(
									categoryId, response.toString(),
									advertPull.CacheTime);
						}
						if (advertListener != null) {
							advertListener.onLoadFinished(categoryId);
						}
					}

					@Override
					public void onError(int statusCode, String message) {
						closeProgress();
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadAdvertPull();
							}
						});
					}

				});
		showProgress(loadRequest, false);
	}

	/**
	 * 刷新当前所有的View
	 */
	private void refreshAdvert() {
		showFirstAdvert();
	}

	/**
	 * A null or empty list switches to the no-advert view and stops, so no organisation is
	 * requested.
	 */
	private void showFirstAdvert() {
		if (advertPull == null || advertPull.Adverts == null
				|| advertPull.Adverts.size() <= 0) {
			showNoAdvertView(true);
			return;
		}
		showNoAdvertView(false);
		ImageLoader.getInstance(getActivity()).displayImage(advertPull.Adverts.get(0).PictureUrl,
				mImg, ImageUtils.buildDisplayOptions(3055));
		loadOrgInfo(advertPull.Adverts.get(0).OrgCode);
	}

	private void showNoAdvertView(boolean isShow) {
		if (isShow) {
			mNoAdvertView.setVisibility(View.VISIBLE);
			mAdvertView.setVisibility(View.GONE);
			return;
		}
		mAdvertView.setVisibility(View.VISIBLE);
		mNoAdvertView.setVisibility(View.GONE);
	}

	/**
	 * 取消关注
	 */
	private void cancelFollow() {
		// Like followOrg, relies on orgInfo being set; on success IsFollowing becomes false so the
		// next click follows again.
		loadRequest = CircleApi.unfollow(context, orgInfo.UserCode,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						String msg = ResourceUtils.getFormattedString(
								R.string.bless_red_packet_cancel_focus,
								orgInfo.OrgName);
						ToastUtils.show(context, msg);
						orgInfo.IsFollowing = false;
						setIsFollowing(false);
					}

					@Override
					public void onError(int statusCode, String message) {
						closeProgress();
						ToastUtils.show(context,
								ApiHelper.parseErrorDesc(message));
					}
				});
		showProgress(loadRequest, false);

	}

	/**
	 * Wraps the pull as the Data of a BaseResponseBean before serialising; returns null if Gson
	 * throws.
	 */
	private String toJson(AdvertPullBean advertPull) {
		BaseResponseBean<AdvertPullBean> response = new BaseResponseBean<AdvertPullBean>();
		response.Data = advertPull;
		Gson gson = new Gson();
		String json = null;
		try {
			json = gson.toJson(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * With three adverts, advert 0 is dropped and the two left are written back to the cache; with
	 * one, the list empties and the category's cache entry is removed. showPullAdvert then redraws
	 * from the cache, or from the server when the cache manager gives back null.
	 */
	private void removeCurrentAdvert() {
		if (advertPull != null && advertPull.Adverts != null) {
			if (advertPull.Adverts.size() > 0) {
				advertPull.Adverts.remove(0);
			}
			if (advertPull.Adverts.size() > 0) {
				AdvertApplication application = (AdvertApplication) getActivity()
						.getApplication();
				application.getAdvertPullCacheManager().updateCacheInfo(categoryId,
						toJson(advertPull), -1);
			} else {
				AdvertApplication application = (AdvertApplication) getActivity()
						.getApplication();
				application.getAdvertPullCacheManager().removeCache(categoryId);
			}
		}
		showPullAdvert();
	}

	public static final int RESULT_CLEAR_RE_PULL_CODE = 2016;// 返回该状态码时清除缓存并重新请求广告
	public static final int RESULT_CHANGE_FOCUS = 2017;// 返回该状态码时重新加载商家信息
	/**
	 * Request code for both detail activities started in gotoAdvertDetail; onActivityResult
	 * ignores any other code.
	 */
	public static final int DTAIL_CODE = 104;

	@Override
	public View getContainerView() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_watch_advert_main, null);
		if (v != null) {
			ViewUtils.inject(this, v);
		}
		return v;
	}

	@Override
	public void initData() {
		mImg.setOnClickListener(this);
		mLlGoToMerchant.setOnClickListener(this);
		mFocusMerchant.setOnClickListener(this);
		mFocusMerchant.setVisibility(View.GONE);
		mTemplateRightArrow.setVisibility(View.GONE);
		ImageLoader.getInstance(getActivity()).displayImage(null, mImg,
				ImageUtils.buildDisplayOptions(3055));
		// Bundle.getBoolean gives false for a missing key, so a fragment with arguments but no
		// true flag loads nothing, while one with no arguments at all loads.
		if (getArguments() != null && getArguments().getBoolean(REQUEST_INFO_KEY)) {
			showPullAdvert();
		} else if(getArguments() == null) {
			showPullAdvert();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DTAIL_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Other result codes, and RESULT_CHANGE_FOCUS while orgInfo is null, change
				// nothing.
				removeCurrentAdvert();
			} else if (resultCode == RESULT_CLEAR_RE_PULL_CODE) {
				AdvertApplication application = (AdvertApplication) getActivity()
						.getApplication();
				application.getAdvertPullCacheManager().removeCache(categoryId);
				showPullAdvert();
			}else if(resultCode == RESULT_CHANGE_FOCUS&&orgInfo!=null)//更新是否关注过该商家
			 {
				loadOrgInfo(orgInfo.OrgCode);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_merchant_ll:
			if (orgInfo == null) {
				return;
			}
			// Same OrgType 3 test as the header: public merchants open the organisation detail,
			// all others the business detail, both given OrgCode.
			if (orgInfo.OrgType == 3)//公共商家
			{
				gotoOrgDetail(orgInfo.OrgCode);
			}else {
				gotoBusinessDetail(orgInfo.OrgCode);
			}
			break;
		case R.id.advert_img:
			gotoAdvertDetail();
			break;
		case R.id.focus_merchant:
			if (orgInfo == null) {
				return;
			}
			if (orgInfo.IsFollowing) {
				cancelFollow();
			} else {
				followOrg(null);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance(getActivity()).release();
		super.onDestroy();
	}

	/**
	 * Public so the pager controller can open the current page's detail; does nothing without a
	 * first advert.
	 */
	public void gotoAdvertDetail() {
		if (advertPull == null || advertPull.Adverts == null
				|| advertPull.Adverts.size() <= 0
				|| advertPull.Adverts.get(0) == null) {
			return;
		}
		AdvertPullBean.AdvertSummaryBean advert = advertPull.Adverts.get(0);
		// Types 1 and 2 open the normal detail with look_type 20, type 3 the public detail with
		// 30, and any other type opens nothing; each passes throw code, advert code and
		// categoryId.
		switch (advert.Type) {
		case 1:
		case 2:
			Intent intent = new Intent(context,
					WatchNormalAdvertDetailActivity.class);
			intent.putExtra("throw_code", advert.ThrowCode);
			intent.putExtra("advert_code", advert.AdvertCode);
			intent.putExtra("advert_category", categoryId);
			intent.putExtra("come_from", 1);	
			intent.putExtra("look_type", 20);
			startActivityForResult(intent, DTAIL_CODE);
			break;
		case 3:
			Intent detailIntent = new Intent(context,
					WatchPublicAdvertDetailActivity.class);
			detailIntent.putExtra("throw_code", advert.ThrowCode);
			detailIntent.putExtra("advert_code", advert.AdvertCode);
			detailIntent.putExtra("advert_category", categoryId);
			detailIntent.putExtra("come_from", 1);	
			detailIntent.putExtra("look_type", 30);
			startActivityForResult(detailIntent, DTAIL_CODE);
			break;
		}
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setOnAdvertLoadFinishListener(
			AdvertFragmentListener advertListener) {
		this.advertListener = advertListener;
	}

	public void showPullAdvert() {
		String json = null;
		// When Sex is above zero and differs from Gender, this category's cache is dropped and
		// json stays null, forcing a fresh pull; Sex 1 with Gender 2 fetches, while Sex 0 reads
		// the cache.
		if (AppConfig.loginBean.Sex > 0
				&& AppConfig.loginBean.Sex != AppConfig.loginBean.Gender) {
			AdvertApplication application = (AdvertApplication)
					getActivity().getApplication();
			application.getAdvertPullCacheManager().removeCache(categoryId);
		} else {
			AdvertApplication application = (AdvertApplication) getActivity()
					.getApplication();
			json = application.getAdvertPullCacheManager().getCacheInfo(categoryId);
		}
		if (json == null) {
			loadAdvertPull();
		} else {
			advertPull = AdvertClassifyRepository.parseAdvertPull(json);
			// Cached json that does not parse into a list shows the failed view, whose retry goes
			// to the server rather than back to the cache.
			if (advertPull == null || advertPull.Adverts == null) {
				showFailedView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadAdvertPull();
					}
				});
			} else {
				refreshAdvert();
			}
		}
	}

	/**
	 * Implemented by AdvertPagerController, which relays both events to its own
	 * AdvertLoadCallback.
	 */
	public interface AdvertFragmentListener {
		public void onLoadFinished(long categoryId);

		public void onLoadStart(long categoryId);
	}

}
