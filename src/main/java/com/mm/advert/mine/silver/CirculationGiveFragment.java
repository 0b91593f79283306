/*
 * Give tab: collects a recipient phone, an amount and a note, checks them, then passes the
 * transfer request, including its URL, to the payment-password screens. For silver (type 0), a fee
 * line shows 5% of the typed amount, and the amount may not exceed the current bean's
 * RemainingIntegral. The next-step button runs startPaymentFlow, which opens either password setup
 * (request 2004) or password confirmation (request 2003). Returning from setup rebuilds the same
 * parameters and opens confirmation, and a successful confirmation finishes the activity. If the
 * activity was opened with comefrom 1, its preset phone and amount fill the fields first.
 */
package com.mm.advert.mine.silver;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.mine.AccountTotalBean;
import com.mm.advert.mine.BeforeSetPaymentPwdActivity;
import com.mm.advert.mine.ConfirmPaymentPwdActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 银子赠送
 * 
 */
public class CirculationGiveFragment extends BaseFragment {

    /**
     * Read from the activity; 1 is gold, and any other value takes the silver paths.
     */
    private int circulationType;
    /**
     * 1 means the activity carries a preset recipient and amount to fill in.
     */
    private int comeFrom;

    @ViewInject(R.id.procedure_fee)
    private TextView mTvProcedureFee;

    @ViewInject(R.id.circulate_give_select_user)
    private ImageView mIvSelectUser;

    @ViewInject(R.id.circulate_give_name)
    private TextView mTvName;

    @ViewInject(R.id.circulate_give_name_ll)
    private LinearLayout mLlName;

    @ViewInject(R.id.circulate_give_account)
    private AutoCompleteTextViewWithDel mEtAccount;

    @ViewInject(R.id.circulate_give_message)
    private AutoCompleteTextViewWithDel mEtMessage;

    @ViewInject(R.id.circulate_give_money)
    private AutoCompleteTextViewWithDel mEtMoney;

    @ViewInject(R.id.circulate_give_account_money)
    private TextView mTvAccountMoney;

    @ViewInject(R.id.circulate_give_next_step)
    private Button mBtnNextStep;

    /**
     * Must be non-null for non-gold types before validateInput runs, because the balance check
     * dereferences it; onClick returns early to guarantee this.
     */
    private MySilverBean mySilverBean;

    /**
     * Key of the latest name lookup, cancelled when a newer 11-character number is typed.
     */
    private String accountRequest;

    @Override
    public View getContainerView() {
        View view = View.inflate(context, R.layout.activity_mysilver_circulate_give,
                null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        circulationType = ((CirculationActivity) context).getCirculationType();
        comeFrom = ((CirculationActivity) context).getComeFrom();
        if (circulationType != 1) {
            mySilverBean = ((CirculationActivity) context).getMySilverBean();
            // For non-gold types, the fee line starts at 0.00 before any amount is known.
            mTvProcedureFee.setText(Html.fromHtml(String.format(
                    getString(R.string.feed_silver), "0.00")));
            if (mySilverBean != null) {
                String silverGold = NumberFormatter.format(
                        mySilverBean.RemainingIntegral, 2, false);
                String allNeed = ResourceUtils.getFormattedString(R.string.buddle_need_silver,
                        silverGold);
                CharSequence text = SpanUtils.highlight(allNeed, silverGold,
                        ResourceUtils.getColor(R.color.red_font));
                mTvAccountMoney.setText(text);
            }
        }
        if (comeFrom == 1) {
            // Concatenating with "" turns a null extra into the text "null". That text is neither
            // empty nor 11 characters, so it triggers no lookup and leaves the name row as it is.
            String userName = "" + ((CirculationActivity) context).getUserName();
            mEtAccount.setText(userName);
            int giftsNumber = ((CirculationActivity) context).getGiftsNumber();
            mEtMoney.setText(giftsNumber + "");
            // Only an 11-character preset starts a lookup here, the same rule the watcher uses for
            // typed input.
            if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
                queryAccountName(userName);
            }
            if (TextUtils.isEmpty(userName)){
                mLlName.setVisibility(View.GONE);
                mTvName.setText("");
            }
            // Silver presets also get their fee. For example, a preset amount of 100 gives 0.05 ×
            // 100 = 5.0, which is then formatted for display.
            if (circulationType == 0) {
                double fee = 0.05 * (giftsNumber + 0.0);
                mTvProcedureFee.setText(Html.fromHtml(String.format(
                        getString(R.string.feed_silver), NumberFormatter.format(fee,
                                2))));
            }
        }
        mEtAccount.addTextChangedListener(new InputTextWatcher(mEtAccount));
        // The amount watcher is attached only for type 0, so other types never update the fee
        // line.
        if (circulationType == 0) {
            mEtMoney.addTextChangedListener(new InputTextWatcher(mEtMoney));
        }
    }

