/*
 * Walks through the mall as a user: a product's detail with its follow, ⋯ menu, spec sheet, order,
 * comments and consult; the merchant and public-service screens; the two-level industry picker;
 * silver-exchange products; favourites, browsing history and exchange places. Most product tests
 * start in openRice, which logs in and taps the rice in the recommended list, while silver tests
 * open SilverProductDetailActivity with code 70001 and openExchangeConfirm carries on to its
 * exchange confirmation. The checks read the current screen through the shared app driver and
 * Robolectric shadows, which expose the latest toast, popup window, started activity and result
 * intent. menuRows waits for a popup menu's rows, and scrolledTo scrolls a list until a view is in
 * the window.
 */
package com.mm.advert.watch.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.mine.ExchangePlacesListActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailAptitudeActivity;
import com.mm.advert.watch.businessdetail.CategoryBean;
import com.mm.advert.watch.businessdetail.SelectEnterpriseCategroyActivity;
import com.mm.advert.watch.store.mine.ProductFavoriteActivity;
import com.mm.advert.watch.store.productdetails.SilverProductDetailActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Products, orders and merchants of the mall. */
public class StoreJobTest extends JobTest {

    @Test
    public void viewAMallProductAndFollowIt() throws Exception {
        openRice();
        app.waitForRequest("/api/PRODUCT_DETAIL {\"ProductCode\":20001}");
        app.waitForText("有机大米 5kg");
        app.waitForText("米很香，煮粥特别好喝");
        app.click("product_detail_concern");
        // Following a product sends its code with Type 7, while the shop follows below send Type
        // 50.
        app.waitForRequest("/api/ITEM_DETAIL {\"Code\":20001,\"Type\":7}");
        String followed = app.current.getString(R.string.product_favorite_success);
        // The toast is compared with the string resource and polled for, since it appears only
        // after the follow's answer.
        app.waitFor("toast " + followed, () -> followed.equals(ShadowToast.getTextOfLatestToast()));
        app.click("right_image");
        // The menu must hold exactly these two rows, in this order.
        assertEquals("[首页, 分享]", menuRows().toString());
        app.tapItem(shadowOf(app.current.getApplication()).getLatestPopupWindow().getContentView(), "分享");
        app.waitForRequest("/api/GET_SHARE_INFO");
        // The ⋯ menu is opened again before its 首页 row is picked.
        app.click("right_image");
        app.tapItem(shadowOf(app.current.getApplication()).getLatestPopupWindow().getContentView(), "首页");
        // Only the intent the screen started is checked, by its target class; the main screen is
        // not followed to.
        assertEquals("com.mm.advert.main.MainActivity", shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooseASpecConfirmAndSubmitTheOrder() throws Exception {
        openRice();
        app.click("product_detail_exchange");
        // The spec sheet is a dialog, so its views are searched from the dialog's window rather
        // than the activity's.
        View sheet = app.latestDialog().getWindow().getDecorView();
        app.tapIn(sheet, "10kg 礼盒");
        app.tap(sheet.findViewById(R.id.product_detail_spec_buy));
        app.followTo("com.mm.advert.watch.product.ConfirmOrderActivity", 3000);
        // The value returned by the wait serves as the failure message, and the logged requests
        // must contain sp-2 once the spec has been chosen.
        assertTrue(app.waitForRequest("/api/CONFIRM_ORDER_INFO"), app.requests().contains("sp-2"));
        app.waitForText("科技园南路10号");
        // the discount and the postage, on one row in the window
        app.waitForText("新用户立减");
        View discount = (View) AppDriver.shownText(app.current.getWindow().getDecorView(), "新用户立减").getParent();
        // The row's reachable texts must be exactly these two, in this order, which holds only
        // when both labels sit in the one parent row.
        assertEquals("[新用户立减, 包邮]", AppDriver.texts(app.reachable(discount), new ArrayList<String>()).toString());
        app.click("confirm_submit_order");
        app.followTo("com.mm.advert.payment.ActivityPaymentSelectMain", 3000);
        // The order is submitted with address 3001, whose 科技园南路10号 the confirm screen showed.
        app.waitForRequest("/api/SUBMIT_ORDER {\"AddressCode\":3001");
        assertEquals("ActivityPaymentSelectMain", app.current.getClass().getSimpleName());
    }

    @Test
    public void readAllCommentsOfAProductThenVisitTheShop() throws Exception {
        openRice();
        app.click("product_detail_look_comment");
        app.followTo("com.mm.advert.watch.product.AllCommentActivity", 3000);
        app.waitForRequest("/api/PRODUCT_COMMENT_LIST");
        app.waitForText("物流很快，包装完好");
        // the second comment carries a picture, drawn in its row
        ImageView picture = (ImageView) app.reachable(scrolledTo("comment_pic_item_img"));
        // The image arrives after the row is drawn, so the wait polls until the view holds a
        // BitmapDrawable.
        app.waitFor("the comment's picture drawn", () -> picture.getDrawable() instanceof BitmapDrawable);
        // the shop comes from the list's ExtraData
        app.click("all_comment_shop");
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity", 3000);
        assertEquals("BusinessDetailActivity", app.current.getClass().getSimpleName());
    }

    @Test
    public void askTheMerchantAboutAProduct() throws Exception {
        openRice();
        app.click("product_detail_consult");
        app.followTo("com.mm.advert.watch.store.productdetails.ProductConsultActivity", 3000);
        app.waitForText("五常米业旗舰店");
        app.waitForText("400-800-1234");
        app.click("send_consult");
        app.followTo("com.mm.advert.watch.ConsultActivity", 3000);
        app.type("suggest_info_et", "请问几号发货？");
        app.click("submit_btn");
        // The submit request must carry the question exactly as it was typed.
        assertTrue(app.waitForRequest("/api/SUBMIT_CONTACT_INFO_URL"), app.requests().contains("请问几号发货？"));
        // A sent consult closes its screen, so the test waits for the finish instead of a new
        // screen.
        app.waitFor("the consult screen to close", () -> app.current.isFinishing());
    }

    @Test
    public void visitAMerchantShopAndFollowIt() throws Exception {
        openRice();
        app.waitForText("五常米业旗舰店");
        app.click("product_detail_shop");
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity");
        app.waitForText("五常稻花香 10kg 礼盒");
        app.waitForTextOf("merchant_name", "五常米业旗舰店");
        // the 关注 button beside the shop's name, not a line under it
        AppDriver.assertBeside(app.find("merchant_name"), app.find("follow_image"));
        app.click("follow_image");
        // 50001 is the shop's code, sent with Type 50; products use Type 7.
        app.waitForRequest("/api/ITEM_DETAIL {\"Code\":50001,\"Type\":50}");
        // After the follow's answer, the button's text becomes the resource's followed string.
        assertEquals(app.current.getString(R.string.circle_follow_contact_followed), app.textOf("follow_image"));
    }

    @Test
    public void seeAMerchantsDetailsAndLicence() throws Exception {
        openRice();
        app.waitForText("五常米业旗舰店");
        app.click("product_detail_shop");
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity");
        app.waitForText("五常稻花香 10kg 礼盒");
        // the shop's products two to a row
        assertEquals(2, app.gridColumns());
        app.click("business_detail");
        app.followTo("com.mm.advert.watch.businessdetail.BusinessMerchantDetailActivity", 3000);
        app.waitForRequest("/api/SHOP_DETAIL");
        app.waitForText("专营五常大米二十年");
        // 1288 is checked as plain text anywhere on the screen, not tied to one view.
        app.waitForText("1288");
        // following the shop from here sends the follow too
        app.click("follow_image");
        app.waitForRequest("/api/ITEM_DETAIL {\"Code\":50001,\"Type\":50}");
        // the shop's QR code, on a screen of its own
        app.click("qr_code_rl");
        app.followTo("com.mm.advert.watch.city.ShopTwoCodeActivity");
        app.waitForText("五常米业旗舰店");
        app.assertReachable(app.find("shop_two_code_view"));
        app.back();
        app.click("license_rl");
        app.followTo("com.mm.advert.watch.businessdetail.BusinessLicenseActivity", 3000);
        AdapterView<?> licences = (AdapterView<?>) app.find("business_license");
        // The licence list must hold exactly two entries, counted from its adapter rather than
        // from the rows drawn.
        assertEquals(2, licences.getAdapter().getCount());
        app.back();
        // its phone: the call asks first, then dials the merchant's number
        app.click("phone_rl");
        app.tapIn(app.waitForDialog("0451-88886666").getWindow().getDecorView(), "拨打电话");
        // The dial is checked as the next activity's data URI: tel: followed by the same number
        // the dialog showed.
        assertEquals("tel:0451-88886666", shadowOf(app.current.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void viewAnEnterprisesQualificationCertificates() throws Exception {
        // Opens the qualification screen directly with shop 50001 as a long extra, without logging
        // in.
        app.open(BusinessDetailAptitudeActivity.class, "shop_id", 50001L);
        app.waitForRequest("/api/BUSINESS_RES_TYPE_LIST");
        app.waitForText("营业执照");
        app.waitForText("食品经营许可证");
    }

    @Test
    public void viewAPublicServiceOrganisationAndAllItsAdverts() throws Exception {
        app.login();
        app.click("float_btn");
        app.followTo("com.mm.advert.watch.picksilver.WatchAdvertMainActivity");
        // the merchant bar above the organisation's advert, on the tab of its category
        app.tapTab("生活服务", "阳光社区服务中心");
        app.tapText("阳光社区服务中心");
        app.followTo("com.mm.advert.watch.businessdetail.OrganizationDetailActivity");
        // The organisation's id, 3102, must lead the detail request body.
        app.waitForRequest("/api/PUBLIC_SERVICE_ORG_DETAIL {\"PublicServiceOrgId\":3102");
        app.waitForTextOf("detail_adname_business", "阳光社区服务中心");
        app.waitForText("冬日送温暖");
        app.click("detail_jump_all_put");
        app.followTo("com.mm.advert.watch.businessdetail.AllOrganizationActivity", 3000);
        app.waitForRequest("/api/ORG_ADVERTS");
        app.waitForText("文明交通我先行");
    }

    @Test
    public void pickAnIndustryCategoryInTwoLevels() throws Exception {
        app.open(SelectEnterpriseCategroyActivity.class);
        app.waitForText("餐饮美食");
        app.tapText("餐饮美食");
        app.followTo("com.mm.advert.watch.businessdetail.SelectEnterpriseCategroyDetailActivity", 3000);
        // The one-second settle lets the sub-categories load before 火锅 is tapped.
        app.settle(1000);
        app.tapIn(app.current.getWindow().getDecorView(), "火锅");
        app.click("right_view");
        // Confirming with right_view must finish the screen with RESULT_OK.
        assertTrue(app.current.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(app.current).getResultCode());
        // The result carries a list of CategoryBean under CATEGORY_INPUT, and its first entry must
        // be the tapped 火锅.
        List<?> picked = (List<?>) shadowOf(app.current).getResultIntent()
                .getSerializableExtra(SelectEnterpriseCategroyActivity.CATEGORY_INPUT);
        assertEquals("火锅", ((CategoryBean) picked.get(0)).Name);
    }

    @Test
    public void viewASilverExchangeProductAndCollectIt() throws Exception {
        app.open(SilverProductDetailActivity.class, SilverProductDetailActivity.PRODUCT_ID_KEY, 70001L);
        app.waitForRequest("/api/SILVER_PRODUCT_DETAIL_URL {\"ProductCode\":70001}");
        app.waitForText("五常香米 1kg 体验装");
        // 80 here matches the SilverAmount the exchange order later sends for this product.
        app.waitForTextOf("silver_price", "80");
        app.click("collect_cb");
        app.waitForRequest("/api/ITEM_DETAIL {\"Code\":70001,\"Type\":7}");
    }

    @Test
    public void collectASilverProductTheServerTurnsDown() throws Exception {
        // this user's collect answer is code 2024 with its reason
        app.login("13900000004");
        app.open(SilverProductDetailActivity.class, SilverProductDetailActivity.PRODUCT_ID_KEY, 70001L);
        app.waitForText("五常香米 1kg 体验装");
        app.click("collect_cb");
        app.waitForRequest("/api/ITEM_DETAIL {\"Code\":70001,\"Type\":7}");
        // The reason arrives in a dialog; tapping 确定 must close it without leaving the product
        // screen.
        android.app.Dialog reason = app.waitForDialog("该商品暂不支持收藏");
        app.tapIn(reason, "确定");
        assertFalse(reason.isShowing());
        assertEquals("SilverProductDetailActivity", app.current.getClass().getSimpleName());
    }

    @Test
    public void redeemAProductWithSilverUpToThePayment() throws Exception {
        openExchangeConfirm();
        app.click("confirm");
        app.followTo("com.mm.advert.watch.store.productdetails.SilverConfirmOrderActivity", 3000);
        // The settle lets the confirm screen load its order before the submit is clicked.
        app.settle(1000);
        app.click("sumbit_order_btn");
        app.followTo("com.mm.advert.payment.ActivityPaymentSelectMain", 3000);
        // The body must start with address 3001 and a silver amount of 80, the price shown on the
        // detail screen.
        app.waitForRequest("/api/SILVER_EXCHANGE_ORDER {\"AddressCode\":3001,\"SilverAmount\":80");
        assertEquals("ActivityPaymentSelectMain", app.current.getClass().getSimpleName());
    }

    @Test
    public void typeAQuantityTooLongForANumberAndGetTheMostAllowed() throws Exception {
        openExchangeConfirm();
        // The quantity field is taken as the second child of the plus_add group.
        TextView quantity = (TextView) ((ViewGroup) app.find("plus_add")).getChildAt(1);
        app.assertReachable(quantity);
        // Eleven nines exceed Integer.MAX_VALUE, 2147483647, which has ten digits, so the value
        // cannot be held as an int; the field must still settle on the largest quantity allowed.
        quantity.setText("99999999999");
        // two a day per person (data/SILVER_PRODUCT_DETAIL_URL.json)
        assertEquals("2", quantity.getText().toString());
    }

    /** Logs in and goes from a silver product to the confirmation of its exchange. */
    private void openExchangeConfirm() throws Exception {
        app.login();
        app.open(SilverProductDetailActivity.class, SilverProductDetailActivity.PRODUCT_ID_KEY, 70001L);
        // The settle lets the product detail load before exchange_now is clicked.
        app.settle(1000);
        app.click("exchange_now");
        app.followTo("com.mm.advert.watch.store.productdetails.ExchangeConfirmActivity", 3000);
    }

    @Test
    public void keepAListOfFavouriteProducts() throws Exception {
        app.open(ProductFavoriteActivity.class);
        app.waitForRequest("/api/FAVORITE_PRODUCT_LIST");
        app.waitForText("保温杯 500ml");
        // the row's swipe-delete button
        View row = AppDriver.exactText(app.current.getWindow().getDecorView(), "保温杯 500ml");
        // Climbs from the name's text view to the first ancestor holding a delete view, which is
        // taken as the product's row.
        while (row.findViewById(R.id.delete) == null) {
            row = (View) row.getParent();
        }
        // the price reads after its caption, on the caption's line
        AppDriver.assertBeside(row.findViewById(R.id.price_des), row.findViewById(R.id.amount));
        app.tap(row.findViewById(R.id.delete));
        // The delete request lists just this product, code 20003 with Type 7.
        app.waitForRequest("/api/ITEM_LIST {\"Items\":[{\"Code\":20003,\"Type\":7}]}");
        // Polled, since the row is removed only after the delete's answer.
        app.waitFor("保温杯 500ml gone", () -> !app.shows("保温杯 500ml"));
    }

    @Test
    public void seeMyProductBrowsingHistory() throws Exception {
        app.login();
        app.open(SilverProductDetailActivity.class, SilverProductDetailActivity.PRODUCT_ID_KEY, 70001L);
        app.waitForText("五常香米 1kg 体验装");
        app.click("right_image");
        // The silver product's menu must include a 浏览历史 row.
        assertTrue(menuRows().contains("浏览历史"));
        app.tapItem(shadowOf(app.current.getApplication()).getLatestPopupWindow().getContentView(), "浏览历史");
        app.followTo("com.mm.advert.watch.store.mine.ProductHistoryActivity");
        // The product just viewed must be listed in the history.
        app.waitForText("五常香米 1kg 体验装");
    }

    @Test
    public void seeTheExchangePlaces() throws Exception {
        app.open(ExchangePlacesListActivity.class);
        app.waitForRequest("/api/EXCHANGE_PLACES");
        app.waitForText("科技园便民服务站");
        // The exchange places screen must not show the 用户排行 ranking label.
        assertFalse(app.texts().toString(), app.shows("用户排行"));
        app.tapText("南山消费银行兑换点");
        app.followTo("com.mm.advert.mine.BusinessListActivity", 3000);
        assertEquals("BusinessListActivity", app.current.getClass().getSimpleName());
        // The merchant list opened from a place must not show the 网点兑换类型 filter label.
        assertFalse(app.texts().toString(), app.shows("网点兑换类型"));
    }

    /** Logs in and taps the rice in the mall's recommended products. */
    private static void openRice() throws Exception {
        app.login();
        // The rice row exists only once the recommended list has arrived, so the wait comes before
        // the tap.
        app.waitForRequest("/api/RECOMMEND_PRODUCTS");
        app.tap(app.rowPart("有机大米 5kg", "product_layout"));
        app.followTo("com.mm.advert.watch.product.ProductDetailActivity");
    }

    /** The rows of the ⋯ menu that has just opened, as the user sees them. */
    private static List<String> menuRows() throws Exception {
        // A one-element array lets the lambda hand the popup it found back to this method.
        android.widget.PopupWindow[] menu = {null};
        app.waitFor("the ⋯ menu", () -> {
            menu[0] = shadowOf(app.current.getApplication()).getLatestPopupWindow();
            // The wait ends only when the latest popup is showing and its list has at least one
            // text, so rows still loading are not read as an empty menu.
            return menu[0] != null && menu[0].isShowing()
                    && !AppDriver.texts(menu[0].getContentView().findViewById(R.id.listView), new ArrayList<String>()).isEmpty();
        });
        // The rows are read again after the wait, in list order.
        return AppDriver.texts(menu[0].getContentView().findViewById(R.id.listView), new ArrayList<String>());
    }

    /** The view of the given id, the list scrolled as a finger does until it lies in the window. */
    private static View scrolledTo(String idName) throws Exception {
        // At most 40 turns of 100 pixels, so up to 4000 pixels are scrolled before the search
        // gives up.
        for (int turn = 0; turn < 40; turn++) {
            View view = app.find(idName);
            int[] at = new int[2];
            if (view != null && view.isShown()) {
                view.getLocationInWindow(at);
                // Only the view's bottom edge is tested against the window: with a root 1920 high,
                // a view at 1700 and 200 high ends at 1900 and is returned, while one 250 high
                // ends at 1950 and is scrolled again.
                if (at[1] + view.getHeight() <= view.getRootView().getHeight()) {
                    return view;
                }
            }
            android.widget.AbsListView list = AppDriver.scrollable(app.current.getWindow().getDecorView());
            if (list == null) {
                // With no scrollable list in the window there is nothing more to scroll, and the
                // search fails at once.
                break;
            }
            list.scrollListBy(100);
            // The short settle lets the list lay out its new rows before the next look.
            app.settle(100);
        }
        // The failure message lists the screen's texts to show what was in view instead.
        throw new AssertionError("no " + idName + " in the window: " + app.texts());
    }
}
