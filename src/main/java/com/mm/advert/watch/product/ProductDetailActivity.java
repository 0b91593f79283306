/*
 * Shows one product's details. The product code comes in as a long intent extra and is posted to
 * the product detail API. On success the parsed bean is stored in productDetail, and
 * applyStatusBarStyle fills every section from it. That fill also sets the shared isCashOnly,
 * isConcerned, priceText, selectSpecHint and totalStock fields. The spec dialog, the follow toggle
 * and the click handlers read those fields later. The dialog's buy button opens order confirmation
 * for a result, and a RESULT_OK result clears the selection and reloads the detail.
 */
package com.mm.advert.watch.product;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.order.ProductBean;
import com.mm.advert.watch.order.mail.FlowBtnListView;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mm.advert.watch.store.productdetails.ProductConsultActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.banner.BannerBean;
import com.mz.platform.common.banner.ImageBannerAdapter;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.dialog.ContentDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 宝贝详情页面
 */
public class ProductDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the product code. It is read as a long in addViewIntoContent and reused
     * as the key when opening the comment list.
     */
    public static final String TAG_PRODUCT_CODE = "productCode";

    /**
     * Product code sent with the detail, follow and share requests. It stays -1 when the launching
     * intent lacks the extra.
     */
    private long productCode;

    /**
     * Parsed detail response, null until the first request succeeds. The view fill, the spec
     * dialog and the shop, consult and comment handlers all do nothing while it is null.
     */
    private ProductDetailBean productDetail;

    /**
     * 是否是只有现金
     */
    private boolean isCashOnly = false;
    /**
     * 是否关注
     */
    private boolean isConcerned = false;

    /**
     * Bottom and side margins, in pixels, of each picture that setDetailPic adds to the
     * description layout. They are resolved when the activity object is constructed.
     */
    private int descMarginBottom = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);

    private int descMarginSide = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);

    @ViewInject(R.id.product_detail_name)
    private TextView mProductName;// 宝贝名称

    @ViewInject(R.id.product_detail_description)
    private TextView mProductDescription;// 宝贝描述

    @ViewInject(R.id.product_detail_discount_price)
    private TextView mDiscountPrice;// 折扣价

    @ViewInject(R.id.product_detail_cost_price_txt)
    private TextView mCostPriceTxt;// 原价

    @ViewInject(R.id.product_detail_cost_price)
    private TextView mCostPrice;// 原价

    @ViewInject(R.id.product_detail_postage)
    private TextView mProductPostage;// 邮费

    @ViewInject(R.id.product_detail_sold)
    private TextView mProductSold;// 交易量

    @ViewInject(R.id.product_detail_address)
    private TextView mProductAddress;// 所在地

    @ViewInject(R.id.product_detail_comment)
    private TextView mCommentNum;// 评论

    @ViewInject(R.id.product_detail_no_comment)
    private TextView mNoComment;// 无评论时显示

    @ViewInject(R.id.product_detail_has_comment)
    private LinearLayout mCommentLayout;// 用户点评

    @ViewInject(R.id.product_detail_comment_img)
    private RoundedImageView mCommentImg;// 头像

    @ViewInject(R.id.product_detail_comment_name)
    private TextView mCommentName;// 用户名

    @ViewInject(R.id.product_detail_comment_content)
    private TextView mCommentContent;// 评论内容

    @ViewInject(R.id.product_detail_ratingbar)
    private RatingBar mRatingBar;// 评分

    @ViewInject(R.id.product_detail_comment_spec)
    private TextView mCommentSpec;// 规格

    @ViewInject(R.id.product_detail_shop_img)
    private RoundedImageView mShopImg;// 商铺logo

    @ViewInject(R.id.product_detail_shop_name)
    private TextView mShopName;// 商铺名称

    @ViewInject(R.id.product_detail_description_pic)
    private LinearLayout mDescriptionPic;// 图文详情

    /**
     * Its height is set to the screen width once the detail arrives, so the banner is square.
     */
    @ViewInject(R.id.product_detail_banner)
    private ScrollerViewPager mScrollerViewPager;// banner

    /**
     * This row is shown only when the product has a positive GiftBarter value, and mSendBartNum
     * then holds that value formatted to two digits.
     */
    @ViewInject(R.id.send_barter_item)
    private LinearLayout mSendBartItem;

    @ViewInject(R.id.send_barter_num)
    private TextView mSendBartNum;

    /**
     * Its label switches between buy-now and exchange-now by isCashOnly. A click opens the spec
     * dialog, the same as the select row.
     */
    @ViewInject(R.id.product_detail_exchange)
    private Button mExchangeBtn;// 立即兑换

    /**
     * Its top drawable mirrors isConcerned; registerResumeCallback sets it.
     */
    @ViewInject(R.id.product_detail_concern)
    private TextView mConcernBtn;// 关注

    /**
     * 设置banner
     */
    private void setupBanner(List<String> imgUrl) {
        // A null or empty list leaves the pager untouched, and auto-scroll is not started from
        // here.
        if (imgUrl != null && imgUrl.size() > 0) {
            // Each URL is wrapped in its own BannerBean with only Image set, so list order becomes
            // banner order.
            List<BannerBean> dataList = new ArrayList<BannerBean>();
            for (int i = 0; i < imgUrl.size(); i++) {
                BannerBean bannerBean = new BannerBean();
                bannerBean.Image = imgUrl.get(i);
                dataList.add(bannerBean);
            }
            ImageBannerAdapter adp = new ImageBannerAdapter(this, dataList, 3011, true, true);
            mScrollerViewPager.setAdapter(adp);
            // Scrolling starts once the data is in; onPause, onResume and onDestroy stop and
            // restart it afterwards.
            mScrollerViewPager.startAutoScroll();// 开始轮播
        }
    }

    /**
     * 请求宝贝详情
     */
    private void registerNetworkReceiver() {
        // Sends productCode as ProductCode in a POST to the detail URL. The returned request
        // handle goes to showProgress, and the progress indicator stays up until one of the
        // callbacks below closes it.
        RequestParams params = new RequestParams();
        params.put("ProductCode", productCode);
        ApiRequestHandler<JSONObject> handler = new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onSuccess(JSONObject object) {
                closeProgress();
                // The JSON object is turned back into a string for ProductJsonParser. The result
                // replaces productDetail before the views are filled from it.
                productDetail = ProductJsonParser.parseProductDetail(object.toString());
                applyStatusBarStyle();
            }

            @Override
            public void onError(int statusCode, String refer) {
                // Any failure shows the parsed error description and closes the screen, because
                // nothing can be shown without the detail.
                closeProgress();
                ToastUtils.show(ProductDetailActivity.this, ApiHelper.parseErrorDesc(refer));
                finish();
            }
        };
        showProgress(RequestManager.getInstance(this).post(ApiUrls.PRODUCT_DETAIL, params, handler), false);
    }

    /**
     * 填充宝贝详情内容
     */
    private void applyStatusBarStyle() {
        // Does nothing while productDetail is null, so the more icon and all section contents
        // appear only after a successful response.
        if (productDetail != null) {
            // Shows the more icon whose click (right_image) opens the home/share popup menu.
            setRightDrawable(R.drawable.more_selector);
            enablePickSilverBtn();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            ResourceUtils.getScreenWidth());
            mScrollerViewPager.setLayoutParams(params);
            setupBanner(productDetail.ProductImgList);
            // IsAtte equal to 1 means followed; any other value means not followed.
            isConcerned = productDetail.IsAtte == 1 ? true : false;
            // Cash-only means a cash price range with no silver range. StartPrice 10, EndPrice 20
            // and both silver prices 0 give isCashOnly true. Any positive silver price makes it
            // false, even when a cash price exists.
            boolean hasPrice = (productDetail.StartPrice > 0 || productDetail.EndPrice > 0); // 是否真实价格
            boolean hasSilver =
                            (productDetail.MinSilverPrice > 0 || productDetail.MaxSilverPrice > 0); // 是否银币价格商品
            if (hasPrice && !hasSilver) {
                isCashOnly = true;
            } else {
                isCashOnly = false;
            }

            if (!TextUtils.isEmpty(productDetail.ProductName)) {
                mProductName.setText(productDetail.ProductName);
            } else {
                mProductName.setText("");
            }

            if (!TextUtils.isEmpty(productDetail.ProductName)) {
                mProductName.setText(productDetail.ProductName);
            } else {
                mProductName.setText("");
            }

            // Built here so that updateSpecInfo can show it whenever no spec is selected.
            selectSpecHint =
                            getString(R.string.please_select) + " " + getString(R.string.product_detail_choose_spec);
            StringBuffer sb = new StringBuffer();
            if (isCashOnly) {
                sb.append("\uffe5");
                sb.append(NumberFormatter.format(productDetail.StartPrice, 2, false));
                if (productDetail.EndPrice > productDetail.StartPrice) {
                    sb.append("~");
                    sb.append(NumberFormatter.format(productDetail.EndPrice, 2, false));
                }
            } else {
                if (productDetail.StartPrice > 0) {
                    sb.append("\uffe5");
                    sb.append(NumberFormatter.format(productDetail.StartPrice, 2, false));
                    sb.append("+");
                }
                // The long cast drops the fraction, so 200.7 shows as 200.
                sb.append((long) (productDetail.MinSilverPrice));
                sb.append(ResourceUtils.getStringById(R.string.silver));
                if (productDetail.MaxSilverPrice > productDetail.MinSilverPrice) {
                    sb.append(getString(R.string.rise));
                }
            }

            if (!TextUtils.isEmpty(sb.toString())) {
                mDiscountPrice.setText(sb.toString());
            } else {
                mDiscountPrice.setText("");
            }
            // 存储规格的价格
            priceText = sb.toString();
            // The cost-price row always uses the cash-price label, whatever isCashOnly is.
            mCostPriceTxt.setText(R.string.product_cash_price);

            // The cash price is shown struck through, added to the paint's existing flags.
            mCostPrice.setText(NumberFormatter.format(productDetail.CashPrice, 2, false));
            mCostPrice.getPaint().setFlags(mCostPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Positive postage fills the need_postage template with a formatted cash amount. Zero
            // or less fills the same template with the included-postage text. The result is parsed
            // as HTML, so the template may carry markup.
            if (productDetail.Postage > 0) {
                mProductPostage.setText(Html.fromHtml(String.format(getString(R.string.need_postage), "\uffe5"
                                + NumberFormatter.format(productDetail.Postage, 2, false))));
            } else {
                mProductPostage.setText(Html.fromHtml(String.format(getString(R.string.need_postage),
                                getString(R.string.include_postage))));
            }

            // Uses the sold template for cash-only products and the exchange template otherwise,
            // both fed SaledNum.
            if (isCashOnly) {
                mProductSold.setText(Html.fromHtml(String.format(getString(R.string.product_sold_num),
                                productDetail.SaledNum)));
            } else {
                mProductSold.setText(Html.fromHtml(String.format(getString(R.string.product_exchange_num),
                                productDetail.SaledNum)));
            }

            // Province alone is shown when City equals it or is empty; otherwise the two are
            // joined with no separator. An empty Province blanks the field even if City is set.
            if (!TextUtils.isEmpty(productDetail.Province)) {
                if (productDetail.Province.equals(productDetail.City)) {
                    mProductAddress.setText(productDetail.Province);
                } else if (TextUtils.isEmpty(productDetail.City)) {
                    mProductAddress.setText(productDetail.Province);
                } else {
                    mProductAddress.setText(productDetail.Province + productDetail.City);
                }
            } else {
                mProductAddress.setText("");
            }

            if (productDetail.GiftBarter > 0) {
                mSendBartItem.setVisibility(View.VISIBLE);
                mSendBartNum.setText(NumberFormatter.format(productDetail.GiftBarter, 2));
            } else {
                mSendBartItem.setVisibility(View.GONE);
            }

            // The total comment count goes into an HTML template whether or not a preview comment
            // exists.
            mCommentNum.setText(Html.fromHtml(String
                            .format(getString(R.string.product_comment_num), productDetail.RateNum)));

            // RateInfo is the single comment shown as a preview. When it is null, the no-comment
            // text replaces the whole comment block.
            if (productDetail.RateInfo != null) {
                mNoComment.setVisibility(View.GONE);
                mCommentLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance(this).displayImage(productDetail.RateInfo.Avatar,
                                mCommentImg, ImageUtils.buildDisplayOptions(3036));

                if (!TextUtils.isEmpty(productDetail.RateInfo.UserName)) {
                    mCommentName.setText(productDetail.RateInfo.UserName);
                } else {
                    mCommentName.setText("");
                }

                if (!TextUtils.isEmpty(productDetail.RateInfo.Content)) {
                    mCommentContent.setText(productDetail.RateInfo.Content);
                } else {
                    mCommentContent.setText("");
                }
                if (!TextUtils.isEmpty(productDetail.RateInfo.Spec)) {
                    mCommentSpec.setText(productDetail.RateInfo.Spec);
                } else {
                    mCommentSpec.setText("");
                }

                // The score sets the star count through an int cast, so 4.6 gives 4 stars; zero or
                // below hides the bar. Clickable is turned off so the preview only displays.
                if (productDetail.RateInfo.Score > 0) {
                    mRatingBar.setVisibility(View.VISIBLE);
                    mRatingBar.setNumStars((int) productDetail.RateInfo.Score);
                    mRatingBar.setClickable(false);
                } else {
                    mRatingBar.setVisibility(View.GONE);
                }

            } else {
                mNoComment.setVisibility(View.VISIBLE);
                mCommentLayout.setVisibility(View.GONE);
            }

            // The shop logo loads with the same display options as the comment avatar.
            ImageLoader.getInstance(this).displayImage(productDetail.ShopLogo,
                            mShopImg, ImageUtils.buildDisplayOptions(3036));

            if (!TextUtils.isEmpty(productDetail.ShopName)) {
                mShopName.setText(productDetail.ShopName);
            } else {
                mShopName.setText("");
            }

            // A non-empty Describe goes through SpanUtils.setSpanText rather than a plain setText.
            if (!TextUtils.isEmpty(productDetail.Describe)) {
                SpanUtils.setSpanText(mProductDescription, productDetail.Describe);
            } else {
                mProductDescription.setText("");
            }
            // The picture section reuses the banner's image list, one full-width picture per URL.
            setDetailPic(productDetail.ProductImgList);
            // Sets the follow icon from isConcerned, which was taken from IsAtte above.
            registerResumeCallback();

            if (isCashOnly) {
                mExchangeBtn.setText(R.string.advert_buy_now);
            } else {
                mExchangeBtn.setText(R.string.exchange_now);
            }
            // totalStock is reset, then summed over every spec's StoreQty, so specs with 3, 0 and
            // 5 give 8. With no specs it stays 0. updateSpecInfo shows it while no spec is chosen.
            if (productDetail != null) {// 设置总库存
                totalStock = 0;
                if (productDetail.ProductSpecs != null && productDetail.ProductSpecs.size() > 0) {
                    for (int i = 0; i < productDetail.ProductSpecs.size(); i++) {
                        totalStock += productDetail.ProductSpecs.get(i).StoreQty;
                    }
                }
            }
        }
    }

    /**
     * Swaps the follow button's top drawable between the followed and not-followed icons. It runs
     * after the detail loads and after each successful toggle, so the icon tracks isConcerned.
     */
    private void registerResumeCallback() {
        Drawable concernDrawable = null;
        if (isConcerned) {
            concernDrawable = this.getResources().getDrawable(R.drawable.product_detail_concern);
            mConcernBtn.setCompoundDrawablesWithIntrinsicBounds(null, concernDrawable, null, null);
        } else {
            concernDrawable = this.getResources().getDrawable(R.drawable.product_detail_no_concern);
            mConcernBtn.setCompoundDrawablesWithIntrinsicBounds(null, concernDrawable, null, null);
        }
    }

    /**
     * Builds a popup menu from the product_detail_items strings, pairing them by position with the
     * home and share icons, and drops it down from the right title image.
     */
    private void unregisterResumeCallback() {
        // 显示首页 和 分享
        PopupMenu popupMenu = new PopupMenu(this);
        popupMenu.addItems(ResourceUtils.getStringArray(R.array.product_detail_items));
        Integer[] icons = new Integer[] { R.drawable.home_selector, R.drawable.product_share_selector };
        popupMenu.addIcons(icons);
        popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Position 0 finishes this screen and opens MainActivity with tabPosition 0.
                // Position 1 sends productCode to ApiHelper.share and starts nothing here. Any
                // other position leaves intent null and does nothing.
                switch (position) {
                case 0: {
                    intent = new Intent(ProductDetailActivity.this, MainActivity.class);
                    intent.putExtra("tabPosition", 0);
                    finish();
                    break;
                }

                case 1: {
                    ShareRequestParamsBean params = new ShareRequestParamsBean();
                    params.product_code = productCode;
                    ApiHelper.share(ProductDetailActivity.this, ApiHelper.hashKeyV, 1016, params);
                    break;
                }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        popupMenu.showAsDropDown(rightImage);
    }

    /**
     * 关注事件
     */
    private void toggleConcern() {
        // The request asks for the opposite of the current state, !isConcerned. The flag flips
        // only in onSuccess, so a failed request leaves the flag and icon unchanged and just shows
        // the error text.
        ApiRequestHandler<JSONObject> handler = new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int statusCode, String refer) {
                ToastUtils.show(ProductDetailActivity.this, ApiHelper.parseErrorDesc(refer));
            }

            @Override
            public void onSuccess(JSONObject object) {
                isConcerned = !isConcerned;
                registerResumeCallback();
                int tipResId =
                                isConcerned ? R.string.product_favorite_success : R.string.product_favorite_cancel;
                ToastUtils.show(ProductDetailActivity.this, tipResId);
            }
        };
        // The request key is registered through addRequestKey. No progress dialog is shown for
        // this request.
        addRequestKey(ItemsApi.queryItems(this, productCode, 7, null, !isConcerned, handler));
    }

    /**
     * Name and id of the spec chosen in the dialog. An empty name means none is chosen, and the
     * buy button then only shows a tip.
     */
    private String selectedSpecName;
    private String selectedSpecId;

    private TextView specPriceView;
    private TextView specStockView;
    private TextView specNameView;

    /** 规格对应的原银币 **/
    private double silverPrice;
    /** 规格对应的原现金 **/
    private double cashPrice;
    /** 选择规格提示语 */
    private String selectSpecHint;

    /**
     * Product-wide price text built in applyStatusBarStyle, shown in the dialog while no spec is
     * selected.
     */
    private String priceText;

    private int totalStock;// 总库存

    /**
     * Stock of the selected spec. It caps buyCount in the dialog and is 0 when a spec is
     * unchecked.
     */
    private int storeQty;

    /**
     * Quantity in the dialog. It resets to 1 on every spec tap and whenever updateSpecInfo runs
     * with nothing selected.
     */
    private int buyCount = 1;// 数量

    /**
     * Position in ProductSpecs of the checked spec, or -1 when none. A RESULT_OK order result
     * clears it.
     */
    private int selectedIndex = -1;// 记录选择项的下标

    /**
     * Builds a fresh dialog on every call, wires the quantity and spec controls to the shared
     * selection fields, and shows it. Nothing happens before the detail has loaded.
     */
    private void showSpecPopup() {
        if (productDetail != null) {
            // The dialog is three quarters of the screen tall, so a screen height of 1920 gives
            // 1440.
            int specPopupHeight = ResourceUtils.getScreenHeight() * 3 / 4;
            // 获取弹窗布局的视图
            View recruitSignDialog =
                            LayoutInflater.from(this)
                                            .inflate(R.layout.product_detail_spect_popowindow, null);
            specPopup = new ContentDialog(recruitSignDialog, 0, specPopupHeight);

            specPriceView = (TextView) recruitSignDialog.findViewById(R.id.product_detail_spec_price);

            RoundedImageView specImgView = (RoundedImageView) recruitSignDialog.findViewById(R.id.product_detail_spec_img);
            specImgView.setCornerRadius(R.dimen.px20);
            specImgView.setBorderColor(R.color.layout_grey3);
            specStockView = (TextView) recruitSignDialog.findViewById(R.id.product_detail_spec_stock);

            specNameView = (TextView) recruitSignDialog.findViewById(R.id.product_detail_spec_name);

            // 减号按钮
            final ImageView reductionBtn =
                            (ImageView) recruitSignDialog.findViewById(R.id.product_detail_spec_minus_btn);
            final ImageView addBtn = (ImageView) recruitSignDialog.findViewById(R.id.product_detail_spec_plus_btn);

            final TextView countTxt = (TextView) recruitSignDialog.findViewById(R.id.product_detail_spec_num);
            TextView selectTxt = (TextView) recruitSignDialog.findViewById(R.id.product_detail_spec_temp);
            final FlowBtnListView specListView =
                            (FlowBtnListView) recruitSignDialog.findViewById(R.id.product_detail_spec_list);
            final Button buyBtn = (Button) recruitSignDialog.findViewById(R.id.product_detail_spec_buy);
            // The first product image becomes the dialog thumbnail, or an empty string when there
            // is none.
            String imgUrl =
                            productDetail != null && productDetail.ProductImgList != null
                                            && productDetail.ProductImgList.size() > 0 ? productDetail.ProductImgList.get(0) : "";
            ImageLoader.getInstance(this).displayImage(imgUrl,
                            specImgView, ImageUtils.buildDisplayOptions(3005));

            // Fills price, name and stock from the current selection before the controls are
            // wired. With nothing selected it shows priceText, the hint and totalStock.
            updateSpecInfo();
            // With storeQty below 1 both quantity buttons start disabled. A spec kept from an
            // earlier dialog keeps its stock and leaves them enabled.
            if (storeQty < 1) {
                addBtn.setEnabled(false);
                reductionBtn.setEnabled(false);
            }
            countTxt.setText("" + buyCount);

            buyBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 没有选择规格的情况
                    if (TextUtils.isEmpty(selectedSpecName)) {
                        ToastUtils.show(ProductDetailActivity.this, R.string.no_select_specs_tip);
                    } else {
                        specPopup.dismiss();
                        // The chosen quantity is written to productDetail.BuyNum as well as to the
                        // order item.
                        productDetail.BuyNum = buyCount;

                        // The order screen gets a one-item list. The item is a ProductBean with
                        // the selected spec's prices, quantity, name and id, plus the product's
                        // code, name, shop name and first image.
                        ArrayList<ProductBean> bn = new ArrayList<ProductBean>();
                        ProductBean shopBn = new ProductBean();
                        shopBn.SilverPrice = silverPrice;
                        shopBn.CashPrice = cashPrice;
                        shopBn.TransQty = buyCount;
                        shopBn.ProductSpec = selectedSpecName;
                        shopBn.SpecId = selectedSpecId;
                        if (productDetail != null) {
                            shopBn.ProductCode = productDetail.ProductCode;
                            shopBn.ProductName = productDetail.ProductName;
                            shopBn.ShopName = productDetail.ShopName;
                            if (productDetail.ProductImgList != null
                                            && productDetail.ProductImgList.size() > 0) {
                                shopBn.PictureUrl = productDetail.ProductImgList.get(0);
                            }
                        }
                        bn.add(shopBn);
                        Intent intent = new Intent();
                        intent.setClass(ProductDetailActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("orderType", 1);
                        intent.putExtra("orderProduct", bn);
                        // Started for a result; onActivityResult clears the selection and reloads
                        // the detail when it gets RESULT_OK.
                        startActivityForResult(intent, 1103);
                    }
                }

            });

            reductionBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // At 1 or below the count stays where it is. Otherwise it drops by one; minus
                    // turns off at 1, and plus turns on once the count is under storeQty. With
                    // storeQty 5, going from 5 to 4 leaves both buttons on.
                    if (buyCount <= 1) {
                        reductionBtn.setEnabled(false);
                        addBtn.setEnabled(true);
                    } else {
                        buyCount = buyCount - 1;
                        if (buyCount == 1) {
                            reductionBtn.setEnabled(false);
                        } else {
                            reductionBtn.setEnabled(true);
                        }
                        if (buyCount >= storeQty) {
                            addBtn.setEnabled(false);
                        } else {
                            addBtn.setEnabled(true);
                        }
                    }
                    countTxt.setText("" + buyCount);
                    updateSpecInfo();
                }
            });

            // Raises the count only while it is below storeQty, and reaching storeQty turns plus
            // off. With storeQty 3, going from 1 to 2 keeps plus on, and 2 to 3 turns plus off and
            // minus on.
            addBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buyCount < storeQty) {
                        buyCount = buyCount + 1;
                        if (buyCount == storeQty) {
                            addBtn.setEnabled(false);
                        } else {
                            addBtn.setEnabled(true);
                        }
                        if (buyCount > 1) {
                            reductionBtn.setEnabled(true);
                        } else {
                            reductionBtn.setEnabled(false);
                        }
                    } else {
                        addBtn.setEnabled(false);
                        reductionBtn.setEnabled(true);
                    }
                    // Each change reruns updateSpecInfo, so the price and the remaining stock
                    // follow the count.
                    countTxt.setText("" + buyCount);
                    updateSpecInfo();
                }
            });
            // The spec list is wired only when the product has specs. With none, both quantity
            // buttons are disabled and no spec can be chosen.
            if (productDetail != null && productDetail.ProductSpecs != null && productDetail.ProductSpecs.size() > 0) {
                updateSpecInfo();
                // 找到已选规格的下标
                if (!TextUtils.isEmpty(selectedSpecName)) {
                    for (int i = 0; i < productDetail.ProductSpecs.size(); i++) {
                        if (selectedSpecName.equals(productDetail.ProductSpecs.get(i).SpecName)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }
                if (selectedIndex > 0) {
                    productDetail.ProductSpecs.get(selectedIndex).IsChecked = true;
                }
                specListView.setSpecData(productDetail.ProductSpecs);
                specListView.setFlowOnItemClickListener(new FlowBtnListView.OnFlowItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Any tap resets the quantity to 1. Tapping another spec unchecks the
                        // previous one, and tapping the checked spec toggles it off. Checking
                        // copies that spec's name, prices, stock and id into the shared fields;
                        // unchecking clears the name and stock and disables both buttons.
                        buyCount = 1;
                        if (selectedIndex >= 0 && selectedIndex != position) {
                            productDetail.ProductSpecs.get(selectedIndex).IsChecked = false;
                        }
                        productDetail.ProductSpecs.get(position).IsChecked =
                                        !productDetail.ProductSpecs.get(position).IsChecked;
                        if (productDetail.ProductSpecs.get(position).IsChecked) {
                            specListView.setSpecChecked(position, true);
                        } else {
                            specListView.setSpecChecked(position, false);
                        }

                        if (productDetail.ProductSpecs.get(position).IsChecked) {
                            selectedSpecName = productDetail.ProductSpecs.get(position).SpecName;
                            silverPrice = productDetail.ProductSpecs.get(position).SilverPrice;
                            cashPrice = productDetail.ProductSpecs.get(position).CashPrice;
                            storeQty = productDetail.ProductSpecs.get(position).StoreQty;
                            selectedSpecId = productDetail.ProductSpecs.get(position).SpecId;

                            // Plus is enabled only for more than one unit in stock. StoreQty 1
                            // leaves it off, because the count already equals the stock.
                            if (productDetail.ProductSpecs.get(position).StoreQty > 1) {
                                addBtn.setEnabled(true);
                            } else {
                                addBtn.setEnabled(false);
                            }
                            countTxt.setText("1");
                            selectedIndex = position;
                        } else {
                            storeQty = 0;
                            selectedSpecName = null;
                            countTxt.setText("1");
                            addBtn.setEnabled(false);
                            reductionBtn.setEnabled(false);
                        }
                        updateSpecInfo();
                    }
                });
            } else {
                reductionBtn.setEnabled(false);
                addBtn.setEnabled(false);
            }

            specPopup.show();
        }
    }

    /**
     * Refreshes the dialog's price, name and stock text. The three dialog views it writes are
     * assigned in showSpecPopup, so it must not run before a dialog has been built.
     */
    private void updateSpecInfo() {
        // With no spec selected it shows the product-wide priceText, the select hint and
        // totalStock, and forces buyCount back to 1.
        if (TextUtils.isEmpty(selectedSpecName)) {
            specPriceView.setText(priceText);
            specNameView.setText(selectSpecHint);
            specStockView.setText(Html.fromHtml(getString(R.string.spec_stock_num, totalStock + "")));
            buyCount = 1;
        } else {
            StringBuffer sb = new StringBuffer();
            if (isCashOnly) {
                sb.append("\uffe5");
                sb.append(NumberFormatter.format((cashPrice * buyCount), 2));
            } else {
                if (cashPrice > 0) {
                    sb.append("\uffe5");
                    sb.append(NumberFormatter.format((cashPrice * buyCount), 2));
                    sb.append("+");
                }
                sb.append((long) (silverPrice * buyCount));
                sb.append(ResourceUtils.getStringById(R.string.silver));
            }

            if (!TextUtils.isEmpty(sb.toString())) {
                specPriceView.setText(sb.toString());
            }
            specNameView.setText(Html.fromHtml(String.format(getString(R.string.has_select_spec), selectedSpecName)));
            // Remaining stock shown is storeQty minus buyCount, so stock 5 and count 2 display 3.
            int kc = storeQty - buyCount;
            specStockView.setText(Html.fromHtml(getString(R.string.spec_stock_num, kc + "")));
        }
    }

    /**
     * Current spec dialog. Each showSpecPopup call replaces it, and a RESULT_OK order result sets
     * it to null.
     */
    private ContentDialog specPopup = null;// 弹窗

    /**
     * Sets the title and layout, reads the product code with -1 as default, and starts the detail
     * request.
     */
    @Override
    public void addViewIntoContent() {
        setTitle(R.string.goods_detail_title);
        addView(R.layout.activity_product_detail);
        // 初始化
        if (getIntent() != null) {
            productCode = IntentUtils.getLongExtra(getIntent(), TAG_PRODUCT_CODE, -1L);
        }
        registerNetworkReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK counts. It drops the chosen spec so
        // the next dialog starts empty, and fetches the detail again, which rebuilds totalStock
        // and the price text.
        if (RESULT_OK == resultCode) {// 如果是正常来自确认订单页面的请求
            selectedSpecName = "";
            selectedSpecId = "";
            selectedIndex = -1;
            registerNetworkReceiver();
            specPopup = null;
        }
    }

    @OnClick(value = { R.id.product_detail_select, R.id.product_detail_consult,
            R.id.product_detail_concern, R.id.product_detail_shop, R.id.product_detail_exchange,
            R.id.product_detail_shop_name, R.id.left_view, R.id.product_detail_org_info,
            R.id.product_detail_look_comment, R.id.right_image })
    public void onClick(View v) {
        switch (v.getId()) {
        // 购买
        case R.id.product_detail_exchange:
        // 选择
        case R.id.product_detail_select:
            // Both buy and select open the spec dialog, but only when
            // PermissionBusiness.showVerifyDialog with 3 returns false.
            if (!PermissionBusiness.showVerifyDialog(this, 3)) {
                // 选择规格
                showSpecPopup();
            }
            break;

        // 关注
        case R.id.product_detail_concern:
            // Needs only productCode, so the toggle can be sent before the detail has loaded.
            toggleConcern();
            break;

        // 进入商铺
        case R.id.product_detail_shop:
        // The shop row and the org info row both open the shop page by ShopId.
        case R.id.product_detail_org_info:
            if (productDetail != null) {
                Intent intent = new Intent(this, BusinessDetailActivity.class);
                intent.putExtra("shop_id", productDetail.ShopId);
                startActivity(intent);
            }
            break;

        // 咨询
        case R.id.product_detail_consult:
            // Passes the product code, the org code and a type_key of 12 to the consult screen.
            if (productDetail != null) {
                Intent intent = new Intent(this, ProductConsultActivity.class);
                intent.putExtra("product_code_key", productCode);
                intent.putExtra("org_code_key", productDetail.OrgCode);

                if (isCashOnly) {
                    intent.putExtra("type_key", 12);
                } else {
                    intent.putExtra("type_key", 12);
                }
                startActivity(intent);
            }
            break;
        // 查看评论
        case R.id.product_detail_look_comment:
            // The comment list gets isCashOnly as isCash, plus the product code from the loaded
            // detail.
            if (productDetail != null) {
                Intent intent = new Intent(this, AllCommentActivity.class);
                intent.putExtra("isCash", isCashOnly);
                intent.putExtra(TAG_PRODUCT_CODE, productDetail.ProductCode);
                startActivity(intent);
            }
            break;
        // 返回按钮
        case R.id.left_view:
            // Reports RESULT_OK to the caller when the product ends up followed, the same as
            // onKeyDown does for the hardware back key.
            if (isConcerned) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
            break;

        case R.id.right_image:
            unregisterResumeCallback();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConcerned) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
        }
        // The result is set before super handles the key, so it is in place when default back
        // handling finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner timer when the screen is destroyed.
        if (mScrollerViewPager != null) {
            mScrollerViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScrollerViewPager != null) {
            mScrollerViewPager.stopAutoScroll();
        }
    }

    /**
     * Restarts scrolling on every resume, including the first one, which comes before the detail
     * arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mScrollerViewPager != null) {
            mScrollerViewPager.startAutoScroll();
        }
    }

    /**
     * Clears the description container and adds one full-width ImageView per URL, stretched with
     * FIT_XY and spaced by descMarginBottom and descMarginSide. A null list leaves the container
     * empty. It is called from applyStatusBarStyle with the banner's image list.
     */
    public void setDetailPic(List<String> content) {
        ImageOptions displayOptions = ImageUtils.buildDisplayOptions(3015);
        ImageLoader imageLoader = ImageLoader.getInstance(this);

        if (mDescriptionPic != null) {
            mDescriptionPic.removeAllViews();
        }

        if (content != null) {
            int count = content.size();
            for (int i = 0; i < count; i++) {
                String adUrl = content.get(i);
                ImageView adImgView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = descMarginBottom;
                layoutParams.leftMargin = descMarginSide;
                layoutParams.rightMargin = descMarginSide;
                // Each view is added before its image loads, so every picture holds its place in
                // list order.
                mDescriptionPic.addView(adImgView, layoutParams);
                adImgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(adUrl, adImgView, displayOptions);
            }
        }
    }
}
