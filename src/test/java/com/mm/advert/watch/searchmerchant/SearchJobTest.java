package com.mm.advert.watch.searchmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.mm.advert.JobTest;
import org.junit.Test;

/** Searches (jobs V1-V3). */
public class SearchJobTest extends JobTest {

    @Test
    public void searchTheMallForProducts() throws Exception {
        app.open(com.mm.advert.watch.store.StoreSearchActivity.class);
        app.settle(500);
        app.type("search_titile_edit_text", "茶");
        app.click("search");
        app.followTo("com.mm.advert.watch.store.SearchProductResultActivity", 3000);
        app.waitForRequest("/api/SEARCH_PRODUCT {\"Keyword\":\"茶\"");
        app.waitForText("台湾阿里山乌龙茶 250g");
        assertTrue(app.texts().toString(), app.shows("综合") && app.shows("价格") && !app.shows("分类一"));
    }

    @Test
    public void findMerchantsByIndustryAndAreaSortedByAFilter() throws Exception {
        app.open(SearchMerchantHomeActivity.class);
        app.waitForText("城南五金店");
        app.click("search_merchant_title_btn_three_layout");
        ListView sorts = (ListView) app.find("pop_window_search_merchant_top_list");
        sorts.performItemClick(sorts.getChildAt(1), 1, 1);
        app.waitForRequest("\"SortType\":2");
    }

    @Test
    public void searchMerchantsByKeyword() throws Exception {
        app.open(SearchMerchantHomeActivity.class);
        app.settle(500);
        app.click("right_image");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantActivity", 3000);
        app.waitForText("洗衣");
        app.type("search_merchant_titile_edit_text", "奶茶");
        app.click("search_merchant_title_cancel");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantResultActivity", 3000);
        app.waitForRequest("/api/SEARCH_MERCHANT {\"Keyword\":\"奶茶\"");
        app.waitForText("港式奶茶工坊");
        // the header above the list tells what was searched and how many merchants were found
        assertEquals("搜索：奶茶", app.textOf("search_result_search_content"));
        assertTrue(app.textOf("search_result_search_num"), app.textOf("search_result_search_num").startsWith("共找到"));
        app.tap(rowPart("港式奶茶工坊", "to_shop_rl"));
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity");
        assertEquals(60002L, app.current.getIntent().getLongExtra("shop_id", 0));
    }

    /** The part (view of the given id) of the row that shows the words, the list scrolled as a finger does until it is in the window. */
    private static View rowPart(String words, String idName) throws Exception {
        int id = app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName());
        for (int turn = 0; turn < 40; turn++) {
            View view = shownText(app.current.getWindow().getDecorView(), words);
            while (view != null && view.getId() != id) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            int[] at = new int[2];
            if (view != null) {
                view.getLocationInWindow(at);
                if (at[1] + view.getHeight() <= view.getRootView().getHeight()) {
                    return view;
                }
            }
            android.widget.AbsListView list = scrollable(app.current.getWindow().getDecorView());
            if (list == null) {
                break;
            }
            list.scrollListBy(100);
            app.settle(100);
        }
        throw new AssertionError("no " + idName + " around " + words + " in " + app.texts());
    }

    private static android.widget.AbsListView scrollable(View view) {
        if (view instanceof android.widget.AbsListView && view.isShown() && view.canScrollVertically(1)) {
            return (android.widget.AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.AbsListView found = scrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shownText(View view, String words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
