/*
 * Shows one store product, either the silver type (the default) or the other type when the intent
 * says so. The product is fetched by the id in the intent, bound into the price, count, merchant,
 * banner and exchange-place views and handed to the description fragment, and each successful load
 * is saved to browse history. The loaded bean in productDetail is the shared state that the
 * consult, favorite, merchant, exchange and share actions read. addViewIntoContent must read the
 * intent flags before it sets the price labels and loads the product, because both depend on
 * silverType. A successful return from the exchange confirmation screen reloads the whole page.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.NameAuthActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.collectads.AdvertCollectActivity;
import com.mm.advert.watch.store.mine.ProductHistoryActivity;
import com.mm.advert.watch.store.mine.ProductHistoryDao;
import com.mm.advert.watch.store.mine.ProductHistoryItemBean;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.common.banner.BannerBean;
import com.mz.platform.common.banner.ImageBannerAdapter;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.StatisticsUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.OrgLevelViewUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * productDetail stays null until the first successful load, so each user action guards against
 * null before reading it; the intent flags are read once and never change afterwards.
 */
public class SilverProductDetailActivity extends BaseActivity {

	/**
	 * Boolean extra; true (also the default) picks the silver endpoint, the plain integral price
	 * and the silver share, consult and history codes, while false picks the two-part price and
	 * the limit checks.
	 */
	public final static String SILVER_TYPE_KEY = "silver_type_key";

	/**
	 * Long extra; if it is missing, the -1 default makes loadProductDetail send nothing, and the
	 * screen stays unfilled.
	 */
	public final static String PRODUCT_ID_KEY = "product_id_key";

	/**
	 * When true, binding disables the favorite and exchange buttons instead of drawing the
	 * favorite state.
	 */
	public static final String IS_FROM_CONSULT = "is_from_consult";

	/**
	 * When true, a failed load closes the screen instead of offering the retry view.
	 */
	public static final String IS_FROM_PUSH = "is_from_push";

	public static final String EXCHANGE_NUMBER = "exchange_number";

	/**
	 * Used for the exchange confirmation screen; onActivityResult reloads only for this code
	 * together with RESULT_OK.
	 */
	public static final int PRODUCT_BUY_REQUEST_CODE = 101;

	@ViewInject(R.id.shop_banner)
	private ScrollerViewPager mScrollPager;

	@ViewInject(R.id.shop_banner_point)
	private PointIndicateView mIndicate;

	@ViewInject(R.id.product_name)
	private TextView mProductName;

	@ViewInject(R.id.silver_price_des)
	private TextView mPriceDes;

	@ViewInject(R.id.silver_price)
	private TextView mSilverPrice;

	@ViewInject(R.id.real_price_des)
	private TextView mRealPriceDes;

	@ViewInject(R.id.merchant_price)
	private TextView mMerchantPrice;

	@ViewInject(R.id.post_exchange_mail_price)
	private TextView mMailPrice;

	@ViewInject(R.id.post_exchange_mail_tip)
	private TextView mMailTip;

	@ViewInject(R.id.post_exchange_tip)
	private RelativeLayout mPostExchangeTip;

	@ViewInject(R.id.site_exchange_tip)
	private TextView mSiteExchangeTip;

	@ViewInject(R.id.merchant_icon)
	private ImageView mMerchantLogo;

	@ViewInject(R.id.merchant_name)
	private TextView mMerchantName;

	@ViewInject(R.id.is_cb_img)
	private ImageView mIsCb;

	@ViewInject(R.id.is_bad_img)
	private ImageView mIsBad;

	@ViewInject(R.id.is_vip_img)
	private ImageView mIsVip;

	@ViewInject(R.id.available_exchange_num)
	private TextView mAvailableExchangeNum;

	@ViewInject(R.id.upcoming_product_num)
	private TextView mUpcomingProductNum;

	@ViewInject(R.id.exchanged_product_num)
	private TextView mExchangedProductNum;

	/**
	 * Also serves as an in-flight lock: toggleFavorite disables it and both request callbacks
	 * enable it again.
	 */
	@ViewInject(R.id.collect_cb)
	private Button mFavoriteBtn;

	@ViewInject(R.id.exchange_now)
	private Button mBtnExchange;

