/*
 * Order-confirmation screen for exchanging a product, either with silver (the default) or in a
 * second pricing mode chosen by the "silver_type_key" extra. addViewIntoContent reads the product
 * bean, banner list and mode flag from the launching intent, then registerNetworkReceiver sets up
 * the delivery choice, quantity bounds, cost labels, listeners and the trade-tips request. The
 * fields exchangeWay and silverExchange are shared by those listeners and by applyStatusBarStyle.
 * Pressing confirm calls applyStatusBarStyle, which writes the chosen delivery way and quantity
 * into the bean and opens SilverConfirmOrderActivity when the quantity is within today's and the
 * total limits.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.banner.BannerBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.PlusReduceEditView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangeConfirmActivity extends BaseActivity {
    @ViewInject(R.id.post_exchange)
    private RadioButton postBtn;

    @ViewInject(R.id.post_exchange_check_img)
    private ImageView postCheck;

    @ViewInject(R.id.site_exchange)
    private RadioButton siteBtn;

    @ViewInject(R.id.site_exchange_check_img)
    private ImageView siteCheck;

    @ViewInject(R.id.plus_add)
    private PlusReduceEditView inputNum;

    @ViewInject(R.id.exchange_limit)
    private TextView exchangeLimit;

    @ViewInject(R.id.silver_left)
    private TextView silverLeft;

    @ViewInject(R.id.mail_cost_des)
    private TextView mailCostDes;

    @ViewInject(R.id.mail_cost)
    private TextView mailCost;

    @ViewInject(R.id.money_left_des)
    private TextView moneyLeftDes;

    @ViewInject(R.id.money_left)
    private TextView moneyleft;

    @ViewInject(R.id.silver_cost_des)
    private TextView needSilverDes;

    @ViewInject(R.id.silver_cost)
    private TextView needSilver;

    @ViewInject(R.id.confirm)
    private Button confirm;

    @ViewInject(R.id.display_law_copy)
    private TextView law;

    @ViewInject(R.id.line_single)
    private View line;

    private SilverProductDetailBean productDetail;

    private ArrayList<BannerBean> bannerGoods;

    /**
     * Picks the pricing: true uses UnitIntegral per item; false uses SecondPrice and FirstPrice.
     * It is overwritten from the intent extra, which also defaults to true.
     */
    private boolean silverExchange = true;

    //兑换方式：0邮寄，1门店自提
    private int exchangeWay = -1;

    /**
     * 获取交易须知tips
     */
    private void loadTradeTips(final TextView lawTv, final View line) {
        // Fetches the "TradeTips" dictionary entry. The returned key is registered with
        // addRequestKey so the base activity can track the request.
        final String key = DictionaryApi.requestDictionary(this, "TradeTips", new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorNo, String strMsg) {
                // On failure only the progress dialog is closed. The tips text and divider keep
                // their layout visibility.
                closeProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                List<DictionaryBean> dictionaryBeanList = DictionaryApi.parseDictionaryList(response.toString());
                // Only the first dictionary entry is shown. A null or empty list leaves the tips
                // text and divider as they were.
                if (dictionaryBeanList != null && dictionaryBeanList.size() > 0) {
                    DictionaryBean term = dictionaryBeanList.get(0);
                    lawTv.setText(term.Value);
                    lawTv.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        });
        addRequestKey(key);
    }

    private void registerNetworkReceiver() {
        // Defaults to post (0), so an ExchangeType other than 0, 1 or 2 still ends with a valid
        // way and leaves both buttons enabled.
        exchangeWay = 0;
        // ExchangeType 0 allows both ways with post preselected. Type 1 allows site pickup only
        // and disables the post button. Type 2 allows post only and disables the site button.
        if (productDetail.ExchangeType == 0) {
            postBtn.setChecked(true);
            siteBtn.setChecked(false);
            postCheck.setVisibility(View.VISIBLE);
            siteCheck.setVisibility(View.GONE);
        } else if (productDetail.ExchangeType == 1) {
            postBtn.setChecked(false);
            siteBtn.setChecked(true);
            postCheck.setVisibility(View.INVISIBLE);
            siteCheck.setVisibility(View.VISIBLE);
            postBtn.setEnabled(false);
            postBtn.setClickable(false);
            exchangeWay = 1;
        } else if (productDetail.ExchangeType == 2) {
            postBtn.setChecked(true);
            siteBtn.setChecked(false);
            postCheck.setVisibility(View.VISIBLE);
            siteCheck.setVisibility(View.GONE);
            siteBtn.setEnabled(false);
            siteBtn.setClickable(false);
            exchangeWay = 0;
        }

        // With stock the minimum quantity is 1. With ExchangeableCount of 0 or less it is 0, so an
        // empty stock cannot force a quantity of 1.
        inputNum.setValueMin(productDetail.ExchangeableCount > 0 ? 1 : 0);

        if (silverExchange) {
            // In silver mode the maximum is the smallest of the per-person limit, the per-day
            // limit and the stock. Example: PerPersonNumber 5, PerPersonPerDayNumber 3 and
            // ExchangeableCount 2 give excuteMax 3 and a maximum of 2.
            int excuteMax = productDetail.PerPersonNumber > productDetail.PerPersonPerDayNumber ? productDetail
                    .PerPersonPerDayNumber : productDetail.PerPersonNumber;
            inputNum.setValueMax(productDetail.ExchangeableCount > excuteMax ? excuteMax : productDetail
                    .ExchangeableCount);
        } else {
            // In the other mode the maximum is the lower of TotalLimitCount and TodayLimitCount,
            // and stock is not considered. Typing is switched off, so the quantity can only change
            // through the plus and minus controls.
            int newBindMax = productDetail.TotalLimitCount > productDetail.TodayLimitCount ? productDetail
                    .TodayLimitCount : productDetail.TotalLimitCount;
            inputNum.setValueMax(newBindMax);
            inputNum.setEditTextInput(false);
        }

        inputNum.setViewWidth(ResourceUtils.getDimensionPixelOffset(R.dimen.px120));

        exchangeLimit.setText(ResourceUtils.getFormattedString(R.string.exchange_limit, productDetail
                .PerPersonNumber, productDetail.PerPersonPerDayNumber));

        // Read once here for the initial labels and the confirm check. Later changes are handled
        // by the TextWatcher added at the end.
        final int curValue = inputNum.getValue();
        silverLeft.setText(String.valueOf(productDetail.CustomerSilverBalance));
        mailCost.setText(NumberFormatter.format(productDetail.Postage));
        moneyleft.setText("￥" + NumberFormatter.format(productDetail.CustomerCashBalance, 2, false));
        if (silverExchange) {
            // Example: a UnitIntegral of 200 and a quantity of 3 show 600.
            needSilver.setText(String.valueOf(productDetail.UnitIntegral * curValue));
            // Site pickup in silver mode hides both the postage rows and the cash-balance rows.
            if (exchangeWay == 1) {
                mailCost.setVisibility(View.GONE);
                mailCostDes.setVisibility(View.GONE);
                moneyLeftDes.setVisibility(View.GONE);
                moneyleft.setVisibility(View.GONE);
            }
        } else if (!silverExchange) {
            needSilverDes.setText(ResourceUtils.getStringById(R.string.new_bind_exchange_good_value) + "：");
            // Formats SecondPrice times the quantity together with FirstPrice times the quantity,
            // truncated to long.
            needSilver.setText(NumberFormatter.format(productDetail.SecondPrice * curValue, (long) (productDetail
                    .FirstPrice * curValue)));
            // In this mode site pickup hides only the postage rows and keeps the cash balance
            // visible.
            if (exchangeWay == 1) {
                mailCost.setVisibility(View.GONE);
                mailCostDes.setVisibility(View.GONE);
            }
        }

        // Choosing post restores the postage and cash rows in both modes and sets the way to 0.
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postBtn.setChecked(true);
                siteBtn.setChecked(false);
                postCheck.setVisibility(View.VISIBLE);
                siteCheck.setVisibility(View.GONE);
                mailCost.setVisibility(View.VISIBLE);
                mailCostDes.setVisibility(View.VISIBLE);
                moneyLeftDes.setVisibility(View.VISIBLE);
                moneyleft.setVisibility(View.VISIBLE);
                exchangeWay = 0;
            }
        });

        siteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postBtn.setChecked(false);
                siteBtn.setChecked(true);
                postCheck.setVisibility(View.INVISIBLE);
                siteCheck.setVisibility(View.VISIBLE);
                mailCost.setVisibility(View.GONE);
                mailCostDes.setVisibility(View.GONE);
                // Matches the initial setup: cash rows are hidden for silver exchange and shown
                // for the other mode.
                if (silverExchange) {
                    moneyLeftDes.setVisibility(View.GONE);
                    moneyleft.setVisibility(View.GONE);
                } else {
                    moneyLeftDes.setVisibility(View.VISIBLE);
                    moneyleft.setVisibility(View.VISIBLE);
                }
                exchangeWay = 1;
            }
        });

        loadTradeTips(law, line);

        // Confirm is enabled only when the silver balance covers FirstPrice times the quantity,
        // truncated to int. Example: FirstPrice 12.5 and a quantity of 3 give 37, so a balance of
        // 30 disables it. This check runs in both modes, but the watcher below repeats it only in
        // the second mode.
        if (productDetail.CustomerSilverBalance <
                ((int) (productDetail.FirstPrice * curValue))) {
            confirm.setEnabled(false);
        } else {
            confirm.setEnabled(true);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the quantity on every edit, including presses of the plus and minus
                // controls, and refreshes the cost label.
                int curValue = inputNum.getValue();
                if (silverExchange) {
                    needSilver.setText(String.valueOf(productDetail.UnitIntegral * curValue));
                } else {
                    needSilver.setText(NumberFormatter.format(productDetail.SecondPrice * curValue, (long) (productDetail
                            .FirstPrice * curValue)));
                    if (productDetail.CustomerSilverBalance < ((int) (curValue * productDetail.FirstPrice))) {
                        confirm.setEnabled(false);
                    } else {
                        confirm.setEnabled(true);
                    }
                }
            }
        };

        inputNum.addTextWatcher(watcher);
    }

    private void applyStatusBarStyle() {
        // Stores the delivery way and the quantity on the bean before the bean is put into the
        // intent, so the next screen receives them.
        productDetail.ExchangeWays = exchangeWay;
        productDetail.BuyNum = inputNum.getValue();
        if (productDetail != null) {
            // Both limits are checked whichever pricing mode is active.
            if (inputNum.getValue() <= productDetail.TodayLimitCount && inputNum.getValue() <= productDetail
                    .TotalLimitCount) {
                Intent intent = new Intent(this, SilverConfirmOrderActivity.class);
                intent.putExtra("product_id_key", productDetail.ProductCode);
                // Passes the bean, banner list and mode flag under the same keys this screen reads
                // in addViewIntoContent.
                intent.putExtra("product_detail_bean", productDetail);
                intent.putExtra("banner_goods_bean", bannerGoods);
                intent.putExtra("silver_type_key", silverExchange);
                startActivity(intent);
            } else {
                // When a limit is exceeded, a toast is built from PerPersonNumber, PerPersonNumber
                // minus TotalLimitCount, and the requested quantity.
                ToastUtils.show(this, ResourceUtils.getFormattedString(R.string.product_detail_exchange_fail,
                        productDetail.PerPersonNumber,  productDetail.PerPersonNumber - productDetail.TotalLimitCount,
                        inputNum.getValue()));
            }
        }
    }

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.enterprise_exchange_order_detail_sure);
        addView(R.layout.layout_silver_exchange_product_dialog);
        Intent intent = getIntent();
        if (intent != null) {
            // The "product_detail_bean" extra must be present, because registerNetworkReceiver
            // dereferences productDetail without a check.
            productDetail = (SilverProductDetailBean) intent.getSerializableExtra("product_detail_bean");
            bannerGoods = (ArrayList<BannerBean>) intent.getSerializableExtra("banner_goods_bean");
            silverExchange = intent.getBooleanExtra("silver_type_key", true);
        }
        // Runs after the extras are read, since every control's setup depends on productDetail and
        // silverExchange.
        registerNetworkReceiver();
    }

    @OnClick({R.id.left_view, R.id.confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                // Leaving with the back control reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.confirm:
                applyStatusBarStyle();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result closes this screen, whatever its request or result code.
        finish();
    }
}
