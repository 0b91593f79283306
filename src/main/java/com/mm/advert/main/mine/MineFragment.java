/*
 * Builds the profile tab for the user held in AppConfig.loginBean: a header with avatar, name and
 * VIP badge, three balance figures, and counters for mail and city-exchange orders. refreshView
 * drives loading. It fetches the VIP level only when loginBean.NeedRequest is set, then posts the
 * account-total and both order-count requests, and each reply is parsed into the injected
 * TextViews. Tile clicks launch screens, with the order and address tiles behind
 * PermissionBusiness.showVerifyDialog. In debug builds a long press on the header offers a server
 * switch that stores the choice, relaunches the app and kills the process.
 */
package com.mm.advert.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.CommonSettingActivity;
import com.mm.advert.mine.MineDataHelper;
import com.mm.advert.mine.MyExchangeOrderCountBean;
import com.mm.advert.mine.MyMailOrderCountBean;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.PersonalActivity;
import com.mm.advert.mine.follow.FollowMainActivity;
import com.mm.advert.mine.money.MyMoneyHomeActivity;
import com.mm.advert.mine.silver.MySilverActivity;
import com.mm.advert.mine.thx.ThxActivity;
import com.mm.advert.watch.order.city.CityExchangeActivity;
import com.mm.advert.watch.order.mail.MailOrderActivity;
import com.mm.advert.watch.store.mine.DeliveryAddressManageActivity;
import com.mm.advert.watch.uservip.PrivilegeVipBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.AppLauncher;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.CustomerInfoView;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * Obtained when the debug server menu opens and used only by its item listener to persist the
     * chosen server.
     */
    private ConfigStore settingsStore;

    private int avatarSize = 61;
    /**
     * The first refreshView(false) clears it and loads nothing; later unforced calls load, and
     * refreshView(true) ignores it, so after initData's forced load the next unforced call is
     * skipped.
     */
    private boolean skipNextRefresh = true;

    @ViewInject(R.id.mine_info)
    private CustomerInfoView mMineInfo;

    @ViewInject(R.id.silver_num)
    private TextView mSilverAccount;

    @ViewInject(R.id.cash_num)
    private TextView mCashAccount;

    @ViewInject(R.id.trade_num)
    private TextView mTradeAccount;

    // 商品邮购订单
    @ViewInject(R.id.mail_order_waiting_payment_count)
    private TextView mTvWaitingPaymentCount;

    @ViewInject(R.id.mail_order_waiting_delivery_count)
    private TextView mTvWaitingDeliveryCount;

    @ViewInject(R.id.mail_order_waiting_receive_count)
    private TextView mTvWaitingReceiveCount;

    @ViewInject(R.id.mail_order_returning_count)
    private TextView mTvReturningCount;

    @ViewInject(R.id.mail_order_trading_end_count)
    private TextView mTvTradingEndCount;

    //城市兑换订单
    @ViewInject(R.id.exchange_order_waiting_payment_count)
    private TextView mTvWaitingPaymentCount1;

    @ViewInject(R.id.exchange_order_wait_for_count)
    private TextView mTvWaitForCount;

    @ViewInject(R.id.exchange_order_success_count)
    private TextView mTvSuccessCount;

    @ViewInject(R.id.exchange_order_cancel_count)
    private TextView mTvCancleCount;

    @Override
    public View getContainerView() {
        View root = View.inflate(getActivity(), R.layout.layout_fragment_mine, null);
        // Injection binds the annotated fields and onClick before the root is returned.
        ViewUtils.inject(this, root);
        return root;
    }

    @Override
    public void initData() {
        // Without a logged-in user the header setup and first load are skipped; refreshView
        // dereferences loginBean without a check, so its first call depends on this guard.
        if (AppConfig.loginBean != null) {
            mMineInfo.setHeight(420);
            mMineInfo.setRootBg(R.color.customer_red_bg);
            mMineInfo.setCustomerName(getDisplayName(), 1, AppConfig.loginBean.Gender);

            mMineInfo.setCustomerLabelVisible(false);
            // Tapping either the logo or the name opens PersonalActivity.
            mMineInfo.setLogoListener(new CustomerInfoView.LogoClickListener() {
                @Override
                public void onLogoClick() {
                    startActivity(new Intent(getActivity(), PersonalActivity.class));
                }
            });
            mMineInfo.setNameListener(new CustomerInfoView.NameClickListener() {
                @Override
                public void onNameClick() {
                    startActivity(new Intent(getActivity(), PersonalActivity.class));
                }
            });
            mMineInfo.setWakerFlag(AppConfig.loginBean.WakerFlag);

            // A long press on the header opens the server menu, which acts only in debug builds;
            // returning false reports the event as not consumed.
            mMineInfo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showAreaSwitchDialog();
                    return false;
                }
            });
            // Forced first load, bypassing skipNextRefresh.
            refreshView(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads WakerFlag from loginBean on every resume so the header matches the current
        // value when the tab comes back.
        if (mMineInfo != null && AppConfig.loginBean != null) {
            mMineInfo.setWakerFlag(AppConfig.loginBean.WakerFlag);
        }
    }

    @Override
    protected void refreshData() {
        if (AppConfig.loginBean != null) {
            // Setting NeedRequest makes the following refreshView fetch the VIP level from the
            // server instead of redrawing the cached badge.
            AppConfig.loginBean.NeedRequest = true;
            refreshView(true);
        }
    }

    @Override
    protected boolean shouldRefreshData() {
        return true;
    }

    /**
     * Unforced calls are skipped once while skipNextRefresh is set; otherwise the header is
     * redrawn and balances and order counts are requested. Trace: initData calls refreshView(true)
     * and loads; refreshView(false) then only clears the flag; any further call loads.
     */
    public void refreshView(boolean isRefresh) {
        //是否需要刷新页面,避免重复加载
        if (!isRefresh && skipNextRefresh) {
            skipNextRefresh = false;
        } else {
            // With NeedRequest set, the badge is drawn later by loadVipLevel's reply; otherwise it
            // is drawn at once from the cached VipLevel. The flag is cleared right after posting,
            // so a failed VIP request is not repeated until refreshData sets it again.
            if (AppConfig.loginBean.NeedRequest) {
                loadVipLevel();
                AppConfig.loginBean.NeedRequest = false;
            } else {
                mMineInfo.setPhotoWithVip(AppConfig.loginBean.PhotoUrl, getVipBadgeRes(), 24);
            }
            // Name and avatar are applied on every load, taking up any change made to loginBean
            // since the last refresh.
            mMineInfo.setCustomerName(getDisplayName(), 1, AppConfig.loginBean.Gender);
            mMineInfo.loadAvatar(avatarSize, AppConfig.loginBean.PhotoUrl);
            //加载积分数据
            loadAccountTotals();
            // Balances and both order counts are independent requests; each reply writes only its
            // own views, so arrival order does not matter.
            getMailOrderCount();
            getCityOrderCount();
        }
    }

    /**
     * Formats to two decimals, then switches to units of ten thousand when the integer part of
     * that text is longer than four characters; a minus sign in the text counts toward that
     * length. For silver the decimals are dropped by truncation. Example: 123456.78 has integer
     * part 123456, six characters, so the result is format(12.345678, 2, false) plus the
     * ten_thousand string, or 12 plus that string for silver; 1234.5 stays as formatted, or 1234
     * for silver.
     */
    private String formatAmount(double amount, boolean isSilver) {
        String s = NumberFormatter.format(amount, 2, false);
        boolean isMoreThousand = s.contains(".") ? s.substring(0, s.indexOf(".")).length() > 4
                : s.length() > 4;
        if (isMoreThousand) {
            if (isSilver) {
                // Truncates rather than rounds: 19999 becomes 1 plus the ten_thousand string.
                s = (long) (amount / 10000) + getString(R.string.ten_thousand);
            } else {
                s = NumberFormatter.format(amount / 10000, 2, false)
                        + getString(R.string.ten_thousand);
            }
        } else {
            if (isSilver) {
                s = (long) amount + "";
            }
        }
        return s;
    }

    /**
     * 城市兑换订单
     */
    public void getCityOrderCount() {
        // Posts CITY_ORDER_COUNT and registers the key through the fragment's addRequestKey. An
        // empty or unparsable reply still redraws the four counters from a new
        // MyExchangeOrderCountBean rather than keeping earlier figures; a failed request leaves
        // them untouched.
        addRequestKey(RequestManager.getInstance(getActivity()).post(ApiUrls.CITY_ORDER_COUNT, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    MyExchangeOrderCountBean data = MineDataHelper.parseMyExchangeOrderCount(response.toString());
                    if (data != null) {
                        showExchangeOrderCounts(data);
                    } else {
                        showExchangeOrderCounts(new MyExchangeOrderCountBean());
                    }
                } else {
                    showExchangeOrderCounts(new MyExchangeOrderCountBean());
                }
            }

            @Override
            public void onError(int rspCode, String message) {
            }
        }));
    }

    /**
     * 城市兑换订单
     */
    private void showExchangeOrderCounts(MyExchangeOrderCountBean bean) {
        // Writes the pending-payment, pending-exchange, succeeded and cancelled counts; zero or
        // negative values show as 0, positive ones as their decimal text.
        if (bean.PendingPayCount > 0) {
            mTvWaitingPaymentCount1.setText(String.valueOf(bean.PendingPayCount));
        } else {
            mTvWaitingPaymentCount1.setText("0");
        }

        if (bean.PendingExchangeCount > 0) {
            mTvWaitForCount.setText(String.valueOf(bean.PendingExchangeCount));
        } else {
            mTvWaitForCount.setText("0");
        }

        if (bean.ExchangeSucceedCount > 0) {
            mTvSuccessCount.setText(String.valueOf(bean.ExchangeSucceedCount));
        } else {
            mTvSuccessCount.setText("0");
        }

        if (bean.ExchangeCancelledCount > 0) {
            mTvCancleCount.setText(String.valueOf(bean.ExchangeCancelledCount));
        } else {
            mTvCancleCount.setText("0");
        }
    }

    /**
     * 商品邮购订单
     */
    public void getMailOrderCount() {
        // Same flow as getCityOrderCount for MAIL_ORDER_COUNT: an empty or unparsable reply
        // redraws the five mail counters from a new MyMailOrderCountBean, and errors leave them as
        // they were.
        addRequestKey(RequestManager.getInstance(getActivity()).post(ApiUrls.MAIL_ORDER_COUNT, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    MyMailOrderCountBean data = MineDataHelper.parseMyMailOrderCount(response.toString());
                    if (data != null) {
                        showMailOrderCounts(data);
                    } else {
                        showMailOrderCounts(new MyMailOrderCountBean());
                    }
                } else {
                    showMailOrderCounts(new MyMailOrderCountBean());
                }
            }

            @Override
            public void onError(int rspCode, String message) {
            }
        }));
    }

    /**
     * 显示商品邮购订单
     */
    private void showMailOrderCounts(MyMailOrderCountBean bean) {
        // Fills the five mail-order counters from the pending pay, deliver, receive, returning and
        // closed counts; anything not above zero shows as 0.
        if (bean.PendingPayCount > 0) {
            mTvWaitingPaymentCount.setText(String.valueOf(bean.PendingPayCount));
        } else {
            mTvWaitingPaymentCount.setText("0");
        }

        if (bean.PendingDeliverCount > 0) {
            mTvWaitingDeliveryCount.setText(String.valueOf(bean.PendingDeliverCount));
        } else {
            mTvWaitingDeliveryCount.setText("0");
        }

        if (bean.PendingReceiveCount > 0) {
            mTvWaitingReceiveCount.setText(String.valueOf(bean.PendingReceiveCount));
        } else {
            mTvWaitingReceiveCount.setText("0");
        }

        if (bean.ReturningCount > 0) {
            mTvReturningCount.setText(String.valueOf(bean.ReturningCount));
        } else {
            mTvReturningCount.setText("0");
        }

        if (bean.TransCloseCount > 0) {
            mTvTradingEndCount.setText(String.valueOf(bean.TransCloseCount));
        } else {
            mTvTradingEndCount.setText("0");
        }
    }

    /**
     * 显示测试服地址
     */
    private void showAreaSwitchDialog() {
        // Debug builds only. The menu lists every mzapi_items entry with the current server's
        // entry wrapped in parentheses; picking a different entry stores its server location,
        // relaunches the app and ends this process.
        if (AppConfig.isDebug) {
            PopupMenu popupMenu = new PopupMenu(context);
            String[] items = ResourceUtils.getStringArray(R.array.mzapi_items);
            // The menu index is AppConfig.serverLocation + 1, so -1 selects the first entry. The
            // array needs at least serverLocation + 2 items.
            String selectedItem = items[AppConfig.serverLocation + 1];
            int count = items.length;
            // Copies the items one for one, bracketing only the selected index; e.g.
            // serverLocation 1 brackets items[2].
            String[] newItems = new String[count];
            for (int i = 0; i < count; i++) {
                if (i != AppConfig.serverLocation + 1) {
                    newItems[i] = items[i];
                } else {
                    newItems[i] = "(" + selectedItem + ")";
                }
            }
            popupMenu.addItems(newItems);
            settingsStore = ConfigStore.getInstance(context);
            popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Menu position p maps to server location p - 1 for positions 0 through 6, so
                    // position 0 gives -1 and 6 gives 5; any later position falls back to 0, the
                    // same as position 1.
                    int serverLocation = 0;
                    switch (position) {
                        case 0:
                            serverLocation = -1;
                            break;
                        case 1:
                            serverLocation = 0;
                            break;
                        case 2:
                            serverLocation = 1;
                            break;
                        case 3:
                            serverLocation = 2;
                            break;
                        case 4:
                            serverLocation = 3;
                            break;
                        case 5:
                            serverLocation = 4;
                            break;
                        case 6:
                            serverLocation = 5;
                            break;
                        default:
                            break;
                    }
                    // Choosing the current server does nothing. Otherwise the value is committed
                    // under server_location_switch before restartApp, so it is stored before the
                    // process is killed.
                    if (serverLocation != AppConfig.serverLocation) {
                        settingsStore.putInt("server_location_switch", serverLocation);
                        settingsStore.commit();
                        restartApp();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }
            });
            // The menu drops down below the header view.
            popupMenu.showAsDropDown(mMineInfo);
        }
    }

    /**
     * Trims TrueName and writes the trimmed value back to loginBean as a side effect, then returns
     * it, or UserName when TrueName is null, empty or all whitespace; e.g. a TrueName of two
     * spaces is stored as an empty string and UserName is shown.
     */
    private String getDisplayName() {

        String realName = AppConfig.loginBean.TrueName;
        if (realName != null) {
            realName = realName.trim();
            AppConfig.loginBean.TrueName = realName;
        }
        return TextUtils.isEmpty(realName) ? AppConfig.loginBean.UserName :
                AppConfig.loginBean.TrueName;
    }

    /**
     * Posts ACCOUNT_TOTAL and writes three balances: silver in whole units, abbreviated above four
     * digits; cash through formatAmount inside the product_detail_merchant_price template; the
     * barter code through formatAmount. The key is registered on the host, which must be a
     * BaseActivity for the cast.
     */
    private void loadAccountTotals() {

        Activity activity = getActivity();
        String url = ApiUrls.ACCOUNT_TOTAL;
        String putTag = RequestManager.getInstance(activity).post(url, new ApiRequestHandler<JSONObject>(this) {
            public void onSuccess(JSONObject response) {
                AccountTotalBean bean = AccountTotalParser.parseAccountTotal(response.toString());
                // parseAccountTotal never returns null, so an unparsable reply overwrites the
                // views with a default bean's values instead of keeping old ones.
                if (bean != null) {
                    // Digits are counted after truncation: 123456.9 becomes 123456, six digits,
                    // shown as 12 plus the ten_thousand string; 9999.9 becomes 9999, four digits,
                    // shown as is.
                    boolean isSilverMoreThousand = String.valueOf((long) bean.SilverIntegral).length() > 4;
                    String silverAccount = String.valueOf((long) bean.SilverIntegral);
                    if (isSilverMoreThousand) {
                        silverAccount = (long) (bean.SilverIntegral / 10000) + getString(R.string.ten_thousand);
                    }
                    mSilverAccount.setText(silverAccount);
                    mCashAccount.setText(getString(R.string.product_detail_merchant_price,
                            formatAmount(bean.CashIntegral, false)));
                    mTradeAccount.setText(formatAmount(bean.BarterCode, false));
                }
            }

            @Override
            public void onError(int rspCode, String message) {
            }
        });
        ((BaseActivity) context).addRequestKey(putTag);
    }

    /**
     * Maps VipLevel 1 through 7 to its badge drawable; any other level, including 0, returns 0 as
     * the resource id.
     */
    private int getVipBadgeRes() {
        int res = 0;
        switch (AppConfig.loginBean.VipLevel) {
            case 1:
                res = R.drawable.icon_circle_vip1;
                break;
            case 2:
                res = R.drawable.icon_circle_vip2;
                break;
            case 3:
                res = R.drawable.icon_circle_vip3;
                break;
            case 4:
                res = R.drawable.icon_circle_vip4;
                break;
            case 5:
                res = R.drawable.icon_circle_vip5;
                break;
            case 6:
                res = R.drawable.icon_circle_vip6;
                break;
            case 7:
                res = R.drawable.icon_circle_vip7;
                break;
        }
        return res;
    }

    @OnClick({R.id.silver_item, R.id.cash_item, R.id.trade_item,
            R.id.mail_order_waiting_payment_item_container, R.id.mail_order_waiting_delivery_item_container,
            R.id.mail_order_waiting_receive_item_container, R.id.mail_order_returning_item_container,
            R.id.mail_order_trading_end_item_container,
            R.id.exchange_order_waiting_payment_item_container, R.id.exchange_order_wait_for_item_container,
            R.id.exchange_order_success_item_container, R.id.exchange_order_cancel_item_container,
            R.id.my_shipping_addr, R.id.mine_thanks, R.id.my_product_favorite, R.id.left_image})
    private void onClick(View v) {
        // Each case sets one destination and the intent is started at the end. Mail-order tiles
        // pass orderStatus 1 to 5 in counter order (waiting payment, delivery, receive, returning,
        // trading end) and exchange tiles pass 1 to 4 (waiting payment, waiting, success, cancel).
        // The trade tile shows a dialog instead and leaves intent null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left_image:
                intent = new Intent(getActivity(), CommonSettingActivity.class);
                break;
            case R.id.silver_item:
                intent = new Intent(getActivity(), MySilverActivity.class);
                break;
            case R.id.cash_item:
                intent = new Intent(getActivity(), MyMoneyHomeActivity.class);
                break;
            case R.id.trade_item:
                // When the com.mz.mall package is installed the user is asked whether to open it;
                // otherwise a tip dialog is shown and nothing is launched.
                if (AppLauncher.isPackageInstalled(getContext(), "com.mz.mall")) {
                    showOpenTradeDialog();
                } else {
                    showMyTradeTip();
                }
                break;
            case R.id.mail_order_waiting_payment_item_container:
                // For every order tile and the shipping-address tile, a true result from
                // showVerifyDialog ends the click before any screen opens.
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), MailOrderActivity.class);
                intent.putExtra("orderStatus", 1);
                break;
            case R.id.mail_order_waiting_delivery_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), MailOrderActivity.class);
                intent.putExtra("orderStatus", 2);
                break;
            case R.id.mail_order_waiting_receive_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), MailOrderActivity.class);
                intent.putExtra("orderStatus", 3);
                break;
            case R.id.mail_order_returning_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), MailOrderActivity.class);
                intent.putExtra("orderStatus", 4);
                break;
            case R.id.mail_order_trading_end_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), MailOrderActivity.class);
                intent.putExtra("orderStatus", 5);
                break;
            case R.id.exchange_order_waiting_payment_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), CityExchangeActivity.class);
                intent.putExtra("orderStatus", 1);
                break;
            case R.id.exchange_order_wait_for_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), CityExchangeActivity.class);
                intent.putExtra("orderStatus", 2);
                break;
            case R.id.exchange_order_success_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), CityExchangeActivity.class);
                intent.putExtra("orderStatus", 3);
                break;
            case R.id.exchange_order_cancel_item_container:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), CityExchangeActivity.class);
                intent.putExtra("orderStatus", 4);
                break;
            case R.id.my_shipping_addr:
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), DeliveryAddressManageActivity.class);
                break;
            case R.id.mine_thanks:
                intent = new Intent(getActivity(), ThxActivity.class);
                break;
            case R.id.my_product_favorite:
                intent = new Intent(getActivity(), FollowMainActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showOpenTradeDialog() {
        // The positive button dismisses first, then launches main.GuidActivity in the com.mz.mall
        // package through AppLauncher; the negative button only dismisses.
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), R.string.open_trade_tip, 0);
        dialog.setPositiveButton(R.string.open, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                AppLauncher.launchApp(getContext(), "com.mz.mall", "main.GuidActivity");
            }
        });
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showMyTradeTip() {
        // A single confirm button that only closes the tip.
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), R.string.my_trade_tip, 0);
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts PRIVILEGE_VIP; on a reply with Data it stores VipLevel on loginBean and redraws the
     * avatar with the matching badge. A parse failure is printed and leaves t null, so the old
     * level and badge stay.
     */
    private void loadVipLevel() {
        RequestManager.getInstance(getActivity()).post(ApiUrls.PRIVILEGE_VIP, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponseBean<PrivilegeVipBean> t = null;
                try {
                    Gson gson = new Gson();
                    // 由json串转成对象
                    t = gson.fromJson(jsonObject.toString(),
                            new TypeToken<BaseResponseBean<PrivilegeVipBean>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (t != null && t.Data != null) {
                    AppConfig.loginBean.VipLevel = t.Data.VipLevel;
                    mMineInfo.setPhotoWithVip(AppConfig.loginBean.PhotoUrl, getVipBadgeRes(), 24);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void restartApp() {
        // Starts the package's own launch activity with FLAG_ACTIVITY_CLEAR_TOP; the caller kills
        // the process right after this returns.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
