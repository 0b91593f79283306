/*
 * Shows the red-packet home screen: balances at the top and three tabbed lists of unopened, opened
 * and expired packets. addHoverHeaderView sets the title, reads the starting tab from the intent,
 * builds the tabs, checks the profile and starts refreshHandler. Each tab is a
 * RedPacketHomeAdapter that queries the same list URL with RedbagStatus 1, 2 or 3. refreshHandler
 * ticks the countdowns in the first tab's list every second until onDestroy. setValue fills the
 * balances and the tab counts from RedPacketHomeExtraData. A new intent, or a RESULT_OK for
 * request 101, reloads the current list.
 */
package com.mm.advert.watch.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.account.LoginBean;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PersonalActivity;
import com.mm.advert.mine.money.MyMoneyFromFansActivity;
import com.mm.advert.mine.money.MyMoneyFromRedPacketActivity;
import com.mm.advert.mine.money.SurpriseRedpacketActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.activity.BaseScrollTabActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.ConfirmDialog.ButtonListener;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 红包赚赚的主界面 1.当前页也是可以收到推送消息，并刷新列表 2.一个界面显示全部的三种红包
 */
public class RedPacketHomeActivity extends BaseScrollTabActivity {

    @ViewInject(R.id.item_red_packet_money)
    private View mItemMoney;
    @ViewInject(R.id.item_red_packet_money_text)
    private TextView mTvRedPacketBalance;
    @ViewInject(R.id.my_money_surprise_balance_text)
    private TextView mTvSurpriseBalance;
    @ViewInject(R.id.my_money_balance_from_red_packet_text)
    private TextView mTvBalanceFromRedPacket;
    @ViewInject(R.id.my_money_balance_from_fans_text)
    private TextView mTvBalanceFromFans;
    @ViewInject(R.id.my_money_love_balance)
    private LinearLayout mLlLoveBalance;
    @ViewInject(R.id.my_money_love_balance_top)
    private View mLlLoveBalanceTop;
    @ViewInject(R.id.my_money_love_balance_text)
    private TextView mTvLoveBalance;

    /** 未撕开的红包数 */
    private int unreadCount = -1;

    /** 撕开的红包数 */
    private int readCount = -1;

    /** 默认的tab页 */
    private int initialTab = 1;

    /** 可领取红包列表适配器 */
    private RedPacketHomeAdapter listAdapter;

    /**
     * Message 110 ticks the countdowns shown in the first page's list and queues itself again one
     * second later; any other message stops the ticking. It requeues even when the adapter or page
     * is not ready yet.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 110) {
                if (null != listAdapter && pageViews.size() > 0 && null != pageViews.get(0)) {
                    // Only the first tab's list is ticked, because it is the only adapter kept in
                    // a field.
                    listAdapter.tickCountDown(((PullToRefreshListView)pageViews.get(0)).getRefreshableView());
                }
                refreshHandler.sendEmptyMessageDelayed(110, 1000);
            } else {
                refreshHandler.removeMessages(110);
            }
        };
    };

    /** 红包首页附加数据 */
    private RedPacketHomeExtraData homeExtraData;

     /** 初始化三个页面:未撕开、已撕开、已过期 */

    private void initTabs() {
        // Tab titles are added in the same order as the adapters below, so index 0 is unopened, 1
        // opened and 2 expired.
        ArrayList<String> tabList = new ArrayList<String>();
        tabList.add(ResourceUtils.getStringById(R.string.red_packet_unopened));
        tabList.add(ResourceUtils.getStringById(R.string.red_packet_opened_txt));
        tabList.add(ResourceUtils.getStringById(R.string.red_packet_expired_txt));

        ArrayList arrayList = new ArrayList();

        // 1.待拆
        RequestParams requestParams = new RequestParams();
        // RedbagStatus selects which packets the server returns for this tab: 1 unopened, 2
        // opened, 3 expired.
        requestParams.put("RedbagStatus", Integer.valueOf(1));
        listAdapter = new RedPacketHomeAdapter(this, ApiUrls.redPacketList, requestParams, 1);

        listAdapter.setEmptyMessage(ResourceUtils.getStringById(R.string.red_packet_nodata_tips));
        arrayList.add(listAdapter);

        // 2.已拆
        requestParams = new RequestParams();
        requestParams.put("RedbagStatus", Integer.valueOf(2));
        RedPacketHomeAdapter listAdapter2 = new RedPacketHomeAdapter(this, ApiUrls.redPacketList, requestParams, 2);

        listAdapter2.setEmptyMessage(ResourceUtils.getStringById(R.string.red_packet_nodata_tips1));
        arrayList.add(listAdapter2);

        // 3.失效
        requestParams = new RequestParams();
        requestParams.put("RedbagStatus", Integer.valueOf(3));
        RedPacketHomeAdapter listAdapter3 = new RedPacketHomeAdapter(this, ApiUrls.redPacketList, requestParams, 3);

        listAdapter3.setEmptyMessage(ResourceUtils.getStringById(R.string.red_packet_nodata_tips2));
        arrayList.add(listAdapter3);

        if (tabList.size() > 0) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.activity_red_packet_header, null);

