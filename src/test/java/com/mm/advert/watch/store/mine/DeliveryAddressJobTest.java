/*
 * Checks the delivery addresses as a user handles them: the manage list's set-default, delete and
 * edit; picking another address for an order; and the selector keeping the address already picked.
 * Addresses 3001 and 3002 are the first and second rows, and views finds every view with a given
 * id name in a screen's window, so a row's control is taken by its index. The picked address
 * travels back to the order screen as a result intent, which the test passes on itself.
 */
package com.mm.advert.watch.store.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.mm.advert.JobTest;
import com.mm.advert.payment.ActivityReceiveAddrSelector;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DeliveryAddressJobTest extends JobTest {

    @Test
    public void setDefaultDeleteAndEditAnAddressFromTheManageList() throws Exception {
        app.login();
        app.tapText("我的");
        app.click("my_shipping_addr");
        Activity manage = app.followTo(DeliveryAddressManageActivity.class.getName());
        app.waitForText("广东省深圳市南山区科技园南路10号");
        // Index 1 is the second row's set-default control, and the request must name that row's
        // address, 3002.
        app.tap(views(manage, "ly_set_default").get(1));
        app.waitForRequest("/api/SET_DEFAULT_ADDRESS {\"AddressCode\":3002");
        // the delete asks first; the list then comes again from the server
        app.tap(views(manage, "delete").get(1));
        app.tapIn(app.waitForDialog("确定删除该收货地址？"), "确定");
        app.waitForRequest("/api/DELETE_ADDRESS {\"AddressCode\":3002");
        app.waitForText("北京市海淀区中关村大街27号");
        // views is called afresh each time, so after the reload it reads the rows now drawn, not
        // those found before.
        app.tap(views(manage, "deit").get(1));
        app.followTo(DeliveryAddressAddActivity.class.getName(), 2000);
        // The edit form opens filled with the row's receiver, 李四.
        assertEquals("李四", app.textOf("nameInput"));
        app.type("detailAdressValue", "知春路88号");
        app.click("right_view");
        app.waitForRequest("\"Address\":\"知春路88号\"");
        // Saving must close the edit screen.
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void pickTheDeliveryAddressForAnOrder() throws Exception {
        app.login();
        app.waitForRequest("/api/RECOMMEND_PRODUCTS");
        app.tap(app.rowPart("有机大米 5kg", "product_layout"));
        app.followTo("com.mm.advert.watch.product.ProductDetailActivity");
        app.click("product_detail_exchange");
        View sheet = app.latestDialog().getWindow().getDecorView();
        app.tapIn(sheet, "5kg 袋装");
        app.tap(sheet.findViewById(com.mm.advert.R.id.product_detail_spec_buy));
        Activity order = app.followTo("com.mm.advert.watch.product.ConfirmOrderActivity");
        app.waitForText("科技园南路10号");
        app.click("confirm_modify_icon");
        Activity selector = app.followTo(ActivityReceiveAddrSelector.class.getName());
        app.waitForText("北京市北京市海淀区中关村大街27号");
        app.tap(views(selector, "item_container").get(1));
        // Leaving through left_view sets the result that is read next from the selector's shadow.
        app.click("left_view");
        Intent result = shadowOf(selector).getResultIntent();
        ShippingAddressBean picked = (ShippingAddressBean) result.getSerializableExtra(ActivityReceiveAddrSelector.ADDR_BACK_KEY);
        assertEquals(3002, picked.AddressCode);
        // the order shows the address picked
        shadowOf(order).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), result);
        // Going back from the selector shows the order screen again.
        app.back();
        app.waitForText("中关村大街27号");
        assertFalse(app.texts().toString(), app.shows("科技园南路10号"));
    }

    @Test
    public void tapTheAddressAlreadyPickedKeepsItPicked() throws Exception {
        app.login();
        Activity selector = app.open(ActivityReceiveAddrSelector.class, ActivityReceiveAddrSelector.CURRENT_SELECT_ADDR_ID, 3001L);
        app.waitForText("科技园南路10号");
        // Row 0 is address 3001, the one passed in as already picked.
        app.tap(views(selector, "item_container").get(0));
        app.settle(500);
        // Tapping the picked row again must leave its check on, not clear it.
        assertTrue("the picked address stays checked", ((android.widget.CheckBox) views(selector, "item_arrow_right").get(0)).isChecked());
    }

    private static List<View> views(Activity screen, String idName) {
        // The id is looked up by name in the app's own package at run time.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        return collect(screen.getWindow().getDecorView(), id, new ArrayList<View>());
    }

    /**
     * Walks depth-first, adding a view before its children and the children in index order, so the
     * list follows the order of the views in the tree.
     */
    private static List<View> collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
