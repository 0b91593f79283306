/*
 * Shows mail orders in five tabs, each a MailOrderFragment told its status through the
 * "setArgumentStatus" entry in methodArgMap. The caller's 1-based "orderStatus" picks the starting
 * tab and title, and the title follows the page as the user swipes. A RESULT_OK returned to this
 * activity makes the visible tab's fragment reload.
 */
package com.mm.advert.watch.order.mail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.view.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailOrderActivity extends BaseTabActivity {

    /**
     * This value is 1-based, so 1 means the first tab; it is the default when no intent or extra
     * is given.
     */
    private int orderStatus = 1;

    /**
     * Takes a 0-based tab index; values outside 0 to 4 leave the title unchanged.
     */
    private void updateTitle(int i) {
        switch (i) {
            case 0:
                this.setTitle(R.string.waiting_payment);
                break;
            case 1:
                this.setTitle(R.string.waiting_deliver);
                break;
            case 2:
                this.setTitle(R.string.waiting_receive);
                break;
            case 3:
                this.setTitle(R.string.in_return_goods);
                break;
            case 4:
                this.setTitle(R.string.trade_over);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.left_view})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        if (intent != null) {
            orderStatus = intent.getIntExtra("orderStatus", 1);
        }
        // The status is 1-based and tabs are 0-based: orderStatus 3 gives index 2, so the
        // waiting_receive title and the third tab are used.
        this.updateTitle(orderStatus - 1);
        String[] types = getResources().getStringArray(R.array.mail_order);

        try {
            // Holds one class per tab in tab order; all five use the same fragment class and
            // differ only by the status set below.
            List<Class<? extends MailOrderFragment>> objects = new ArrayList<Class<? extends MailOrderFragment>>();
            objects.add(MailOrderFragment.class);
            objects.add(MailOrderFragment.class);
            objects.add(MailOrderFragment.class);
            objects.add(MailOrderFragment.class);
            objects.add(MailOrderFragment.class);

            // Maps each tab index to a method name and its argument; each status is the tab index
            // plus one, from 1 to 5.
            Map<Integer, Map<String, Object>> methodArgMap = new HashMap<Integer, Map<String, Object>>();

            Map<String, Object> mapExt0 = new HashMap<String, Object>();
            mapExt0.put("setArgumentStatus", 1);
            methodArgMap.put(0, mapExt0);

            Map<String, Object> mapExt1 = new HashMap<String, Object>();
            mapExt1.put("setArgumentStatus", 2);
            methodArgMap.put(1, mapExt1);

            Map<String, Object> mapExt2 = new HashMap<String, Object>();
            mapExt2.put("setArgumentStatus", 3);
            methodArgMap.put(2, mapExt2);

            Map<String, Object> mapExt3 = new HashMap<String, Object>();
            mapExt3.put("setArgumentStatus", 4);
            methodArgMap.put(3, mapExt3);

            Map<String, Object> mapExt4 = new HashMap<String, Object>();
            mapExt4.put("setArgumentStatus", 5);
            methodArgMap.put(4, mapExt4);

            this.addViews(types, objects, methodArgMap);
        } catch (Exception e) {
            // The failure is only printed, and setCurrentTab below still runs.
            e.printStackTrace();
        }
        this.setCurrentTab(orderStatus - 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tab now shown is refreshed, and only when it is a MailOrderFragment.
        if (resultCode == Activity.RESULT_OK && getFragment(getPos()) instanceof MailOrderFragment) {
            ((MailOrderFragment) getFragment(getPos())).refreshMyAdapter();
        }
    }

    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        // Keeps the title in step with swipes, since the title is otherwise set only once in init.
        this.updateTitle(position);
    }
}
