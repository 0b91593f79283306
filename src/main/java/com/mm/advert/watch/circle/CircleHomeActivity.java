package com.mm.advert.watch.circle;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.circle.mine.CircleCaptureActivity;
import com.mm.advert.watch.circle.mine.CircleNearActivity;
import com.mm.advert.watch.circle.mine.MyCircleFindActivity;
import com.mm.advert.watch.circle.mine.MyCircleMainFragment;
import com.mm.advert.watch.circle.trends.PersonalTrendsActivity;
import com.mm.advert.watch.circle.trends.SquareHomeFragment;
import com.mm.advert.watch.circle.trends.TrendsAddActivity;
import com.mm.advert.watch.circle.trends.TrendsHomeFragment;
import com.mm.advert.watch.circle.trends.TrendsReceive;
import com.mm.advert.watch.circle.trends.TrendsReturnBean;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.common.webview.WebViewFragment;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CircleHomeActivity extends BaseTabActivity implements TrendsReceive.ReceiveListener {

    private int homeTabPosition;//默认选中哪个tab

    private int myCircleTabPosition;//我的圈子中默认选中哪个tab

    private int forwardToHome;

    private int currentTab;

    private TrendsReceive trendsReceiver;

    /**
     * Holds exactly four flags, one per tab index; set() on a shorter list throws, so the four
     * entries must be added in init before any status request or page change runs.
     */
    private List<Boolean> tabHasNew;

    private void requestStatus(final int tabIndex) {
        addRequestKey(CircleApi.requestCircleStatus(this,new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                if(data != null) {
                    CircleStatusBean b = CircleApi.parseCircleStatus(data.toString());
                    if (b != null) {
                        // Flag order follows the tab order built in initTabs: 0 trends, 1 square,
                        // 2 message, 3 my circle.
                        tabHasNew.set(0,b.HasMsg);
                        tabHasNew.set(1,b.HasGround);
                        tabHasNew.set(2,b.HasMessage);
                        tabHasNew.set(3,b.HasFollow);

                        //如果切换之前这个tab有新消息，刷新其内容
                        if(tabHasNew.get(tabIndex)) {
                            refreshFragment(tabIndex);
                        }
                        // The tab being viewed never shows its own new mark, even if the server
                        // reports one.
                        tabHasNew.set(tabIndex,false);

                        //刷新tab的new标识
                        setTabRedDots(tabHasNew);
                    }
                }
            }
        }));
    }

    /**
     * Only the trends and square tabs support scroll-to-top refresh; other tabs are ignored.
     */
    private void refreshFragment(int tabIndex) {
        Fragment f = getFragment(tabIndex);
        if(f != null) {
            if(f instanceof TrendsHomeFragment) {
                ((TrendsHomeFragment) f).scrollToTopAndRefresh();
            } else if(f instanceof SquareHomeFragment) {
                ((SquareHomeFragment) f).scrollToTopAndRefresh();
            }
        }
    }

    /**
     * 广场，标题点击事件
     */
    private void bindSquareTitleClick(final int id) {
        setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment f = getFragment(id);
                if(f != null && f instanceof SquareHomeFragment) {
                    ((SquareHomeFragment)f).scrollToTopAndRefresh();
                }
            }
        });
    }


    private void registerTrendsReceiver() {
        trendsReceiver = new TrendsReceive();
        IntentFilter s = new IntentFilter();
        // This action string must match what senders broadcast. The receiver is registered once in
        // init and unregistered in onDestroy.
        s.addAction("com.zdit.advert.watch.circle.trends.action");
        trendsReceiver.setListener(this);
        registerReceiver(trendsReceiver,s);
    }
    /**
     * Tabs 0 and 1 close at once, tab 2 steps back through web history first, and tab 3 lets the
     * fragment handle back.
     */
    private void handleLeftClick(int currentTab) {
        switch (currentTab) {
            case 0:
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
                handleMessageLeftClick(currentTab);
                break;
            case 3:
                Fragment f = getFragment(currentTab);
                if (f != null && f instanceof MyCircleMainFragment) {
                    // The activity closes only when the fragment reports it has nothing left to
                    // step back from.
                    if(((MyCircleMainFragment) f).finish()) {
                        finish();
                    }
                }
                break;
        }
    }

    private void initTitleBar() {
        setLeftDrawable(R.drawable.back_selector);
        setMiddleActionType(6);
        // The response arrives asynchronously, after initTabs has added the fragments.
        requestStatus(0);
    }

    private void handleMessageLeftClick(int currentTab) {
        Log.i("----->","handleMessageLeftViewClick");
        Fragment f = getFragment(currentTab);
        if(f != null && f instanceof WebViewFragment) {
            if(((WebViewFragment) f).isFinish()) {
                finish();
            } else {
                ((WebViewFragment)f).goBack();
            }
        }
    }

    /**
     * The order of this list fixes every tab index used elsewhere (getFragment, tabHasNew, the
     * switch cases). Extras are keyed by the same index. An exception is only printed, and the
     * tabs are then not added.
     */
    private void initTabs() {
        try {
            List<Class<?>> fragments = new ArrayList<Class<?>>();
            fragments.add(TrendsHomeFragment.class);
            fragments.add(SquareHomeFragment.class);
            fragments.add(WebViewFragment.class);
            fragments.add(MyCircleMainFragment.class);

            Map<Integer,Map<String,Object>> extras = new HashMap<Integer, Map<String, Object>>();

            Map<String,Object> webArgs = new HashMap<String, Object>();
            webArgs.put("setWebTypeKey",DigestKeys.circleMessageKey);
            webArgs.put("setNeed",true);
            extras.put(2,webArgs);

            Map<String,Object> circleFollowArgs = new HashMap<String, Object>();
            // myCircleTabPosition has to be read from the intent before this runs, which init
            // does.
            circleFollowArgs.put("setFollowTabIndex",myCircleTabPosition);
            extras.put(3,circleFollowArgs);

            addViews(
                    new String[]{
                            ResourceUtils.getStringById(R.string.circle_title_trends),
                            ResourceUtils.getStringById(R.string.circle_title_square),
                            ResourceUtils.getStringById(R.string.circle_title_message),
                            ResourceUtils.getStringById(R.string.circle_title_my_circle)
                    },
                    null,
                    new int[]{
                            R.drawable.circle_navigation_trends_bg,
                            R.drawable.circle_navigation_square_bg,
                            R.drawable.circle_navigation_message_bg,
                            R.drawable.circle_navigation_circle_bg
                    },
                    fragments,extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tabs 1 and 2 hide the right image, so they need no case.
     */
    private void handleRightClick(int currentTab) {
        switch(currentTab) {
            case 0:
                final PopupMenu pm = new PopupMenu(this);
                pm.addItems(ResourceUtils.getStringArray(R.array.trends_home_items));
                // Icon order must match the trends_home_items order, and handleMenuItemClick
                // relies on the same positions 0 to 4.
                pm.addIcons(new Integer[]{R.drawable.trends_nearby_people,R.drawable.trends_nearby_merchant,R.drawable.trends_find_fans,R.drawable.trends_my_trends,R.drawable.trends_qr_code});
                pm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        handleMenuItemClick(position);
                    }
                });
                pm.showAsDropDown(rightImage);
                break;
            case 3:
                startActivity(new Intent(this, MyCircleFindActivity.class));
                break;
        }
    }

    @OnClick({R.id.left_view,R.id.right_image})
    private void onClick(View v) {
        switch(v.getId()) {
            case R.id.left_view:
                handleLeftClick(currentTab);
                break;
            case R.id.right_image:
                handleRightClick(currentTab);
                break;
        }

    }

    @Override
    protected void onResumeRefresh() {
        // Uses the tab showing at resume; square and message tabs are not refreshed here.
        Fragment f = getFragment(currentTab);
        if(f instanceof TrendsHomeFragment) {
            ((TrendsHomeFragment) f).scrollToTopAndRefresh();
        } else if(f instanceof MyCircleMainFragment) {
            ((MyCircleMainFragment) f).refreshFollowList();
        }
    }

    @Override
    protected void onMiddleActionClick() {
        // Status 4 skips the verify check. Otherwise the add page opens only when
        // showVerifyDialogWithIds returns false. Request code 6 is handled in onActivityResult.
        if(AppConfig.loginBean.EnterpriseStatus == 4) {
            startActivityForResult(new Intent(this, TrendsAddActivity.class),6);
        } else {
            if(!PermissionBusiness.showVerifyDialogWithIds(this, 3,
                    new int[]{0, R.string.circle_trends_add_send_content, 0})) {
                startActivityForResult(new Intent(this, TrendsAddActivity.class),6);
            }
        }
    }

    @Override
    protected void onTabReselected(int index) {
        /** 要刷新*/
        refreshFragment(index);
    }

    @Override
    public void init() {
        // Wires the @OnClick handler for left_view and right_image.
        ViewUtils.inject(this);

        Intent intent = getIntent();
        if(intent != null) {
            homeTabPosition = intent.getIntExtra("tag_circle_home_tab_position", 0);
            myCircleTabPosition = intent.getIntExtra("tag_my_circle_tab_position",0);
            forwardToHome = intent.getIntExtra("tag_forward_to_home",0);
        }

        // Must run before initTitleBar, whose status response writes into this list.
        tabHasNew = new ArrayList<Boolean>();
        tabHasNew.add(false);
        tabHasNew.add(false);
        tabHasNew.add(false);
        tabHasNew.add(false);
        setTabRedDots(tabHasNew);

        initTitleBar();
        initTabs();
        /**
         * 设置标题
         */
        setTitle(R.string.circle_title_trends);

        registerTrendsReceiver();

        /** 设置默认的tab*/
        setCurrentTabForMiddleAction(homeTabPosition);

        /** 设置我的圈子要切换到哪个tab*/
        Fragment f = getFragment(3);
        if(f != null && f instanceof MyCircleMainFragment) {
            ((MyCircleMainFragment) f).setFollowTabIndex(myCircleTabPosition);
        }

        /** 是否弹出分享成功的dialog*/
        if(forwardToHome != 0) {
            showShareSuccessDialog();
        }
    }

    @Override
    protected boolean supportsResumeCallback() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Only brings the trends list back into view; this screen never starts a request with
            // this code.
            case 668:
                Fragment f = getFragment(0);
                if (f != null && f instanceof TrendsHomeFragment) {
                    ((TrendsHomeFragment) f).showListView();
                }
                break;
            //个人动态发表成功
            case 3:
                // Code 3 is first passed to the fragment of the current tab. The tab switches to
                // trends only on RESULT_OK with publishSuccess set.
                Fragment attentionFragment = getFragment(currentTab);
                if(attentionFragment != null) {
                    attentionFragment.onActivityResult(requestCode,resultCode,data);
                }

                if(resultCode == RESULT_OK) {
                    TrendsReturnBean b = (TrendsReturnBean)data.getSerializableExtra("tag_personal_trends_return_bean");
                    if(b != null) {
                        if(b.publishSuccess) {
                            setCurrentTabForMiddleAction(0);
                            // The cast holds because index 0 is always TrendsHomeFragment in
                            // initTabs.
                            TrendsHomeFragment trendsHomeFragment = (TrendsHomeFragment) getFragment(0);
                            if(trendsHomeFragment != null) {
                                trendsHomeFragment.showListView();
                            }
                        }
                    }
                }
                break;
            case 6:
                if(resultCode == RESULT_OK) {
                    setCurrentTabForMiddleAction(0);
                    TrendsHomeFragment trendsHomeFragment = (TrendsHomeFragment) getFragment(0);
                    if(trendsHomeFragment != null) {
                        trendsHomeFragment.showListView();
                    }
                }
                break;
            case 10010:
                // Only result 10011 carries scan text under scanResultKey, and it is shown as a
                // toast; other results are ignored.
                switch(resultCode) {
                    case 10011:
                        String content = data.getStringExtra("scanResultKey");
                        ToastUtils.show(this, content);
                        break;
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the listener is not called into a destroyed activity.
        unregisterReceiver(trendsReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment f = getFragment(currentTab);
            if(f != null) {
                if(f instanceof WebViewFragment) {
                    // A true result means the web view consumed back, so the activity is not
                    // closed.
                    boolean back = ((WebViewFragment) f).onKeyDown(keyCode,event);
                    if(back) {
                        return true;
                    }
                } else if(f instanceof MyCircleMainFragment) {
                    // When finish() returns false the fragment handled back itself, so the key is
                    // consumed and the activity stays open.
                    if(!((MyCircleMainFragment) f).finish()){
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            homeTabPosition = intent.getIntExtra("tag_circle_home_tab_position", 0);
            myCircleTabPosition = intent.getIntExtra("tag_my_circle_tab_position", 0);
            /** 设置默认的tab*/
            setCurrentTabForMiddleAction(homeTabPosition);

            /** 设置我的圈子要切换到哪个tab*/
            Fragment f = getFragment(3);
            if(f != null && f instanceof MyCircleMainFragment) {
                ((MyCircleMainFragment) f).setFollowTabIndex(myCircleTabPosition);
            }
        }

    }

    /**
     * currentTab is stored first because left, right and back key handling and requestStatus all
     * read it.
     */
    @Override
    public void onPageChanged(int position) {
        currentTab = position;

        switch(position) {
            case 0:
                setTitle(R.string.circle_title_trends);
                setRightDrawable(R.drawable.more_selector);
                //切换成动态这个tab时，要去掉new
                tabHasNew.set(position,false);
                refreshEmptyTrends();
                break;
            case 1:
                setTitle(R.string.circle_title_square);
                setRightDrawableVisible(false);
                tabHasNew.set(position,false);
                break;
            case 2:
                setTitle(R.string.circle_title_message);
                setRightDrawableVisible(false);
                tabHasNew.set(position,false);
                break;
            case 3:
                setTitle(R.string.circle_title_my_circle);
                setRightDrawable(R.drawable.search_selector);
                tabHasNew.set(position,false);
                break;
        }

        // Clears the listener on other tabs so a square title tap does not outlive the square tab.
        if(position == 1) {
            bindSquareTitleClick(1);
        } else {
            setOnTitleClickListener(null);
        }

        /**
         * 在刷新之前就把New标识处理好
         */
        requestStatus(currentTab);
    }


    /**
     * type is not used; the same bean updates both the trends and square lists.
     */
    @Override
    public void onReceive(int type, TrendsReturnBean b) {
        /** 刷新动态列表*/
        Fragment f1 = getFragment(0);
        if(f1 != null && f1 instanceof TrendsHomeFragment) {
            ((TrendsHomeFragment) f1).updateItem(b);
        }

        /** 刷新广场列表*/
        Fragment f2 = getFragment(1);
        if(f2 != null && f2 instanceof SquareHomeFragment) {
            ((SquareHomeFragment) f2).updateItem(b);
        }
    }

    /**
     * 发表成功
     */
    private void showShareSuccessDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this,R.string.share_callback_success_string,0);
        // The positive button closes this activity; the negative one only dismisses the dialog.
        dialog.setPositiveButton(forwardToHome == 2 ? R.string.back_to_goods : R.string.back_to_order,new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.cancel();
                finish();
            }
        });
        dialog.setNegativeButton(R.string.stay_in_circle,new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * The 0 and 1 cases differ only in type_near. Position 3 returns with code 3, and position 4
     * opens the scanner only when no verify dialog was shown.
     */
    private void handleMenuItemClick(int position) {
        switch(position) {
            case 0:
                Intent intentFans = new Intent(this,CircleNearActivity.class);
                intentFans.putExtra("type_near",0);
                startActivity(intentFans);
                break;
            case 1:
                Intent intentMerchant = new Intent(this,CircleNearActivity.class);
                intentMerchant.putExtra("type_near",1);
                startActivity(intentMerchant);
                break;
            case 2:
                startActivity(new Intent(this,MyCircleFindActivity.class));
                break;
            case 3:
                Intent trendsIntent = new Intent(this, PersonalTrendsActivity.class);
                trendsIntent.putExtra("tag_user_id", AppConfig.loginBean.CustomerId);
                startActivityForResult(trendsIntent,3);
                break;
            case 4:
                if(!PermissionBusiness.showVerifyDialog(this,1)) {
                    Intent qrIntent = new Intent(this, CircleCaptureActivity.class);
                    startActivityForResult(qrIntent, 10010);
                }
                break;
        }
    }

    /**
     * 当在动态tab里，是空白页时，直接加载，无须点击刷新
     */
    private void refreshEmptyTrends() {
        Fragment f = getFragment(0);
        if(f != null && f instanceof TrendsHomeFragment) {
            if(((TrendsHomeFragment) f).isShownEmpty()) {
                ((TrendsHomeFragment) f).showListView();
            }
        }
    }

}