    /**
     * One watcher class serves both fields and tells them apart by comparing the stored view with
     * the two field references.
     */
    class InputTextWatcher implements TextWatcher {

        public AutoCompleteTextViewWithDel editText;

        public InputTextWatcher(AutoCompleteTextViewWithDel editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == mEtAccount) {
                // Exactly 11 characters cancel any earlier lookup and start a new one; any other
                // length hides and clears the shown name.
                if (!TextUtils.isEmpty(s) && s.length() == 11) {
                    cancelRequest(accountRequest);
                    queryAccountName(s.toString());
                } else {
                    mLlName.setVisibility(View.GONE);
                    mTvName.setText("");
                }
            } else if (editText == mEtMoney) {
                // The fee is 5% of the typed amount and 0 when the field is empty. For example,
                // typing 250 shows a fee of 12.5 before formatting.
                double fee = 0;
                if (!TextUtils.isEmpty(s)) {
                    fee = 0.05 * (Double.parseDouble(s.toString()));
                }
                mTvProcedureFee.setText(Html.fromHtml(String.format(
                        getString(R.string.feed_silver), NumberFormatter.format(fee,
                                2))));
            }
        }
    }

    /**
     * Returns true when a problem was found and toasted; only a false result lets the payment flow
     * start.
     */
    private boolean validateInput(boolean needJudgeSilver) {
        boolean flag = false;
        String accountNumber = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(accountNumber)) {
            ToastUtils.show(context, R.string.give_alert_account);
            return true;
        } else if (!ApiHelper.isMobileNumber(accountNumber)) {
            ToastUtils.show(context, R.string.circulate_no_account);
            return true;
        }

        if (TextUtils.isEmpty(mEtMoney.getText().toString())) {
            // needJudgeSilver picks between the silver and gold wording for the missing-amount
            // toast.
            if (needJudgeSilver) {
                ToastUtils.show(context, R.string.give_alert_money);
            } else {
                ToastUtils.show(context, R.string.give_alert_money_gold);
            }
            flag = true;
        } else {
            long money = Long.parseLong(mEtMoney.getText().toString());
            // The limit applies only to silver, and equality passes. With a balance of 500, an
            // amount of 500 is accepted and 501 is refused.
            if (needJudgeSilver && (money > mySilverBean.RemainingIntegral)) {
                ToastUtils.show(context, R.string.give_alert_no_money);
                flag = true;
            }
        }
        return flag;
    }

    @OnClick({ R.id.circulate_give_select_user, R.id.circulate_give_next_step })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.circulate_give_select_user:
            Intent intent = new Intent(context, SelectContactsActivity.class);
            intent.putExtra("selectcontactsactivity_from",
                    circulationType);
            // The contact picker's result returns under request code 2002.
            startActivityForResult(intent, 2002);
            break;
        case R.id.circulate_give_next_step:
            // A missing bean on a silver tab drops the click silently, which also keeps
            // validateInput from reading a null balance.
            if (circulationType != 1 && mySilverBean == null) {
                return;
            }
            if (!validateInput(circulationType != 1)) {
                startPaymentFlow(mEtAccount.getText().toString());
            }
            break;
        default:
            break;
        }
    }

    private void startPaymentFlow(String phone) {
        // Status 0 first sends the user to set a payment password; status 1 goes straight to
        // confirmation. Any other value starts nothing.
        if (AppConfig.loginBean.SetPayPwdStatus == 0) {// 未设置支付密码
            Intent intent = new Intent(context, BeforeSetPaymentPwdActivity.class);
            startActivityForResult(intent, 2004);
        } else if (1 == AppConfig.loginBean.SetPayPwdStatus) {
            Intent intent = new Intent(context, ConfirmPaymentPwdActivity.class);
            // The confirmation page receives the give flag plus a RequestParams bundle holding the
            // target URL, phone, note, amount and the current RSA setting.
            intent.putExtra("typeFlag", ConfirmPaymentPwdActivity.FLAG_GIVE);
            RequestParams params = new RequestParams();
            params.put("Phone", mEtAccount.getText().toString());
            params.put("Notes", mEtMessage.getText().toString());
            String url = null;
            // Gold posts the amount as GoldNumber to GIVE_GOLD; every other type posts it as
            // Integral to GIVE_SILVER.
            if (circulationType == 1) {
                url = ApiUrls.GIVE_GOLD;
                params.put("GoldNumber", mEtMoney.getText().toString());
            } else {
                url = ApiUrls.GIVE_SILVER;
                params.put("Integral", mEtMoney.getText().toString());
            }
            params.put("key_rsa_encrypt",
                    Boolean.valueOf(AppConfig.rsaEncrypt));
            params.put("url", url);
            params.put("GoldNumber", mEtMoney.getText().toString());
            intent.putExtra("pay_request_bean", params);
            // Request code 2003 marks the confirmation step, whose OK result closes the activity.
            startActivityForResult(intent, 2003);
        }

    }

    private void queryAccountName(String count) {
        accountRequest = MySilverApi.requestCheckState(context, count, 0,
                new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorId, String errorMsg) {
                        ToastUtils
                                .show(context, ApiHelper.parseErrorDesc(errorMsg));
                        mEtAccount.setEdtText("");
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            Type type = new TypeToken<BaseResponseBean<String>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseResponseBean<String> responseBean = gson
                                    .fromJson(object.toString(), type);
                            if (!TextUtils.isEmpty(responseBean.Data)) {
                                mLlName.setVisibility(View.VISIBLE);
                                mTvName.setText(NumberFormatter.mask(
                                        responseBean.Data, 0, 1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        addRequestKey(accountRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs RESULT_OK; a cancelled picker, setup or confirmation leaves the tab
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 2002:
                if (data != null) {
                    SelectContactsBean bean = (SelectContactsBean) data
                            .getSerializableExtra("select_contacts_data_key");
                    if (bean != null) {
                        // The picked contact's phone fills the account field, and its name, if
                        // present, is shown masked.
                        mEtAccount.setText(bean.Phone);
                        if (!TextUtils.isEmpty(bean.Name)) {
                            mLlName.setVisibility(View.VISIBLE);
                            mTvName.setText(NumberFormatter.mask(bean.Name, 0, 1));
                        } else {
                            mLlName.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // After a password has been set, the same parameters are rebuilt from the current
            // fields and the confirmation page opens, continuing the flow that startPaymentFlow
            // began.
            case 2004:
                Intent intent = new Intent(context, ConfirmPaymentPwdActivity.class);
                intent.putExtra("typeFlag", ConfirmPaymentPwdActivity.FLAG_GIVE);
                RequestParams params = new RequestParams();
                params.put("Phone", mEtAccount.getText().toString());
                params.put("Notes", mEtMessage.getText().toString());
                String url = null;
                if (circulationType == 1) {
                    url = ApiUrls.GIVE_GOLD;
                    params.put("GoldNumber", mEtMoney.getText().toString());
                } else {
                    url = ApiUrls.GIVE_SILVER;
                    params.put("Integral", mEtMoney.getText().toString());
                }
                params.put("url", url);
                params.put("key_rsa_encrypt",
                        Boolean.valueOf(AppConfig.rsaEncrypt));
                intent.putExtra("pay_request_bean", params);
                startActivityForResult(intent, 2003);
                break;

            // A confirmed payment closes the whole hosting activity.
            case 2003:
                ((CirculationActivity) context).finish();
                break;
            default:
                break;
            }
        }
    }

    public void setAccount(AccountTotalBean bean) {

        // A new bean holding the silver balance replaces the old one. This makes the next-step
        // button usable for silver and sets the limit that validateInput checks.
        mySilverBean = new MySilverBean();
        mySilverBean.RemainingIntegral = (long) bean.SilverIntegral;
        // The balance line is refreshed only for non-gold types; the gold tab shows no balance
        // here.
        if (circulationType != 1) {
            String silverGold = NumberFormatter.format(
                    mySilverBean.RemainingIntegral, 2, false);
            String allNeed = ResourceUtils.getFormattedString(R.string.buddle_need_silver,
                    silverGold);
            CharSequence text = SpanUtils.highlight(allNeed, silverGold,
                    ResourceUtils.getColor(R.color.red_font));
            mTvAccountMoney.setText(text);
        }
    }

}
