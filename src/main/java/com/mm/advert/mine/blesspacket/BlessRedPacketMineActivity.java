/*
 * Hosts three tabs, each an instance of BlessRedPacketFragment with a different type, and opens on
 * the tab named by the intent. When the send page returns OK for request 1103, the current tab is
 * refreshed. The screen then moves to tab 1 or tab 0, depending on the returned flag, and
 * refreshes that tab as well.
 */
package com.mm.advert.mine.blesspacket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlessRedPacketMineActivity extends BaseTabActivity {

    private List<Class<? extends Fragment>> fragmentClasses;

    public static final int mRequestCode = 11;

    @SuppressLint("UseSparseArrays")
    private void initTabs() {
        setTabCount(3);
        // The starting tab comes from "bless_red_packet_type_position", and is 0 when the extra is
        // absent.
        typePosition = getIntent().getIntExtra(
                "bless_red_packet_type_position", 0);
        fragmentClasses = new ArrayList<>();// 把需要添加的fragment放到集合中
        fragmentClasses.add(BlessRedPacketFragment.class);
        fragmentClasses.add(BlessRedPacketFragment.class);
        fragmentClasses.add(BlessRedPacketFragment.class);

        // Keyed by tab position; each entry holds a "setType" value equal to its position, so tab
        // n is paired with type n.
        Map fragArgsMap = new HashMap<>();// 设置fragment中的参数
        HashMap<String, Object> allClassModelApplyArgsMap = new HashMap<>();
        allClassModelApplyArgsMap.put("setType", 0);
        fragArgsMap.put(0, allClassModelApplyArgsMap);// key对应fragmentClasses的位置

        HashMap<String, Object> allAuditingArgsMap = new HashMap<>();
        allAuditingArgsMap.put("setType", 1);
        fragArgsMap.put(1, allAuditingArgsMap);// key对应fragmentClasses的位置

        HashMap<String, Object> allauditFailureArgsMap = new HashMap<>();
        allauditFailureArgsMap.put("setType", 2);
        fragArgsMap.put(2, allauditFailureArgsMap);// key对应fragmentClasses的位置

        // Titles are listed in the same order as fragmentClasses and the argument map keys.
        String[] titlesTxt = new String[]{
                ResourceUtils.getStringById(R.string.activitypaymentresult_tip1),
                ResourceUtils.getStringById(R.string.mail_order_waiting_payment_status2),
                ResourceUtils.getStringById(R.string.activitypaymentselectmain_tip39),
        };

        // A failure while adding the tabs is only printed; init still completes and the views are
        // still injected.
        try {
            this.addViews(titlesTxt, fragmentClasses, fragArgsMap);

            setCurrentTab(typePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.inject(this);
    }

    private int typePosition;

    @Override
    public void init() {
        setTitle(R.string.my_bless_red_packet);
        ViewUtils.inject(this);
        initTabs();
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.left_view:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for 1103 that carries data is handled here; every other result goes
        // straight to the superclass.
        if (requestCode == 1103 && resultCode == Activity.RESULT_OK && data != null) {
            boolean fallIntoSomeOne = data.getBooleanExtra("payment_treatment_key", false);
            int currentTab = getPos();
            // The current tab is refreshed first, whichever it is.
            BlessRedPacketFragment fragment = (BlessRedPacketFragment) getFragment(currentTab);
            if (fragment != null) {
                fragment.refresh();
            }
            // 切换到对应的标签并刷新
            if (fallIntoSomeOne) {
                // Example: on tab 2 with the flag true, tab 2 is refreshed, the view switches to
                // tab 1 and tab 1 is refreshed too; if already on tab 1, only the first refresh
                // happens.
                if (currentTab != 1) {
                    setCurrentTab(1);
                    fragment = (BlessRedPacketFragment) getFragment(getPos());
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }
            } else {
                // With the flag false or missing, the target is tab 0 instead.
                if (currentTab != 0) {
                    setCurrentTab(0);
                    fragment = (BlessRedPacketFragment) getFragment(getPos());
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }
            }

        }
        // The superclass is called in every case, including after handling 1103.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