            // Maps the 1-based status to a 0-based tab index; any value other than 1 to 3, such as
            // 5, selects the first tab.
            int curTab = 0;
            if (initialTab == 1) {
                curTab = 0;
            } else if (initialTab == 2) {
                curTab = 1;
            } else if (initialTab == 3) {
                curTab = 2;
            }
            addTabListIntoContent(headerView, tabList, arrayList, curTab);
        }
    }

    /** 不完善个人资料 */

    private void checkProfileComplete() {
        LoginBean bean = AppConfig.loginBean;
        //完善资料
        //1.没有年龄
        //2.没有性别
        //3.没有收入
        if (bean != null) {
            // The dialog appears when the birthday is empty, the gender is neither 1 nor 2, or the
            // yearly income is below 1. A null login bean skips the check.
            if (TextUtils.isEmpty(bean.Birthday)
                    || (bean.Gender != 1 && bean.Gender != 2)
                    || bean.YearlyIncome < 1) {
                showCompleteProfileDialog();
            }
        }
    }

    private void showCompleteProfileDialog() {
        // Positive opens PersonalActivity to complete the profile; both buttons dismiss the
        // dialog.
        final ConfirmDialog dialog = new ConfirmDialog(RedPacketHomeActivity.this, R.string.red_packet_prefect_info_content, R.string.red_packet_prefect_info_tip);
        dialog.setPositiveButton(R.string.red_packet_prefect_info_ok, new ButtonListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(RedPacketHomeActivity.this, PersonalActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.red_packet_prefect_info_cancle, new ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void addHoverHeaderView() {
        setTitle(R.string.red_packet_title);
        setRightTxt(R.string.illustration);

        Intent intent = getIntent();
        if (intent != null) {
            // The same red_packet_status extra picks the starting tab, defaulting to 1, the
            // unopened tab.
            initialTab = intent.getIntExtra("red_packet_status", 1);
        }

        initTabs(); //初始化三个tab

        checkProfileComplete();

        // Starts the one-second countdown ticks for the first tab.
        refreshHandler.sendEmptyMessageDelayed(110, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK reloads the current list.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            updateCurrentList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick loop; without this, the handler would keep requeueing itself after the
        // screen is gone.
        if (null != refreshHandler) {
            refreshHandler.removeMessages(110);
        }
    }

    /** 推送消息会触发 */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this pushed intent.
        setIntent(intent);
        updateCurrentList();
    }

    @OnClick({ R.id.my_money_balance_from_red_packet, R.id.my_money_balance_from_fans, R.id.my_money_surprise_balance, R.id.left_view, R.id.right_view })
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_money_balance_from_red_packet:
            startActivity(new Intent(this, MyMoneyFromRedPacketActivity.class));
            break;
        case R.id.my_money_balance_from_fans:
            startActivity(new Intent(this, MyMoneyFromFansActivity.class));
            break;
        case R.id.my_money_surprise_balance:
            startActivity(new Intent(this, SurpriseRedpacketActivity.class));
            break;
        case R.id.left_view:
            closeSelf();
            break;
        case R.id.right_view:
            Intent intent = new Intent(this, WebViewActivity.class);
            // The illustration button opens the web page selected by digestKey2.
            intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey2);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /** 关闭自身页面 */

    private void closeSelf() {
        finish();
    }

    public void setValue(RedPacketHomeExtraData data) {
        this.homeExtraData = data;
        if (homeExtraData != null) {
            //资金相关
            mTvRedPacketBalance.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(homeExtraData.Balance, 2, false)));
            // Each amount is formatted to two decimals into the money_balance string.
            mTvBalanceFromRedPacket.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(homeExtraData.EarnedByAdvert, 2, false)));
            mTvBalanceFromFans.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(homeExtraData.EarnedByFans, 2, false)));
            mTvSurpriseBalance.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(homeExtraData.EarnedByPersonal, 2, false)));

            double loveMoney = homeExtraData.LoveMoney;
            // The charity row appears only from 0.01 up; for example 0.005 hides both of its
            // views.
            if (loveMoney >= 0.01) {
                mLlLoveBalance.setVisibility(View.VISIBLE);
                mLlLoveBalanceTop.setVisibility(View.VISIBLE);
                mTvLoveBalance
                .setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(loveMoney, 2, false)));
            } else {
                mLlLoveBalance.setVisibility(View.GONE);
                mLlLoveBalanceTop.setVisibility(View.GONE);
            }

            //计算tab栏目名称，设置数字
            String unopenedText = getString(R.string.red_packet_unopened);
            String openedText = getString(R.string.red_packet_opened_txt);
            String expiredText = getString(R.string.red_packet_expired_txt);

            // The counts are kept in fields as well; they are -1 until the first setValue.
            unreadCount = homeExtraData.TotalUnreadAds;
            readCount = homeExtraData.TotalReadAds;

            // Each tab title becomes its label plus the count in parentheses, for example an
            // unopened count of 3 gives the unopened label followed by "(3)".
            updateTextNew(2, new StringBuilder().append(expiredText).append("(").append(homeExtraData.TotalExpiredAds).append(")").toString());
            updateTextNew(1, new StringBuilder().append(openedText).append("(").append(readCount).append(")").toString());
            updateTextNew(0, new StringBuilder().append(unopenedText).append("(").append(unreadCount).append(")").toString());
        }
    }
}
