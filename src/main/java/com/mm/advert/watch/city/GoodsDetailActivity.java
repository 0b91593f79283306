/*
 * Product detail screen for the product_id in the intent. addViewIntoContent disables buying and
 * starts loadGoodsDetail. On success, the JSON is parsed into goodsDetail and renderDetail fills
 * the image slider, service tags, prices, rating, shop info and map location, and it enables
 * buying only for status 1. Click handlers open ratings, the shop, a map, a dial dialog, sharing
 * or order confirmation, and those that read goodsDetail check it for null first because taps can
 * arrive before loading ends. onPause and onResume stop and restart the slider's auto scroll.
 */
package com.mm.advert.watch.city;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.order.ProductBean;
import com.mm.advert.watch.product.ConfirmOrderActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsDetailActivity extends  BaseActivity  {
	@ViewInject(R.id.shop_name)
	private TextView mTvShopName;
	
	@ViewInject(R.id.shop_distance)
	private TextView mTvShopDistance;
	
	@ViewInject(R.id.shop_user_score_tip)
	private TextView mTvShopScoreTip;
	
	@ViewInject(R.id.shop_address)
	private TextView mTvShopAdress;
	
	@ViewInject(R.id.shop_phone)
	private ImageView mTvShopPhone;
	
	@ViewInject(R.id.shop_user_score)
	private RatingBar mTvShopScore;
	
	@ViewInject(R.id.goods_buy_now)
	private TextView mTvGoodsBuyNow;
	
	@ViewInject(R.id.goods_name)
	private TextView mTvGoodsNmae;
	
	@ViewInject(R.id.goods_sales_number)
	private TextView mTvGoodsSalesNumber;
	
	@ViewInject(R.id.goods_flag_0)
	private TextView mTvGoodsFlag0;
	
	@ViewInject(R.id.goods_flag_1)
	private TextView mTvGoodsFlag1;
	
	@ViewInject(R.id.goods_flag_2)
	private TextView mTvGoodsFlag2;
	
	@ViewInject(R.id.auto_image_layout)
	private LinearLayout mLlAutoLayout;
	
	@ViewInject(R.id.goods_sale_price)
	private TextView mTvGoodsSalePrice;
	
	@ViewInject(R.id.goods_store_price)
	private TextView mTvGoodsStorePrice;
	
	@ViewInject(R.id.shop_evaluate_count)
	private TextView mTvShopEvaluateCount;
	
	@ViewInject(R.id.goods_introduce)
	private TextView mTvGoodsIntroduce;
	
	@ViewInject(R.id.buy_with_ex_code_wrapper)
	private View mGiveExCodeWrapper;
	
	@ViewInject(R.id.ex_code_num)
	private TextView mExCodeNum;
	
	/**
	 * Set to -1 when the extra is missing, and sent as is to the product info request.
	 */
	public  long mProductId;
	
	private AreaBean area;
	
	private GoodsDetailBean goodsDetail;
	
	private ShopBanner imageSlider;
	
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_city_goods_detail);
		enablePickSilverBtn();
		mProductId = IntentUtils.getLongExtra(getIntent(), "product_id", -1);
		setTitle(R.string.goods_detail_title);
		setRightDrawable(R.drawable.share_selector);
		// area is the location handed to the map screen. It starts with location type 2 and
		// regional type 1, and renderDetail adds the coordinates and address.
		area = new AreaBean();
		area.PutRegionalType = 1;
		area.LocationType = 2;
		// Stays disabled until renderDetail sees Status 1, so a failed load or any other status
		// leaves buying off.
		mTvGoodsBuyNow.setEnabled(false);
		loadGoodsDetail();
	}
	
	private void loadGoodsDetail() {
		showProgress(ShopApi.requestProductInfo(GoodsDetailActivity.this,
				mProductId, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject result) {
						closeProgress();
						goodsDetail = ShopApi.parseGoodsDetail(result
								.toString());
						renderDetail();
					}

					@Override
					public void onError(int arg0, String arg1) {
						closeProgress();
						// The failed view's retry calls this method again, so each retry issues a
						// fresh request with its own progress indicator.
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadGoodsDetail();
							}
						});
					}

				}), false);
	}

	private void renderDetail() {
		
		mTvShopScore.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//忽略ratingbar的触屏事件
				return true;
			}
		});
		
		if (goodsDetail != null) {
			// The slider is kept in a field so onPause and onResume can stop and start its auto
			// scroll; each successful render creates a new one.
			imageSlider = new ShopBanner(this, mLlAutoLayout,
					goodsDetail.ProductImgs);
			mTvGoodsNmae.setText(goodsDetail.ProductName + "");
			mTvGoodsSalesNumber.setText(getString(R.string.product_sold, goodsDetail.SaleQty));
			//标签
            if (goodsDetail.ProductService != null && goodsDetail.ProductService.size() > 0) {
                // Up to three tags fill the three flag views in order. Lists of four or more match
                // none of these branches and show no tags.
                if (goodsDetail.ProductService.size() == 1) {
                    mTvGoodsFlag0.setVisibility(View.VISIBLE);
                    mTvGoodsFlag0.setText(goodsDetail.ProductService.get(0));

                } else if (goodsDetail.ProductService.size() == 2) {
                    mTvGoodsFlag0.setVisibility(View.VISIBLE);
                    mTvGoodsFlag0.setText(goodsDetail.ProductService.get(0));
                    
                    mTvGoodsFlag1.setVisibility(View.VISIBLE);
                    mTvGoodsFlag1.setText(goodsDetail.ProductService.get(1));
                } else if (goodsDetail.ProductService.size() == 3) {
                    mTvGoodsFlag0.setVisibility(View.VISIBLE);
                    mTvGoodsFlag0.setText(goodsDetail.ProductService.get(0));
                    
                    mTvGoodsFlag1.setVisibility(View.VISIBLE);
                    mTvGoodsFlag1.setText(goodsDetail.ProductService.get(1));
                    
                    mTvGoodsFlag2.setVisibility(View.VISIBLE);
                    mTvGoodsFlag2.setText(goodsDetail.ProductService.get(2));
                }
            }
            
            // This first text is always overwritten, because the branches below cover every price
            // combination.
            mTvGoodsSalePrice.setText(NumberFormatter.format(goodsDetail.CashPrice) + "+" + (long)goodsDetail.SilverPrice + ResourceUtils.getStringById(R.string.silver));
			// Positive cash and silver show the combined price. Cash only shows the cash price
			// and, when GiftBarter is positive, the gift code count. Anything else, for example
			// cash 0 and silver 500, shows the silver price alone.
			if (goodsDetail.CashPrice > 0 && goodsDetail.SilverPrice > 0) {
				mTvGoodsSalePrice.setText(NumberFormatter.format(goodsDetail.CashPrice, goodsDetail.SilverPrice));
			} else if (goodsDetail.CashPrice > 0 && goodsDetail.SilverPrice <= 0){
				if (goodsDetail.GiftBarter > 0) {
					mGiveExCodeWrapper.setVisibility(View.VISIBLE);
					mExCodeNum.setText(NumberFormatter.format(goodsDetail.GiftBarter, 0));
				}
				mTvGoodsSalePrice.setText(NumberFormatter.format(goodsDetail.CashPrice));
			}else {
				mTvGoodsSalePrice.setText(NumberFormatter.formatSilver(goodsDetail.SilverPrice));
			}
			mTvGoodsStorePrice.setText(NumberFormatter
					.format(goodsDetail.ShopPrice));
			// Strike-through is added to the existing paint flags.
			mTvGoodsStorePrice.getPaint().setFlags(mTvGoodsStorePrice.getPaint().getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			mTvShopScoreTip.setText(ResourceUtils.getFormattedString(R.string.shop_evaluate_score_tip, goodsDetail.AvgRate + ""));
			mTvShopEvaluateCount.setText(ResourceUtils.getFormattedString(R.string.shop_evaluate_count_tip, goodsDetail.RateCount + ""));
			mTvShopScore.setRating((float) goodsDetail.AvgRate);
			
			mTvShopName.setText(goodsDetail.OrgName + "");
			mTvShopDistance.setText(goodsDetail.Distance + "");
			mTvShopAdress.setText(goodsDetail.Address + "");
			mTvShopScore.setRating((float) goodsDetail.AvgRate);
			mTvGoodsIntroduce.setText(goodsDetail.Describe + "");
			
			// Copies the product's coordinates and address into area for the map screen opened
			// from shop_address.
			area.LocationType = 2;
			area.Lat = goodsDetail.Lat;
			area.Lng = goodsDetail.Lng;
			area.DetailAddress = goodsDetail.Address;
			if (goodsDetail.Status == 1) {
				mTvGoodsBuyNow.setEnabled(true);
			}
		}
	 
	}
	
	@OnClick({R.id.right_content,R.id.shop_address, R.id.shop_phone, R.id.goods_buy_now, R.id.left_view , R.id.shop_user_score_layout, R.id.goods_shop_wrapper})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.shop_user_score_layout:
			if (goodsDetail != null) {
				Intent intent = new Intent(GoodsDetailActivity.this, EvaluateListActivity.class);
				// The rating list receives only the product code, so its shop_id falls back to -1.
				intent.putExtra("product_id", goodsDetail.ProductCode);
				startActivity(intent);
			}
			break;
		case R.id.goods_shop_wrapper://进入店铺
			if (goodsDetail != null) {
				Intent intentShop = new Intent(GoodsDetailActivity.this, ShopDetailActivity.class);
				intentShop.putExtra("shop_id", goodsDetail.ShopId);
				startActivity(intentShop);
			}
			break;
		case R.id.shop_address://查看地图
			// Reachable before details load; in that case area holds only its preset types and no
			// coordinates or address.
			Intent intent = new Intent(GoodsDetailActivity.this,
					MapSelectActivity.class);
			intent.putExtra("mapTitleKey",
					ResourceUtils.getStringById(R.string.shop_detail_map_title));
			if (area != null) {
				intent.putExtra("mapDataKey", area);
			}
			intent.putExtra("mapTypeKey", MapSelectActivity.TYPE_LOCATION_ONLY);
			intent.putExtra("mapViewPosition", true);
			startActivity(intent);
			break;
		case R.id.shop_phone:
			if (goodsDetail != null && !TextUtils.isEmpty(goodsDetail.OrgTel)) {
				PhoneDialer.showDialDialog(GoodsDetailActivity.this,
						goodsDetail.OrgTel, R.string.is_call_tip);
			}
			break;
		case R.id.goods_buy_now:
			confirmBuy();
			break;
		case R.id.right_content:
			ApiHelper.shareByKeyOnly(GoodsDetailActivity.this,
					ApiHelper.hashKey3);
			break;

		default:
			break;
		}
	}
	/**确认购买*/
	private void confirmBuy() {
		
		// The permission check runs before anything else, and when it shows its verify dialog the
		// purchase stops there.
		if (PermissionBusiness.showVerifyDialog(this, 3)) {
			return;
		}
		
		if (goodsDetail == null) {
			return;
		}
		
		// Builds a one-item order with quantity 1 from the loaded details; the first product
		// image, when present, becomes the picture.
		ProductBean data = new ProductBean();
		data.ProductCode = goodsDetail.ProductCode;
		data.ProductName = goodsDetail.ProductName;
		data.SpecId = goodsDetail.SpecId;
		if (goodsDetail.ProductImgs != null && goodsDetail.ProductImgs.size() >0 ) {
			data.PictureUrl = goodsDetail.ProductImgs.get(0);
		}
		data.TransQty = 1;//默认1件商品
		data.SilverPrice = goodsDetail.SilverPrice;
		data.CashPrice = goodsDetail.CashPrice;
		data.ShopName = goodsDetail.OrgName;
		// The first spec's id, when any spec exists, replaces the SpecId copied from the product.
		if (goodsDetail.ProductSpecs != null && goodsDetail.ProductSpecs.size() > 0) {
			data.SpecId = goodsDetail.ProductSpecs.get(0).SpecId;
		}
		
		ArrayList<ProductBean> orderProducts = new ArrayList<ProductBean>();
		orderProducts.add(data);
		
		Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
		intent.putExtra("orderType", 2);
		intent.putExtra("orderProduct", orderProducts);
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// imageSlider stays null until the first successful render, so pausing or resuming before
		// that skips the slider.
		if (imageSlider != null) {
			imageSlider.stopAutoScroll();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (imageSlider != null) {
			imageSlider.startAutoScroll();
		}
	}
	
}
