/*
 * Gifts tab: the user types or picks a phone, an amount and a message, and the OK button sends
 * them with the circulation type through MySilverApi.requestTransfer. Typing exactly 11 characters
 * into the account field starts a name lookup, and the masked name appears under the field; any
 * other length hides it. The balance line comes from the activity's bean at start or from
 * setAccount later. For non-gold types, submitting does nothing until such a bean exists. A
 * successful request shows a summary dialog whose OK button closes the hosting activity.
 */
package com.mm.advert.mine.silver;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.main.mine.AccountTotalBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 索取礼物
 * 
 */
public class CirculationGiftsFragment extends BaseFragment {

    /**
     * Copied from the activity in initData; 1 selects gold texts and lookup type, and any other
     * value is handled as silver.
     */
    private int circulationType;

    @ViewInject(R.id.circulate_gifts_select_user)
    private ImageView mIvSelectUser;

    @ViewInject(R.id.circulate_gifts_name)
    private TextView mTvName;

    @ViewInject(R.id.circulate_gifts_name_ll)
    private LinearLayout mLlName;

    @ViewInject(R.id.circulate_gifts_account)
    private AutoCompleteTextViewWithDel mEtAccount;

    @ViewInject(R.id.circulate_gifts_message)
    private AutoCompleteTextViewWithDel mEtMessage;

    @ViewInject(R.id.circulate_gifts_money)
    private AutoCompleteTextViewWithDel mEtMoney;

    @ViewInject(R.id.circulate_gifts_account_money)
    private TextView mTvAccountMoney;

    /**
     * Null until the activity supplies one or setAccount builds one; for non-gold types the OK
     * button is a no-op while it is null.
     */
    private MySilverBean mySilverBean;

    /**
     * Key of the latest name lookup, kept so the next 11-character entry can cancel it before
     * starting another.
     */
    private String accountRequest;

    @Override
    public View getContainerView() {
        View view = View
                .inflate(context, R.layout.activity_mysilver_circulate_gifts, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        // The hosting activity must be a CirculationActivity, since its getters are the only
        // source of type and balance.
        circulationType = ((CirculationActivity) context).getCirculationType();
        if (circulationType != 1) {
            mySilverBean = ((CirculationActivity) context).getMySilverBean();
            if (mySilverBean != null) {
                // The balance is formatted with NumberFormatter, and that same string is then
                // found in the sentence and coloured red by SpanUtils.highlight.
                String silverGold = NumberFormatter.format(
                        mySilverBean.RemainingIntegral, 2, false);
                String allNeed = ResourceUtils.getFormattedString(R.string.buddle_need_silver,
                        silverGold);
                CharSequence text = SpanUtils.highlight(allNeed, silverGold,
                        ResourceUtils.getColor(R.color.red_font));
                mTvAccountMoney.setText(text);
            }
        }

        mEtAccount.addTextChangedListener(new TextWatcher() {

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
                // A lookup runs only at exactly 11 characters. For example, typing the 11th digit
                // queries the account, and deleting one digit hides and clears the name again.
                if (!TextUtils.isEmpty(s) && s.length() == 11) {
                    // Cancelling first keeps an older, slower reply from overwriting the name of
                    // the newer number.
                    cancelRequest(accountRequest);
                    queryAccountName(s.toString());
                } else {
                    mLlName.setVisibility(View.GONE);
                    mTvName.setText("");
                }
            }
        });
    }

