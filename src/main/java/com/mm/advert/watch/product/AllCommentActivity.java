/*
 * Shows a pull-to-refresh list of comments for one product, taken from the productCode intent
 * extra, with a bottom bar to buy or exchange, follow the product, open the shop or ask a
 * question. addViewIntoContent builds the list adapter. initView, given the product's JSON, fills
 * orgCode, shopId and the follow state and sets the action button text. The follow button sends a
 * toggle through ItemsApi, flips isFavorite only on success and then redraws the icon. The right
 * title image opens a popup menu to go home or share.
 */
package com.mm.advert.watch.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.MainActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mm.advert.watch.store.productdetails.ProductConsultActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论界面
 */
public class AllCommentActivity extends BaseActivity {

    // 是否现金购买
    public static final String TAG_IS_CASH = "isCash";
    private boolean finishOnExchange = false;
    /**
     * Read from the TAG_IS_CASH extra; initView uses it to choose the buy-now text over the
     * exchange text.
     */
    private boolean isCash=false;

    @ViewInject(R.id.all_comment_list)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.all_comment_exchange)
    private Button mExchangeBtn;
    @ViewInject(R.id.all_comment_concern)
    private TextView mConcernBtn;

    /**
     * Set from IsAtte in initView, and flipped after each successful toggle request.
     */
    private boolean isFavorite;

    /**
     * Stays -1 when the intent has no productCode extra; it is sent as ProductCode for the comment
     * list.
     */
    private long productCode;
    /**
     * orgCode and shopId stay 0 until initView runs, so the shop button does nothing before then.
     */
    private long orgCode;
    private long shopId;


    @Override
    public void addViewIntoContent() {
        setTitle(R.string.all_comment);
        addView(R.layout.activity_all_comment);

        setRightDrawable(R.drawable.more_selector);

        if (getIntent() != null) {
            productCode = IntentUtils.getLongExtra(getIntent(), "productCode", -1L);
            isCash=getIntent().getBooleanExtra(TAG_IS_CASH,false);
        }

        // The adapter makes its own list requests with these params, so ProductCode must be read
        // first.
        RequestParams params = new RequestParams();
        params.put("ProductCode", productCode);
        CommentAdapter adapter = new CommentAdapter(this, mListView, ApiUrls.PRODUCT_COMMENT_LIST, params);
        adapter.setEmptyTipRes(R.string.no_comment_tip);
        adapter.setEmptyTitleRes(-1);
        adapter.setEmptyIconRes(R.drawable.no_comment_icon);
        mListView.setAdapter(adapter);
    }

    /**
     * 初始化界面
     */
    public void initView(JSONObject itemsObject) throws JSONException {

        // getLong and getInt throw JSONException if OrgCode, ShopId, IsAtte or IsOffline is
        // missing, which stops the method before the button text and icon are set.
        orgCode = itemsObject.getLong("OrgCode");
        shopId = itemsObject.getLong("ShopId");

        // Only the value 1 counts as followed; any other number means not followed.
        isFavorite = (itemsObject.getInt("IsAtte") == 1);
        boolean isOffLine = (itemsObject.getInt("IsOffline") == 1);
        // The offline label wins over isCash; the buy or exchange text is used only for products
        // still on sale.
        if (isOffLine) {
            mExchangeBtn.setText(R.string.has_shelves);
        } else {
            if(isCash){
                mExchangeBtn.setText(R.string.advert_buy_now);
            }else {
                mExchangeBtn.setText(R.string.exchange_now);
            }
        }
        // Brings the follow icon in line with the isFavorite value just read.
        applyStatusBarStyle();
    }

    private void registerNetworkReceiver() {
        // Asks for the opposite of the current follow state through !isFavorite. The request is
        // registered with addRequestKey.
        addRequestKey(ItemsApi.queryItems(this, productCode, 7, null, !isFavorite, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int responseCode, String errorDesc) {
                ToastUtils.show(AllCommentActivity.this, ApiHelper.parseErrorDesc(errorDesc));
            }

            @Override
            public void onSuccess(JSONObject jObj) {
                // The flag flips only here, so a failed request leaves both the flag and the icon
                // as they were and just shows the error text.
                isFavorite = !isFavorite;
                applyStatusBarStyle();
                int tipRes = isFavorite ? R.string.product_favorite_success : R.string.product_favorite_cancel;
                ToastUtils.show(AllCommentActivity.this, tipRes);
            }
        }));
    }

    private void applyStatusBarStyle() {
        Drawable drawable;
        if (isFavorite) {
            // The chosen drawable is set as the top compound drawable of the follow TextView.
            drawable = getResources().getDrawable(R.drawable.product_detail_concern);
        } else {
            drawable = getResources().getDrawable(R.drawable.product_detail_no_concern);
        }
        mConcernBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @OnClick({R.id.all_comment_exchange, R.id.all_comment_concern, R.id.all_comment_shop,
            R.id.all_comment_consult, R.id.left_view,R.id.right_image})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.all_comment_exchange:
                // When finishOnExchange is false, this case opens ProductDetailActivity for the
                // same productCode.
                if (finishOnExchange) {
                    finish();
                } else {
                    intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra("productCode", productCode);
                }
                break;
            case R.id.all_comment_concern:
                registerNetworkReceiver();
                break;
            case R.id.all_comment_shop:
                // Guards against shopId still being 0 before initView, or a non-positive id from
                // the server.
                if (shopId > 0) {
                    Intent shopIntent = new Intent(this, BusinessDetailActivity.class);
                    shopIntent.putExtra("shop_id", shopId);
                    // This case starts its own activity, so intent stays null and the shared start
                    // at the end is skipped.
                    startActivity(shopIntent);
                }
                break;
            case R.id.all_comment_consult:
                intent = new Intent(this, ProductConsultActivity.class);

                intent.putExtra("product_code_key", productCode);
                intent.putExtra("org_code_key", orgCode);
                if(isCash){
                    // The consult screen gets the product and org codes plus type_key 12.
                    intent.putExtra("type_key", 12);
                }else {
                    intent.putExtra("type_key", 12);
                }
                break;
            case R.id.left_view:
                finish();
                break;
            case R.id.right_image:
                registerResumeCallback();
                break;
        }

        // Only the exchange and consult cases set intent. Follow, back and menu leave it null.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void registerResumeCallback(){
        // Item positions 0 and 1 in the click handler follow the order of the string array and the
        // icon array.
        PopupMenu mPopupMenu=new PopupMenu(this);//菜单
        mPopupMenu.addItems(ResourceUtils.getStringArray(R.array.product_detail_items));
        mPopupMenu.addIcons(new Integer[]{R.drawable.home_selector, R.drawable.product_share_selector});//菜单图标
        mPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=null;
                switch (i){
                    case 0:
                        intent =new Intent(AllCommentActivity.this,MainActivity.class);//首页
                        int tab=0;
                        intent.putExtra("tabPosition",tab);
                        // The activity finishes before MainActivity starts with tabPosition 0; the
                        // start still runs because intent is non-null.
                        finish();
                        break;
                    case 1:
                        ApiHelper.shareByKeyOnly(AllCommentActivity.this,ApiHelper.hashKey3);
                        break;
                }
                if(intent!=null){
                    startActivity(intent);
                }
            }
        });
        // The menu is anchored under the title bar's right image.
        mPopupMenu.showAsDropDown(rightImage);
    }
}
