/*
 * Hosts a two-tab screen for moving silver: a give tab and a gifts tab, set up from the launching
 * Intent's extras. init reads circulation_type and circulation_comefrom and builds the tabs. When
 * comefrom is 1, it also keeps a preset recipient phone and amount and posts an account-total
 * request. Both fragments cast their context to this activity and read this shared state back
 * through the public getters. The account-total reply is pushed into whichever tab is current
 * through its setAccount method.
 */
package com.mm.advert.mine.silver;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.mine.AccountTotalBean;
import com.mm.advert.main.mine.AccountTotalParser;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CirculationActivity extends BaseTabActivity {

    /** 被赠送者的电话号码 */
    private String userName;

    /** 赠送礼物，赠送积分 */
    private int giftsNumber = 0;

    /** 赠送类型 0:积分 1:金币 */
    private int circulationType = 0;

    /** 来源，为 1 时预填对方账号和数量 */
    private int comeFrom = 0;
    /**
     * Balance holder shared with the fragments. It starts as the Intent's serialized bean and is
     * replaced by a fresh silver-only bean when the account-total reply arrives.
     */
    private MySilverBean mySilverBean;

    @Override
    public void init() {
        // Binds the @OnClick handler below to the title bar's left and right views.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, which setupTabs treats as the silver case.
            circulationType = intent.getIntExtra("circulation_type", 0);
            comeFrom = intent.getIntExtra("circulation_comefrom", 0);
        }
        // Tabs are built before the preset phone and amount are read, so those fields are still
        // unset at this point.
        setupTabs();
        // Preset values and the balance refresh are used only when the caller marks comefrom as 1.
        if (intent != null && comeFrom == 1) {
            userName = intent.getStringExtra("circulation_name");
            giftsNumber = intent.getIntExtra("circulation_num", 0);
            loadAccountInfo();
        }
    }

    private void setupTabs() {
        String[] tags = null;
        // Only type 0 sets a title, loads the bean and names the tabs; any other type leaves tags
        // null and the title unset here.
        switch (circulationType) {
        case 0:
            setTitle(R.string.my_silver_circulate);
            // May be null, in which case both fragments skip the balance line and ignore submit
            // clicks until a bean arrives through setAccount.
            mySilverBean = (MySilverBean) getIntent().getSerializableExtra(
                    "mysilver_bean");
            tags = new String[] {
                    ResourceUtils.getStringById(R.string.circulate_give),
                    ResourceUtils.getStringById(R.string.circulate_gifts) };
            break;
        default:
            break;
        }
        try {
            // Tab order matters: index 0 is the give fragment and index 1 the gifts fragment,
            // matching the tag order and the getFragment indexes in loadAccountInfo.
            List<Class> mFragmentList = new ArrayList<Class>();
            mFragmentList.add(CirculationGiveFragment.class);
            mFragmentList.add(CirculationGiftsFragment.class);
            addViews(tags, mFragmentList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setRightTxt(R.string.circlute_record);
    }

    @OnClick({ R.id.left_view, R.id.right_view })
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.right_view:
            Intent intent = new Intent();
            // The record screen is opened with where_from set to -1.
            intent.putExtra("where_from", -1);
            intent.setClass(this, CirculationRecordActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    private void loadAccountInfo() {
        // Errors are swallowed, so on failure the tabs keep whatever balance they already show.
        RequestManager.getInstance(this).post(
                ApiUrls.ACCOUNT_TOTAL,
                new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onError(int errorId, String errorMsg) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        AccountTotalBean bean = AccountTotalParser
                                .parseAccountTotal(object.toString());
                        // The activity's bean is replaced so later getMySilverBean calls see the
                        // fresh silver balance.
                        mySilverBean = new MySilverBean();
                        mySilverBean.RemainingIntegral = (long) bean.SilverIntegral;
                        if (bean != null) {
                            // Only the tab that is current when the reply lands gets setAccount.
                            // For example, if the user is on tab 1, the give tab keeps its earlier
                            // balance.
                            int pos = getPos();
                            switch (pos) {
                            case 0:
                                CirculationGiveFragment fragment1 = (CirculationGiveFragment) getFragment(0);
                                fragment1.setAccount(bean);
                                break;
                            case 1:
                                CirculationGiftsFragment fragment2 = (CirculationGiftsFragment) getFragment(1);
                                fragment2.setAccount(bean);
                                break;
                            default:
                                break;
                            }
                        }
                    }

                });
    }

    public int getCirculationType() {
        return circulationType;
    }

    public String getUserName() {
        return userName;
    }

    public int getGiftsNumber() {
        return giftsNumber;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public MySilverBean getMySilverBean() {
        return mySilverBean;
    }
}