    @OnClick({ R.id.circulate_gifts_select_user, R.id.circulate_gifts_ok })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.circulate_gifts_select_user:
            Intent intent = new Intent(context, SelectContactsActivity.class);
            // Passes the circulation type to the contact picker; the result comes back under
            // request code 2001.
            intent.putExtra("selectcontactsactivity_from",
                    circulationType);
            startActivityForResult(intent, 2001);
            break;
        case R.id.circulate_gifts_ok:
            // Without a bean the click is dropped silently, with no toast.
            if (circulationType != 1 && mySilverBean == null) {
                return;
            }
            // validateInput returns true when something is missing. The request is therefore sent
            // only when nothing was reported missing. The inner check also demands an
            // account and an amount that parses to a long greater than zero.
            if (!validateInput(circulationType != 1)) {
                if (!TextUtils.isEmpty(mEtAccount.getText().toString())
                        && !TextUtils
                                .isEmpty(mEtMoney.getText().toString())
                        && Long.parseLong(mEtMoney.getText().toString()) > 0) {
                    askGift();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 输入校验
     */
    private boolean validateInput(boolean needJudgeSilver) {
        // Unlike the give tab, no balance limit or phone-format check is applied here; only the
        // account and amount must be non-empty.
        boolean flag = false;
        if (TextUtils.isEmpty(mEtAccount.getText().toString())) {
            ToastUtils.show(context, R.string.give_alert_account);
            flag = true;
        } else if (TextUtils.isEmpty(mEtMoney.getText().toString())) {
            // needJudgeSilver only picks the toast wording: the silver wording for non-gold types
            // and the gold wording otherwise.
            if (needJudgeSilver) {
                ToastUtils.show(context, R.string.give_alert_money);
            } else {
                ToastUtils.show(context, R.string.give_alert_money_gold);
            }
            flag = true;
        }
        return flag;
    }

    private void queryAccountName(String count) {
        // Maps the tab's type to the lookup type: gold (1) asks with 1, everything else with 2.
        int type = circulationType == 1 ? 1 : 2;
        accountRequest = MySilverApi.requestCheckState(context, count, type,
                new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorId, String errorMsg) {
                        ToastUtils
                                .show(context, ApiHelper.parseErrorDesc(errorMsg));
                        // A failed lookup clears the typed account so the user has to enter it
                        // again.
                        mEtAccount.setEdtText("");
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            // The reply is read as BaseResponseBean<String>, whose Data holds the
                            // account name. An empty name leaves the row as it was, and a parse
                            // failure is only logged.
                            Type type = new TypeToken<BaseResponseBean<String>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseResponseBean<String> responseBean = gson
                                    .fromJson(object.toString(), type);
                            if (!TextUtils.isEmpty(responseBean.Data)) {
                                mLlName.setVisibility(View.VISIBLE);
                                // The name goes through NumberFormatter.mask with 0 and 1 before
                                // display.
                                mTvName.setText(NumberFormatter.mask(
                                        responseBean.Data, 0, 1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Registering the key with the base fragment is what lets cancelRequest find this request
        // on the next lookup.
        addRequestKey(accountRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or a result with no data, changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
            case 2001:
                SelectContactsBean bean = (SelectContactsBean) data
                        .getSerializableExtra("select_contacts_data_key");
                if (bean != null) {
                    // The picked contact's phone fills the account field, and its name, if any, is
                    // shown masked like a looked-up name.
                    mEtAccount.setText(bean.Phone);
                    if (!TextUtils.isEmpty(bean.Name)) {
                        mLlName.setVisibility(View.VISIBLE);
                        mTvName.setText(NumberFormatter.mask(bean.Name, 0, 1));
                    } else {
                        mLlName.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    public void askGift() {
        // The amount text is parsed as a long and sent with the phone, message and type. The
        // returned request key is handed to showProgressDialog, with true as its second argument.
        showProgressDialog(MySilverApi.requestTransfer(context, mEtAccount
                .getText().toString(), Long.parseLong(mEtMoney.getText()
                .toString()), mEtMessage.getText().toString(), circulationType,
                new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorId, String errorMsg) {
                        // Each callback closes the progress dialog before reacting, so it never
                        // stays open after a reply.
                        closeProgressDialog();
                        ToastUtils.show(context,
                                ApiHelper.parseErrorDesc(errorMsg));
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        closeProgressDialog();
                        showDialog();
                    }
                }), true);
    }

    /**
     * Rebuilds the bean from the account totals, holding the silver balance even on the gold tab.
     * This also makes the OK button usable for non-gold types.
     */
    public void setAccount(AccountTotalBean bean) {
        mySilverBean = new MySilverBean();
        mySilverBean.RemainingIntegral = bean.SilverIntegral;
        // Gold (type 1) shows GoldIntegral with the gold wording; every other type shows the
        // silver balance just stored.
        if (circulationType == 1) {
            String silverGold = NumberFormatter.format(
                    bean.GoldIntegral, 2, false);
            String allNeed = ResourceUtils.getFormattedString(R.string.buddle_need_gold,
                    silverGold);
            CharSequence text = SpanUtils.highlight(allNeed, silverGold,
                    ResourceUtils.getColor(R.color.red_font));
            mTvAccountMoney.setText(text);
        } else {
            String silverGold = NumberFormatter.format(
                    mySilverBean.RemainingIntegral, 2, false);
            String allNeed = ResourceUtils.getFormattedString(R.string.buddle_need_silver,
                    silverGold);
            CharSequence text = SpanUtils.highlight(allNeed, silverGold,
                    ResourceUtils.getColor(R.color.red_font));
            mTvAccountMoney.setText(text);
        }
    }

    /**
     * 提示成功
     */
    public void showDialog() {
        View icon = View.inflate(context,
                R.layout.activity_mysilver_circulate_gifts_pop, null);
        TextView dialogNumber = (TextView) icon
                .findViewById(R.id.circulation_concats_number);
        String number = mEtAccount.getText().toString();
        String message = "";
        // Type 0 uses the silver message and type 1 the gold message. Any other type leaves an
        // empty format string, so the dialog text is empty.
        switch (circulationType) {
        case 0:
            message = context
                    .getString(R.string.circulation_concats_number_gifts_silver);
            break;
        case 1:
            message = context
                    .getString(R.string.circulation_concats_number_gifts_gold);
            break;
        default:
            break;
        }
        // The message is formatted with the phone first and the amount second, and the result is
        // parsed as HTML so markup in the string resource is rendered.
        dialogNumber.setText(Html.fromHtml(String.format(message, number,
                mEtMoney.getText().toString())));
        final ConfirmDialog dialog = new ConfirmDialog(context, icon);
        dialog.setButton(R.string.ok, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                // Dismisses the dialog and then closes the whole hosting activity, not only this
                // tab.
                dialog.dismiss();
                ((CirculationActivity) context).finish();
            }
        });
        dialog.show();
    }
}
