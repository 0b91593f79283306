/*
 * Exercises the city shops feature: a category list and its three filter tabs, a topic page
 * reached from the banner, shop search and its history, a shop's detail page, complaints, reviews
 * and buying a goods item. Tests begin at openCityTab or openTeaHouse, move through screens with
 * the shared driver, and check shown text alongside the recorded request lines. Filter choices are
 * made in popup windows through popupRow. bannerOf and clickable find the banner's tappable part,
 * and listed and anyText read every adapter row, including rows not scrolled into view.
 */
package com.mm.advert.watch.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** City shops and goods. */
public class CityShopJobTest extends JobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browseShopsOfACategorySortedByPopularity() throws Exception {
        openCityTab();
        app.tapText("美食");
        app.followTo("com.mm.advert.watch.city.ShopFirstListActivity");
        // The category screen must first ask for the children of ParentId 1; its shop list request
        // must then carry CityCode 1607.
        app.waitForRequest("/api/QUERY_WITH_PARAMS {\"ParentId\":1}");
        app.waitForRequest("\"CityCode\":1607,");
        app.waitForText("甜品饮品");
        app.waitForText("川味火锅城");
        app.assertReachable(app.rowPart("老街茶餐厅", "shop_info_layout"));
        // the category filter: hot pot alone
        app.click("search_shop_title_btn_one");
        app.tap(popupRow("火锅"));
        app.waitForRequest("\"CateId\":103");
        // listed reads each adapter row whether it is shown or not, so the wait ends only once the
        // hot pot shop is in the data and the tea house has left it.
        app.waitFor("the hot pot shops alone", () -> listed(app.current.getWindow().getDecorView(), "川味火锅城")
                && !listed(app.current.getWindow().getDecorView(), "老街茶餐厅"));
        app.waitForTextOf("search_shop_title_btn_one", "火锅");
        // the area filter: shops within 5 km
        app.click("search_shop_title_btn_two");
        // the districts of the city the phone found
        app.assertReachable(popupRow("南山区"));
        // 附近 switches the popup to its distance entries; picking 5千米 must send TypeValue 5000.
        app.tap(popupRow("附近"));
        app.tap(popupRow("5千米"));
        app.waitForRequest("\"TypeValue\":5000");
        app.waitForTextOf("search_shop_title_btn_two", "5千米");
        app.click("search_shop_title_btn_three");
        app.tap(popupRow("人气最高"));
        app.waitForRequest("\"OrderType\":3");
        app.waitForTextOf("search_shop_title_btn_three", "人气最高");
        app.waitForText("川味火锅城");
        // the tab reads its whole label beside its icon
        assertEquals(0, ((TextView) app.find("search_shop_title_btn_three")).getLayout().getEllipsisCount(0));
        app.tap(app.rowPart("川味火锅城", "shop_info_layout"));
        app.followTo("com.mm.advert.watch.city.ShopDetailActivity");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30003}");
    }

    @Test
    public void pickARadiusAfterBrowsingADistrict() throws Exception {
        openCityTab();
        app.tapText("美食");
        app.followTo("com.mm.advert.watch.city.ShopFirstListActivity");
        app.waitForText("川味火锅城");
        // a district is looked at, none of its entries picked, and the sort tab opened instead
        app.click("search_shop_title_btn_two");
        app.tap(popupRow("南山区"));
        app.click("search_shop_title_btn_three");
        // the area tab shows near by again: its 5 km entry is what the list and the tab take
        app.click("search_shop_title_btn_two");
        // A district was browsed without a pick and the sort tab was opened in between; the area
        // popup must still offer the 5 km entry.
        app.tap(popupRow("5千米"));
        // The request must pair Type 1 with TypeValue 5000, the near-by kind of area filter, not a
        // district.
        app.waitForRequest("\"Type\":1,\"TypeValue\":5000");
        app.waitForTextOf("search_shop_title_btn_two", "5千米");
    }

    /** Logs in and, after the moment a user reads the mall and the phone finds its city, taps the city tab. */
    private static void openCityTab() throws Exception {
        app.login();
        app.settle(1000);
        app.tapText("同城");
    }

    /** Logs in, taps the city tab and the tea house among the shops near by. */
    private static void openTeaHouse() throws Exception {
        openCityTab();
        app.waitForText("老街茶餐厅");
        app.tap(app.rowPart("老街茶餐厅", "shop_info_layout"));
        app.followTo("com.mm.advert.watch.city.ShopDetailActivity");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30001}");
    }

    /**
     * Searches depth first for a shown CityBannerView; a hidden banner is skipped, but its
     * children are still searched. A non-group view ends the loop at once, and the result is null
     * when there is none.
     */
    private static View bannerOf(View view) {
        if (view instanceof com.mm.advert.main.city.CityBannerView && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = bannerOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view inside the given one that a tap does something on. */
    private static View clickable(View view) {
        // A null or hidden view yields null, so a missing banner passes null on to app.tap.
        // Otherwise the result is the view itself if it has click listeners, else its first such
        // descendant depth first.
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a row of a list on the screen shows the words, scrolled to or not. */
    private static boolean listed(View view, String words) {
        // Each position of every AdapterView that has an adapter is inflated fresh by getView with
        // a null convertView, so rows off screen count. The recursion then also walks each child,
        // the list's laid-out rows included.
        if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (anyText(list.getAdapter().getView(i, null, list), words)) {
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (listed(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyText(View view, String words) {
        // Substring match, not equality, so 火锅 matches 川味火锅城; the view and every descendant are
        // searched, shown or not.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (anyText(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the open filter popup that shows the words. */
    private static View popupRow(String words) {
        // Takes the application's latest popup, finds the shown text in it, then climbs until the
        // view whose parent is a ListView, which is the row to tap. Text outside any ListView
        // climbs past the root, whose parent is not a View, and ends as null, so the error lists
        // the popup's texts.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = AppDriver.shownText(popup.getContentView(), words);
        while (view != null && !(view.getParent() instanceof ListView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no " + words + " in the filter popup: " + com.mm.advert.AppDriver.texts(popup.getContentView(), new java.util.ArrayList<String>()));
        }
        return view;
    }

    @Test
    public void openACityTopic() throws Exception {
        openCityTab();
        app.waitForRequest("/api/CITY_MODULE_DATA");
        // The tap goes to the first clickable part of the shown banner, after the module data
        // request has been seen.
        app.tap(clickable(bannerOf(app.current.getWindow().getDecorView())));
        app.followTo("com.mm.advert.watch.city.ShopSpecialActivity");
        app.waitForRequest("/api/SPECIAL_SHOP_LIST_URL {\"SpecialPageID\":\"sp-1\"");
        app.waitForText("冬季暖锅专题");
        app.waitForText("冬日暖锅专门店");
        app.assertReachable(app.rowPart("冬日暖锅专门店", "shop_wrapper"));
        // A goods item of the topic opens from its goods_wrapper1 row and leads to the goods
        // detail request.
        app.tap(app.rowPart("暖冬单人锅", "goods_wrapper1"));
        app.followTo("com.mm.advert.watch.city.GoodsDetailActivity");
        app.waitForRequest("/api/PRODUCT_INFO");
    }

    @Test
    public void searchCityShops() throws Exception {
        openCityTab();
        app.tapText("搜索商家");
        app.followTo("com.mm.advert.watch.city.ShopSearchRecordActivity");
        // a search without words asks for them
        app.click("search_shop_title_cancel");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals("ShopSearchRecordActivity", app.current.getClass().getSimpleName());
        app.type("search_shop_titile_edit_text", "奶茶");
        app.click("search_shop_title_cancel");
        app.followTo("com.mm.advert.watch.city.ShopSearchResultActivity");
        // The body is checked up to CityCode 1607 and the comma after it, so a keyword search must
        // send Type 2, TypeValue 0 and OrderType 1.
        app.waitForRequest("/api/SHOP_LIST_URL {\"Keyword\":\"奶茶\",\"Type\":2,\"TypeValue\":0,\"OrderType\":1,\"CityCode\":1607,");
        app.waitForText("港式奶茶工坊");
        // the result page takes a new keyword and searches again
        assertTrue(app.find("search_shop_titile_edit_text").isEnabled());
        app.type("search_shop_titile_edit_text", "火锅");
        ((TextView) app.find("search_shop_titile_edit_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The new keyword is submitted by the field's IME search action and must reach a fresh
        // SHOP_LIST_URL request.
        app.waitForRequest("/api/SHOP_LIST_URL {\"Keyword\":\"火锅\"");
        app.waitForText("川味火锅城");
        app.tap(app.rowPart("老街茶餐厅", "shop_info_layout"));
        app.followTo("com.mm.advert.watch.city.ShopDetailActivity");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30001}");
        app.waitForText("三十年老字号");
    }

    @Test
    public void deleteASearchFromTheHistory() throws Exception {
        openCityTab();
        app.tapText("搜索商家");
        app.followTo("com.mm.advert.watch.city.ShopSearchRecordActivity");
        app.type("search_shop_titile_edit_text", "奶茶");
        app.click("search_shop_title_cancel");
        app.followTo("com.mm.advert.watch.city.ShopSearchResultActivity");
        app.back();
        // After going back, the field is emptied, and the record screen must then show 奶茶 in its
        // history.
        app.type("search_shop_titile_edit_text", "");
        app.waitForText("奶茶");
        // The three-argument rowPart picks the delete button of the history row whose text reads
        // 奶茶.
        app.tap(app.rowPart("奶茶", "search_merchant_search_list_item_text", "search_merchant_search_list_item_delete"));
        // the next visit reads the history again
        app.back();
        app.tapText("搜索商家");
        app.followTo("com.mm.advert.watch.city.ShopSearchRecordActivity");
        // The absence is checked only after leaving, reopening and settling for a second, so the
        // deletion must have been stored, not just hidden.
        app.settle(1000);
        assertFalse(app.texts().toString(), app.shows("奶茶"));
    }

    @Test
    public void viewACityShop() throws Exception {
        openTeaHouse();
        app.waitForText("三十年老字号");
        app.waitForTextOf("shop_name", "老街茶餐厅");
        app.waitForText("菠萝包");
        // the shop's pictures fill the block above its name
        assertTrue(app.find("shop_detail_top_banner").getHeight() > 100);
        app.tap(app.find("city_shop_top_share"));
        app.waitForRequest("GET_SHARE_INFO");
        app.tap(app.find("city_shop_top_focus"));
        app.waitForRequest("{\"Code\":30001,\"Type\":50}");
        // the heart turns to the followed one
        Drawable.ConstantState followed = app.current.getDrawable(com.mm.advert.R.drawable.city_shop_top_focus_selected).getConstantState();
        app.waitFor("the followed icon", () -> ((ImageView) app.find("city_shop_top_focus")).getDrawable().getConstantState() == followed);
        // the call asks first, then dials the shop's number
        app.tap(app.find("shop_phone"));
        // The confirmation dialog is found by the number it shows; the dial intent's data must be
        // tel: followed by that number.
        Dialog call = app.waitForDialog("075512345678");
        app.tapIn(call, "拨打电话");
        android.content.Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:075512345678", dial.getDataString());
        app.tap(app.find("shop_two_code"));
        app.followTo("com.mm.advert.watch.city.ShopTwoCodeActivity");
        app.waitForTextOf("shop_name", "老街茶餐厅");
        app.assertReachable(app.find("shop_two_code_view"));
        app.back();
        app.tap(app.find("shop_address"));
        app.followTo("com.mz.platform.common.area.MapSelectActivity");
    }

    @Test
    public void complainAboutACityShop() throws Exception {
        openTeaHouse();
        // a reason picked in the sheet is sent once confirmed
        app.tap(app.find("city_shop_top_complain"));
        // latestDialog is the reason sheet; picking a reason raises a confirmation that names it.
        app.tapIn(app.latestDialog(), "店铺已停业");
        app.tapIn(app.waitForDialog("确定投诉该店铺已停业？"), "确定");
        // The request must pair FeedbackReason 2 with the picked reason's text as Comment.
        assertTrue(app.waitForRequest("/api/SHOP_FEEDBACK"), app.requests().contains("\"FeedbackReason\":2,\"Comment\":\"店铺已停业\""));
        app.waitFor("toast 投诉成功", () -> "投诉成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // another reason is told in the form
        app.tap(app.find("city_shop_top_complain"));
        app.tapIn(app.latestDialog(), "投诉店铺");
        app.followTo("com.mm.advert.watch.city.ComplaintShopActivity", 3000);
        // The form must offer a reason option and not show the sheet's title.
        assertTrue(app.texts().toString(), app.shows("店铺信息有误") && !app.shows("同城店铺投诉原因"));
        app.click("city_shop_complain_reason0");
        app.type("complain_content_input", "电话一直打不通");
        // the form sent by a button below its fields
        assertTrue(app.find("city_shop_complain_submit").getBackground() != null && !app.find("complain_reason_other_input").isShown());
        // With reason 0 picked the other-reason input stays hidden; the request must then carry
        // the typed text.
        app.click("city_shop_complain_submit");
        app.waitForRequest("/api/SHOP_COMPLAINT");
        app.waitForRequest("电话一直打不通");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void viewACityGoodsItemAndBuyIt() throws Exception {
        openTeaHouse();
        app.tapText("招牌奶茶");
        app.followTo("com.mm.advert.watch.city.GoodsDetailActivity");
        app.waitForRequest("/api/PRODUCT_INFO");
        app.waitForTextOf("goods_name", "招牌奶茶");
        app.assertReachable(app.find("goods_sale_price"));
        app.waitForText("香浓丝袜奶茶，每日现煮");
        app.tap(app.find("goods_buy_now"));
        // The order screen is allowed 5000 ms to open after the buy tap.
        app.followTo("com.mm.advert.watch.product.ConfirmOrderActivity", 5000);
        app.waitForText("招牌奶茶");
        // without the silver deduction its discount leaves the list, and the other one stays
        app.waitForText("银币抵扣3元");
        // The toggle turns off the silver deduction: its line 银币抵扣3元 must leave while 新用户立减 stays.
        app.click("confirm_city_toggle");
        app.waitFor("the discounts without the silver one", () -> app.shows("新用户立减") && !app.shows("银币抵扣3元"));
        app.click("confirm_submit_order");
        app.followTo("com.mm.advert.payment.ActivityPaymentSelectMain");
        // The submit request only has to contain 40001 somewhere among the recorded lines.
        assertTrue(app.waitForRequest("/api/SUBMIT_ORDER"), app.requests().contains("40001"));
    }

    @Test
    public void readTheReviewsOfAShop() throws Exception {
        openTeaHouse();
        // the shop's rating: five stars, then the reviews a tap away
        assertEquals(5, ((RatingBar) app.find("shop_user_score")).getNumStars());
        // The rating row, not the stars alone, is tapped to open the review list, which is given
        // 3000 ms.
        app.tap(app.find("shop_user_score_layout"));
        app.followTo("com.mm.advert.watch.city.EvaluateListActivity", 3000);
        app.waitForRequest("/api/SHOP_RATE_LIST");
        app.waitForText("奶茶很香，服务热情");
    }
}