	/**
	 * Rebuilt from scratch on every bind by bindExchangePlaces.
	 */
	@ViewInject(R.id.exchange_place_container)
	private LinearLayout mExchangePlaceContainer;

	/**
	 * Hidden as a whole when the product has no exchange addresses.
	 */
	@ViewInject(R.id.exchange_place_all)
	private LinearLayout mExchangePlaceAll;

	@ViewInject(R.id.product_merchant)
	private TextView mProductMerchant;
	
	private boolean fromConsult = false;
	
	private boolean fromPush = false;

	private boolean silverType = true;

	/**
	 * -1 is the "no product" sentinel checked before any request is sent.
	 */
	private long productId = -1;
	
	/**
	 * Starts from the server's IsCollect on each bind, is flipped locally after each successful
	 * toggle, and decides whether the next toggle adds or removes.
	 */
	private boolean isCollected = false;

	/**
	 * fragment
	 */
	private SilverDesTabFragment desTabFragment;

	/**
	 * 商品信息
	 */
	private SilverProductDetailBean productDetail;

	/**
	 * Rebuilt on every bind and forwarded as-is to the exchange confirmation screen.
	 */
	private ArrayList<BannerBean> bannerList;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_silver_product_detail);
		setRightDrawable(R.drawable.more_selector);

		Intent intent = getIntent();
		if (null != intent) {
			productId = IntentUtils.getLongExtra(intent, PRODUCT_ID_KEY, -1L);
			fromConsult = intent.getBooleanExtra(IS_FROM_CONSULT, false);
			silverType = intent.getBooleanExtra(SILVER_TYPE_KEY, true);
			fromPush = intent.getBooleanExtra(IS_FROM_PUSH, false);
		}

		// bindProductDetail calls this fragment without a null check, so the layout must contain a
		// SilverDesTabFragment with this id.
		desTabFragment = (SilverDesTabFragment) getSupportFragmentManager().findFragmentById(R.id.product_des);

		// 处理价格显示
		initPriceViews();

		// The price labels set just above already match silverType while this request is running.
		loadProductDetail();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed exchange keeps the current data; only RESULT_OK triggers a fresh
		// load to update the counts.
		if (requestCode == PRODUCT_BUY_REQUEST_CODE && resultCode == RESULT_OK) {
			loadProductDetail();
		}
	}

	/**
	 * Parses the whole response as an envelope and returns only its Data. If Gson throws, the
	 * exception is printed and Data of the pre-built empty envelope is returned.
	 */
	private SilverProductDetailBean parseDetailBean(String s) {
		BaseResponseBean<SilverProductDetailBean> response = new BaseResponseBean<SilverProductDetailBean>();
		try {
			response = new Gson().fromJson(s, new TypeToken<BaseResponseBean<SilverProductDetailBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response.Data;
	}

	/**
	 * Posts the product code to one of two endpoints, chosen by silverType, while a progress
	 * indicator is shown. On success it binds the bean and writes a history entry; on failure it
	 * either closes the screen or shows a retry view.
	 */
	private void loadProductDetail() {
		if (productId != -1) {
			RequestParams params = new RequestParams();
			params.put("ProductCode", productId);

			String url = ApiUrls.PRODUCT_DETAIL_URL;
			if (silverType) {
				url = ApiUrls.SILVER_PRODUCT_DETAIL_URL;
			}
			showProgress(RequestManager.getInstance(this).post(url, params, new ApiRequestHandler<JSONObject>(this) {
				@Override
				public void onError(int code, String s) {
					closeProgress();
					// A screen opened from a push has no retry path; it simply closes.
					if (fromPush) {
						finish();
					} else {
						// The server's error text is toasted only for code 200; other codes go
						// straight to the retry view.
						if (code == 200) {
							ToastUtils.show(SilverProductDetailActivity.this, ApiHelper.parseErrorDesc(s));
						}

						// The retry view calls this same method again, so the endpoint and product
						// code stay the same.
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadProductDetail();
							}
						});
					}
				}

				@Override
				public void onSuccess(JSONObject response) {
					closeProgress();
					SilverProductDetailBean productDetailBean = parseDetailBean(response.toString());
					// With no parsable Data, nothing is bound and no history entry is written, so
					// the screen keeps its previous content.
					if (null != productDetailBean) {
						bindProductDetail(productDetailBean);

						// save history
						ProductHistoryItemBean historyBean = new ProductHistoryItemBean();
						historyBean.Time = System.currentTimeMillis();
						historyBean.ProductId = productDetailBean.ProductCode;
						historyBean.ProductName = productDetailBean.Name;
						// History type is 1 for silver products and 3 otherwise.
						historyBean.ProductType = silverType ? 1 : 3;

						// The first picture becomes the history thumbnail; with no pictures, the
						// entry is stored with a null URL.
						String pictureUrl = null;
						if (null != productDetailBean.Pictures && productDetailBean.Pictures.size() > 0) {
							pictureUrl = productDetailBean.Pictures.get(0).PictureUrl;
						}
						historyBean.PictureUrl = pictureUrl;

						ProductHistoryDao.saveHistory(SilverProductDetailActivity.this, historyBean);
					}

				}

			}), false);
		}
	}

	/**
	 * Copies the bean into productDetail and fills every data-driven view. It is called on each
	 * successful load, including reloads after an exchange, so each view is set again from the new
	 * bean.
	 */
	private void bindProductDetail(SilverProductDetailBean bean) {
		if (bean != null) {
			productDetail = bean;
			// Resetting from the server here means a reload discards any local favorite flip in
			// favor of the server value.
			isCollected = productDetail.IsCollect;
			// 设置商品名称
			setTitle(productDetail.Name);
			mProductName.setText(productDetail.Name);

			// 商品图片
			bannerList = new ArrayList<BannerBean>();
			if (null != productDetail.Pictures) {
				for (PictureBean picture : productDetail.Pictures) {
					BannerBean mallbean = new BannerBean();
					mallbean.Image = picture.PictureUrl;
					bannerList.add(mallbean);
				}
			}

			// Without pictures the banner is not set up, so after a reload any adapter from an
			// earlier bind stays in place.
			if (bannerList.size() > 0) {
				setupBanner(bannerList);
			}

			// For silver, the main price is UnitIntegral as a plain number and the merchant price
			// is UnitPrice with 2 decimals. Otherwise FirstPrice is cast to long and formatted
			// together with SecondPrice.
			if (silverType) {
				mSilverPrice.setText(String.valueOf(bean.UnitIntegral));
				String merchantPrice = ResourceUtils.getFormattedString(R.string.product_detail_merchant_price,
						NumberFormatter.format(bean.UnitPrice, 2));
				mMerchantPrice.setText(merchantPrice);
			} else {
				mSilverPrice.setText(NumberFormatter.format(bean.SecondPrice, (long) bean.FirstPrice));
				mMerchantPrice.setText(NumberFormatter.format(bean.UnitPrice));
			}

			String mailPrice = ResourceUtils.getFormattedString(R.string.mail_price, NumberFormatter.format(bean.Postage, 2));
			mMailPrice.setText(mailPrice);

			// ExchangeType 0 shows both the post and site tips, 2 only the post tip and 1 only the
			// site tip; any other value hides both.
			mPostExchangeTip.setVisibility(bean.ExchangeType == 2 || bean.ExchangeType == 0 ? View.VISIBLE : View.GONE);

			mSiteExchangeTip.setVisibility(bean.ExchangeType == 1 || bean.ExchangeType == 0 ? View.VISIBLE : View.GONE);

			// 兑换数量
			mAvailableExchangeNum.setText(String.valueOf(productDetail.ExchangeableCount));
			mUpcomingProductNum.setText(String.valueOf(productDetail.RemainExchangeCount));
			mExchangedProductNum.setText(String.valueOf(productDetail.ExchangedCount));

			// 商户信息
			if (productDetail.EnterpriseInfo != null) {
				ImageLoader.getInstance(this).displayImage(productDetail.EnterpriseInfo.LogoUrl, mMerchantLogo,
						ImageUtils.buildDisplayOptions(3008));

				// With an empty merchant name, the name, VIP level and "merchant:" line are all
				// left as they were.
				if (!TextUtils.isEmpty(productDetail.EnterpriseInfo.Name)) {
					mMerchantName.setText(productDetail.EnterpriseInfo.Name);
					OrgLevelViewUtils.showOrgLevel(productDetail.EnterpriseInfo.OrgVipLevel, mMerchantName, mIsVip);

					mProductMerchant.setText(ResourceUtils.getStringById(R.string.product_detail_merchant) + productDetail.EnterpriseInfo.Name);
				}

				// Each badge's visibility is set on every bind, so a reload can hide a badge shown
				// earlier.
				if (productDetail.EnterpriseInfo.IsCb) {
					mIsCb.setVisibility(View.VISIBLE);
				} else {
					mIsCb.setVisibility(View.GONE);
				}

				if (productDetail.EnterpriseInfo.IsBad) {
					mIsBad.setVisibility(View.VISIBLE);
				} else {
					mIsBad.setVisibility(View.GONE);
				}
			}

			desTabFragment.setDetailInfo(productDetail);

			// 绑定兑奖地点
			bindExchangePlaces();

			// Consult mode leaves the favorite button with its layout look because
			// updateFavoriteView is skipped.
			if (fromConsult) {
				mFavoriteBtn.setEnabled(false);
				mBtnExchange.setEnabled(false);
			} else {
				updateFavoriteView();
			}
		}
	}

	/**
	 * Shows the server description with a positive button whose label depends on the code, and the
	 * label then decides what the button opens. For example, code 2022 gives upgrade_vip, which
	 * opens UserVipActivity, and 2023 opens AdvertCollectActivity. Codes 2020 and 2024, which
	 * toggleFavorite also routes here, get the ok label, which only dismisses.
	 */
	private void showCodeDialog(String desc, final int code) {

		final ConfirmDialog dialog = new ConfirmDialog(this, desc, -1);

		// codes other than 2021-2023 get the plain ok label
		int resourceId = R.string.ok;
		if (code == 2021) {
			resourceId = R.string.open_vip;
		} else if (code == 2022) {
			resourceId = R.string.upgrade_vip;
		} else if (code == 2023) {
			resourceId = R.string.watchadvertdetailactivity_tip10;
		}

		// A final copy so the anonymous listener can compare the chosen label.
		final int tipRes = resourceId;
		dialog.setPositiveButton(resourceId, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				if (tipRes == R.string.open_vip || tipRes == R.string.upgrade_vip) {
					Intent i = new Intent(SilverProductDetailActivity.this, UserVipActivity.class);
					startActivity(i);
				} else if (tipRes == R.string.watchadvertdetailactivity_tip10) {
					Intent intent = new Intent(SilverProductDetailActivity.this, AdvertCollectActivity.class);
					startActivity(intent);
				}
			}
		});

		// The negative button also reads ok and only dismisses.
		dialog.setNegativeButton(R.string.ok, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Binds the banner adapter and the dot indicator to the same list size, with the dots starting
	 * at page 0, and starts auto-scrolling. onPause and onDestroy stop the scroll and onResume
	 * starts it again.
	 */
	private void setupBanner(ArrayList<BannerBean> beans) {
		if (beans == null || beans.size() < 1) {
			return;
		}

		ImageBannerAdapter bannerAdapter = new ImageBannerAdapter(this, beans, 3011);
		mScrollPager.setAdapter(bannerAdapter);
		// The page-change callbacks are required by bindViewPager but do nothing here.
		mIndicate.bindViewPager(mScrollPager, beans.size(), 0, true, new PointIndicateView.PageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mScrollPager.startAutoScroll();
	}

	/**
	 * Turns the day numbers 1 to 7 into localized Monday to Sunday names, joins them with commas,
	 * then appends a space and ExchangeTime. For example, days [1, 3] with time "9:00-18:00" give
	 * "Monday,Wednesday 9:00-18:00" in the English strings. With a null or empty day list, the
	 * result is ExchangeTime alone.
	 */
	private String formatExchangeTime(ExchangePlaceBean bean) {
		StringBuilder time = new StringBuilder("");

		if (bean.ExchangeDay != null) {

			try {
				List<Integer> days = bean.ExchangeDay;
				String dayStrings[] = new String[days.size()];
				for (int i = 0; i < days.size(); i++) {
					int day = days.get(i);
					switch (day) {
					case 1:
						dayStrings[i] = ResourceUtils.getStringById(R.string.monday);
						break;
					case 2:
						dayStrings[i] = ResourceUtils.getStringById(R.string.tuesday);
						break;
					case 3:
						dayStrings[i] = ResourceUtils.getStringById(R.string.wendnesday);
						break;
					case 4:
						dayStrings[i] = ResourceUtils.getStringById(R.string.thursday);
						break;
					case 5:
						dayStrings[i] = ResourceUtils.getStringById(R.string.firday);
						break;
					case 6:
						dayStrings[i] = ResourceUtils.getStringById(R.string.saturday);
						break;
					case 7:
						dayStrings[i] = ResourceUtils.getStringById(R.string.sunday);
						break;
					default:
						break;
					}
				}

				for (int i = 0; i < dayStrings.length; i++) {
					time.append(dayStrings[i]);
					if (i < dayStrings.length - 1) {
						time.append(",");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The separating space is added only when some day text was produced.
		if (!TextUtils.isEmpty(time.toString())) {
			time.append(" ");
		}
		time.append(bean.ExchangeTime);

		return time.toString();
	}

	/**
	 * Opens the map screen in location-only mode, centered on the place's coordinates, with its
	 * name as the address.
	 */
	private void openExchangeMap(ExchangePlaceBean bean) {
		AreaBean areaBean = new AreaBean();
		areaBean.LocationType = 2;
		areaBean.Lat = bean.Lat;
		areaBean.Lng = bean.Lng;
		areaBean.DetailAddress = bean.LocationName;

		Intent intent = new Intent(SilverProductDetailActivity.this, MapSelectActivity.class);
		if (areaBean != null) {
			intent.putExtra("mapDataKey", areaBean);
		}
		intent.putExtra("mapTypeKey", MapSelectActivity.TYPE_LOCATION_ONLY);
		intent.putExtra("mapViewPosition", true);
		startActivity(intent);
	}

	/**
	 * The dial dialog is given the place's number as stored, with no checking here.
	 */
	private void callExchangePlace(ExchangePlaceBean bean) {
		PhoneDialer.showDialDialog(this, bean.Tel, -1);
	}

	/**
	 * Renders one row per non-null exchange address, with a divider before every row except index
	 * 0. Each row's map and phone icons are wired to that row's place. The container is cleared
	 * first so that reloads do not stack duplicate rows.
	 */
	private void bindExchangePlaces() {
		if (productDetail != null && productDetail.ProductExchangeAddress != null && productDetail.ProductExchangeAddress.size() > 0) {

			mExchangePlaceContainer.removeAllViews();
			// Copying into an array lets each row's listeners capture their own final place.
			final ExchangePlaceBean[] places = productDetail.ProductExchangeAddress.toArray(new ExchangePlaceBean[] {});
			int count = places.length;

			for (int i = 0; i < count; i++) {
				final ExchangePlaceBean place = places[i];
				if (place == null)
					continue;

				if (i != 0) {
					View divider = View.inflate(this, R.layout.layout_exchange_place_divider, null);
					mExchangePlaceContainer.addView(divider);
				}

				View item = View.inflate(this, R.layout.layout_exchange_place_info, null);

				((TextView) item.findViewById(R.id.tel_number)).setText(place.Tel);

				((ImageView) item.findViewById(R.id.location)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openExchangeMap(place);
					}
				});

				((ImageView) item.findViewById(R.id.tel)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callExchangePlace(place);
					}
				});

				((TextView) item.findViewById(R.id.tv_step_two_silver_follow_me)).setText(place.LocationName);
				((TextView) item.findViewById(R.id.exchange_time)).setText(formatExchangeTime(place));

				mExchangePlaceContainer.addView(item);
			}
		} else {
			mExchangePlaceAll.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化价格显示控件
	 */
	private void initPriceViews() {
		// The labels depend only on silverType, so they are set once before any data arrives. For
		// the non-silver type, the mail price text is cleared until bind fills it, and the mail
		// tip is always hidden.
		if (silverType) {
			mPriceDes.setText(R.string.business_detail_dollar_required_silver);
			mRealPriceDes.setText(R.string.product_merchant_price);

		} else {
			mPriceDes.setText(R.string.value_with_empty);
			mRealPriceDes.setText(R.string.official_price);
			mMailPrice.setText("");
		}
		mMailTip.setVisibility(View.GONE);
	}

	private double getPrice() {
		// Before any load the price is 0, which checkExchangeAuth treats as below its 100
		// threshold.
		if (productDetail == null)
			return 0.0d;

		// FirstPrice is divided by 100, and the non-silver type adds SecondPrice. For example,
		// FirstPrice 25000 with SecondPrice 30 gives 250 for silver and 280 for the other type.
		if (silverType) {
			return productDetail.FirstPrice / 100d;
		} else {
			return productDetail.FirstPrice / 100d + productDetail.SecondPrice;
		}
	}

	/**
	 * 检查用户权限
	 */
	private void checkExchangeAuth() {
		// This returns only when the verify dialog was shown and the user is also a temporary
		// user; in every other case the checks go on.
		if (PermissionBusiness.showVerifyDialogWithIds(SilverProductDetailActivity.this, 3,
				new int[] { 0, R.string.phone_verify_tip, 0 })
				&& PermissionBusiness.isTempUser()) {
			return;
		}

		// A price under 100, or IdentityStatus 1, goes straight to exchange. IdentityStatus 3 only
		// gets a toast, and anything else gets the name-verification dialog. For example, price
		// 280 with IdentityStatus 0 shows the dialog.
		if (getPrice() < 100 || (AppConfig.loginBean != null && AppConfig.loginBean.IdentityStatus == 1)) {
			goToExchange();

		} else if (AppConfig.loginBean != null && AppConfig.loginBean.IdentityStatus == 3) {
			ToastUtils.show(this, R.string.red_packet_consult_tip2);
		} else {
			final ConfirmDialog dialog = new ConfirmDialog(this, R.string.name_verify_tip, R.string.name_auth);
			dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});

			dialog.setPositiveButton(R.string.verify_now, new ConfirmDialog.ButtonListener() {
				@Override
				public void onClick() {
					dialog.dismiss();
					startActivity(new Intent(SilverProductDetailActivity.this, NameAuthActivity.class));
				}
			});
			dialog.show();
		}
	}

	private void startConsult() {
		// Stops when the verify dialog is shown, and also before any product is loaded.
		if (PermissionBusiness.showVerifyDialog(this, 3))
			return;

		if (productDetail == null)
			return;

		// Consulting is allowed for IdentityStatus 1 or EnterpriseStatus 4; status 3 gets a toast
		// and everyone else the verification prompt.
		if (AppConfig.loginBean != null && (AppConfig.loginBean.IdentityStatus == 1 || AppConfig.loginBean.EnterpriseStatus == 4)) {
			Intent intent = new Intent(this, ProductConsultActivity.class);
			intent.putExtra("org_code_key", productDetail.OrgCode);
			intent.putExtra("product_code_key", productDetail.ProductCode);
			intent.putExtra("extendid_key", 0);
			// type_key is sent only when merchant info is present: 4 for silver and 6 otherwise.
			if (null != productDetail.EnterpriseInfo) {
				int consultType = 4;
				if (!silverType) {
					consultType = 6;
				}

				intent.putExtra("type_key", consultType);
			}
			startActivity(intent);
		} else if (AppConfig.loginBean != null && AppConfig.loginBean.IdentityStatus == 3) {
			ToastUtils.show(this, R.string.red_packet_consult_tip2);
		} else {
			final ConfirmDialog dialog = new ConfirmDialog(this, R.string.red_packet_consult_tip, R.string.name_auth);
			dialog.setNegativeButton(R.string.ok, new ConfirmDialog.ButtonListener() {
				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});

			dialog.setPositiveButton(R.string.go_verify, new ConfirmDialog.ButtonListener() {
				@Override
				public void onClick() {
					dialog.dismiss();
					startActivity(new Intent(SilverProductDetailActivity.this, NameAuthActivity.class));
				}
			});
			dialog.show();
		}
	}

	/** 前往兑换 */
	private void goToExchange() {
		// Checks run in this order: available count, then the total limit, then today's limit, and
		// the first failing check toasts and stops. The two limit checks apply only to the
		// non-silver type. For example, a non-silver product with ExchangeableCount 5 and
		// TotalLimitCount 0 stops at the total-limit toast.
		if (null != productDetail) {
			// 可兑换数量为0，不能兑换
			if (productDetail != null && productDetail.ExchangeableCount <= 0) {
				String msg = ResourceUtils.getStringById(R.string.product_detail_no_silver_product);
				ToastUtils.show(this, msg);
				return;
			}
			
			// 总可兑换数量为0，不能兑换
			if (productDetail != null && productDetail.TotalLimitCount <= 0 && !silverType) {
				String msg = ResourceUtils.getStringById(R.string.product_detail_no_allsilver_product);
				ToastUtils.show(this, msg);
				return;
			}

			// 每日可兑换数量为0，不能兑换
			if (productDetail != null && productDetail.TodayLimitCount <= 0 && !silverType) {
				String msg = ResourceUtils.getStringById(R.string.product_detail_no_allsilver_product_today);
				ToastUtils.show(this, msg);
				return;
			}

			// The statistics event is logged only after every count check has passed.
			StatisticsUtils.onEvent(this, "mall_exchange", null);

			// The confirmation screen gets the type flag, the banner list and the full bean, and
			// its result comes back through onActivityResult.
			Intent intent = new Intent(this, ExchangeConfirmActivity.class);
			intent.putExtra("silver_type_key", silverType);
			intent.putExtra("banner_goods_bean", bannerList);
			intent.putExtra("product_detail_bean", productDetail);
			startActivityForResult(intent, PRODUCT_BUY_REQUEST_CODE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pager is null-checked before auto-scroll is stopped.
		if (null != mScrollPager) {
			mScrollPager.stopAutoScroll();
		}
	}

	private void shareProduct() {

		// Before a load finishes, sharing only shows a tip.
		if (null == productDetail) {
			ToastUtils.show(this, R.string.product_detail_share_tip);
		} else {
			ShareRequestParamsBean shareRequestParamsBean = new ShareRequestParamsBean();
			shareRequestParamsBean.product_id = productDetail.ProductCode;

			String pictureUrl = null;
			if (null != productDetail.Pictures && productDetail.Pictures.size() > 0) {
				pictureUrl = productDetail.Pictures.get(0).PictureUrl;
			}
			shareRequestParamsBean.product_image = pictureUrl;
			shareRequestParamsBean.product_name = productDetail.Name;

			shareRequestParamsBean.product_type = 1;
			// The forward logo uses type 1 for silver and 2 otherwise, which differs from the 1
			// and 3 used for history.
			shareRequestParamsBean.customItem = ViewUtils2.createForwardGoodsLogo(productDetail.ProductCode,  silverType ? 1 : 2, this);

			// The share product type and app key both switch together with silverType: 1001 with
			// the silver key, 1007 with the mixed key.
			int productType = 1001;
			String appKey = ApiHelper.silverShareKey;
			if (!silverType) {
				productType = 1007;
				appKey = ApiHelper.mixedShareKey;
			}
			ApiHelper.share(this, appKey, productType, shareRequestParamsBean);
		}
	}

	/**
	 * Sends a request for the opposite of isCollected, using platform 7 for silver and 12
	 * otherwise. The local flag and the button look change only in onSuccess, so a failed request
	 * leaves them as they were.
	 */
	private void toggleFavorite() {
		if (productDetail == null)
			return;

		int operatePlatform = 7;
		if (!silverType) {
			operatePlatform = 12;
		}

		addRequestKey(ItemsApi.queryItems(this, productDetail.ProductCode, operatePlatform, null, !isCollected, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int code, String s) {
				mFavoriteBtn.setEnabled(true);
				// The error body is parsed as a generic envelope to read its numeric Code.
				Type type = new TypeToken<BaseResponseBean<Object>>() {
				}.getType();
				BaseResponseBean<Object> vo = new Gson().fromJson(s.toString(), type);
				// Codes 2020 to 2024 show the code dialog, but only when the description is not
				// empty; any other code is toasted.
				if (vo.Code >= 2020 && vo.Code <= 2024) {
					String errorDesc = ApiHelper.parseErrorDesc(s);
					int code1 = vo.Code;
					if (!TextUtils.isEmpty(errorDesc)) {
						showCodeDialog(errorDesc, code1);
					}
				} else {
					ToastUtils.show(SilverProductDetailActivity.this, ApiHelper.parseErrorDesc(s));
				}
			}

			@Override
			public void onSuccess(JSONObject data) {
				// Flipping here keeps isCollected in step with the server only after it has
				// confirmed the change.
				isCollected = !isCollected;
				updateFavoriteView();
				mFavoriteBtn.setEnabled(true);

				int id = isCollected ? R.string.product_favorite_success : R.string.product_favorite_cancel;
				ToastUtils.show(SilverProductDetailActivity.this, ResourceUtils.getStringById(id));
			}
		}));
		// The button is disabled once the request is queued. Both onError and onSuccess enable it
		// again, which blocks a second toggle while one is in flight.
		mFavoriteBtn.setEnabled(false);
	}

	/**
	 * Sets the icon, text color and label from isCollected, with a red tone when collected and
	 * grey when not.
	 */
	private void updateFavoriteView() {
		if (isCollected) {
			mFavoriteBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.watch_ad_detail_faved_n), null, null);
			mFavoriteBtn.setTextColor(Color.parseColor("#dc1243"));
			mFavoriteBtn.setText(R.string.advert_watch_ad_detail_faved);
		} else {
			mFavoriteBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.watch_ad_detail_fav_n), null, null);
			mFavoriteBtn.setTextColor(Color.parseColor("#888888"));
			mFavoriteBtn.setText(R.string.advert_watch_ad_detail_fav);
		}
	}

	/**
	 * One handler for all wired views. Consult and merchant each have two ids, a button and its
	 * container, that lead to the same action.
	 */
	@OnClick({ R.id.product_consult, R.id.collect_cb, R.id.merchant_detail, R.id.exchange_now, R.id.right_image, R.id.left_view, R.id.product_consult_container, R.id.merchant_detail_container })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_consult:
		case R.id.product_consult_container:
			startConsult();
			break;
		case R.id.collect_cb:
			toggleFavorite();
			break;
		case R.id.merchant_detail:
		case R.id.merchant_detail_container:
			if (null != productDetail && null != productDetail.EnterpriseInfo) {
				Intent intent = new Intent(this, BusinessDetailActivity.class);
				// The merchant screen is told where it came from: 3 for silver, 11 otherwise. It
				// opens only when merchant info was loaded.
				int comefrom = 3;
				if (!silverType) {
					comefrom = 11;
				}
				intent.putExtra("comefrom", comefrom);

				intent.putExtra("shop_id", productDetail.OrgCode);
				startActivity(intent);
			}
			break;
		case R.id.exchange_now:

			checkExchangeAuth();
			break;
		case R.id.left_view:
			finish();
			break;
		case R.id.right_image:
			showMorePopup();
			break;

		}
	}

	/**
	 * Builds the overflow menu from a string array and four icons, whose order must match the item
	 * positions 0 to 3 that the click switch below handles.
	 */
	private void showMorePopup() {
		PopupMenu morePop = new PopupMenu(this);
		morePop.addItems(ResourceUtils.getStringArray(R.array.product_detail_pop_items));
		morePop.addIcons(new Integer[] { R.drawable.home_selector, R.drawable.store_home_selector, R.drawable.product_history_selector, R.drawable.product_share_selector });

		morePop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				switch (position) {
				// Positions 0 and 1 open MainActivity on tab 0 or 1 and close this screen.
				// Position 2 opens history, and position 3 shares without starting any activity.
				case 0: {
					intent = new Intent(SilverProductDetailActivity.this, MainActivity.class);
					intent.putExtra("tabPosition", 0);
					finish();
					break;
				}
				case 1: {
					intent = new Intent(SilverProductDetailActivity.this, MainActivity.class);
					intent.putExtra("tabPosition", 1);
					finish();
					break;
				}
				case 2:
					intent = new Intent(SilverProductDetailActivity.this, ProductHistoryActivity.class);
					break;
				case 3:
					shareProduct();
					break;
				}

				if (intent != null)
					startActivity(intent);
			}
		});

		// rightImage is the title-bar view whose drawable was set in addViewIntoContent.
		morePop.showAsDropDown(rightImage);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll is paused while the screen is not visible.
		if (null != mScrollPager) {
			mScrollPager.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll is restarted each time the screen returns, matching the stop in onPause.
		if (null != mScrollPager) {
			mScrollPager.startAutoScroll();
		}
	}

}
