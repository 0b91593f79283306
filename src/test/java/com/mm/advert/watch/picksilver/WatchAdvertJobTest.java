/*
 * Drives the advert watching flows. These include opening the pick-silver screen from the main
 * screen's floating button, watching a normal and a public advert to pick up silver or money, and
 * reporting an advert. Other tests preview an advert before throwing it, and manage the advert
 * collection, reached from a silver product whose daily collect limit is reached. The helpers are
 * shared: open checks the open button's label and state before tapping it, pickCoreWords answers
 * the core word dialog, and modulesHaveRoom checks the layout of the advert template. Results are
 * read from request bodies, texts on screen, started intents and result intents.
 */
package com.mm.advert.watch.picksilver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.watch.WatchNormalAdvertDetailActivity;
import com.mm.advert.watch.WatchPublicAdvertDetailActivity;
import com.mm.advert.watch.adverttemplate.AdvertPreviewDetailActivity;
import com.mm.advert.watch.adverttemplate.OtherAdvertDetailActivity;
import com.mm.advert.watch.collectads.AdverCollectBean;
import com.mm.advert.watch.collectads.AdvertCollectActivity;
import com.mm.advert.watch.store.productdetails.SilverProductDetailActivity;
import com.mz.platform.common.activity.AdvertComplainActivity;
import org.junit.Test;

/** Watching adverts to pick up silver. */
public class WatchAdvertJobTest extends JobTest {

    /** Picks the first core words in the word dialog and confirms. */
    private static void pickCoreWords(int count) throws Exception {
        // The latest dialog is assumed to be the word dialog; the first count cells of its grid
        // are tapped in order.
        Dialog words = app.latestDialog();
        GridView grid = (GridView) words.findViewById(R.id.core_word_select_gridview);
        for (int i = 0; i < count; i++) {
            app.tap(grid.getChildAt(i));
        }
        app.tapIn(words, "确定");
        // Gives the dialog's confirm time to act before the caller waits on requests.
        app.settle(1000);
    }

    @Test
    public void watchAnAdvertAndPickUpSilver() throws Exception {
        openPickSilver();
        app.waitFor("the merchant's name", () -> "清香茶业".equals(app.textOf("detail_adname_business")));
        // the merchant bar above the advert opens the merchant's page
        app.tap(app.find("goto_merchant_ll"));
        // The merchant page's intent is read from the shadow rather than followed, so its shop id
        // extra can be checked.
        android.content.Intent merchant = shadowOf(app.current).getNextStartedActivity();
        assertEquals("com.mm.advert.watch.businessdetail.BusinessDetailActivity", merchant.getComponent().getClassName());
        assertEquals(3101L, merchant.getLongExtra("shop_id", 0));
        app.tap(app.find("advert_img"));
        app.followTo(WatchNormalAdvertDetailActivity.class.getName(), 3000);
        app.waitForText("新茶上市八折优惠");
        modulesHaveRoom();
        // the merchant's counts carry their words
        assertTrue(app.texts().toString(), app.shows("粉丝数"));
        open("捡银币");
        // Four words are picked, and one of them must show up in a request.
        pickCoreWords(4);
        app.waitForRequest("/api/SLOGAN_ADVERT_URL");
        app.waitForRequest("明前龙井");
        // The score text must contain 5; the text itself is the failure message.
        assertTrue(app.textOf("advert_template_scroe_tv"), app.textOf("advert_template_scroe_tv").contains("5"));
    }

    @Test
    public void watchAPublicServiceAdvert() throws Exception {
        openPickSilver();
        app.tapTab("生活服务", "阳光社区服务中心");
        app.tap(app.rowPart("阳光社区服务中心", "advert_content_linearlayout").findViewById(R.id.advert_img));
        app.followTo(WatchPublicAdvertDetailActivity.class.getName());
        app.waitForRequest("/api/THROW_ADVERT_CATEGORY_30 {\"ThrowCode\":91102");
        app.waitForText("本周六上午社区医院免费测血压血糖");
        app.waitForText("阳光社区服务中心");
        modulesHaveRoom();
        open("捡钱");
        app.waitForRequest("/api/SLOGAN_ADVERT_URL {\"ThrowCode\":91102");
        // Picking money from a public advert closes its screen.
        app.waitFor("the advert to close", () -> app.current.isFinishing());
    }

    @Test
    public void manageMyAdvertCollection() throws Exception {
        openCollectionFromTheLimitDialog();
        app.waitForText("社区义诊活动");
        // the delete button shows only in edit mode
        assertFalse(app.find("collect_delete").isShown());
        // The title's right button opens a popup menu, and its second item turns on edit mode.
        app.click("right_content");
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
        app.tap(items.getChildAt(1));
        // rows scrolled into view in edit mode show their own item
        android.widget.AbsListView list = com.mm.advert.AppDriver.scrollable(app.find("advert_collect_list"));
        list.setSelection(list.getCount() - 1);
        app.settle(500);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are indexed from the first visible position, so that offset is added to
            // find each row's item.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof AdverCollectBean) {
                assertEquals(((AdverCollectBean) item).Name, ((TextView) list.getChildAt(i).findViewById(R.id.advert_name)).getText().toString());
            }
        }
        list.setSelection(0);
        app.settle(500);
        // In edit mode, tapping a row selects it; the delete request lists the code and type of
        // the selected advert.
        app.tapText("春季新品茶叶发布");
        app.click("collect_delete");
        app.waitForRequest("/api/ITEM_LIST {\"Items\":[{\"Code\":90101,\"Type\":1}]");
        assertFalse(app.texts().toString(), app.shows("春季新品茶叶发布"));
    }

    @Test
    public void reportAnAdvert() throws Exception {
        openPickSilver();
        app.tap(app.find("advert_img"));
        app.followTo(WatchNormalAdvertDetailActivity.class.getName());
        app.waitForText("新茶上市八折优惠");
        app.click("advert_template_complain");
        app.followTo(AdvertComplainActivity.class.getName(), 3000);
        app.waitForText("虚假宣传");
        app.tapText("虚假宣传");
        // The submit button must show its plain label, not the category form's label.
        assertTrue(app.texts().toString(), app.shows("提交") && !app.shows("分类信息提交"));
        app.click("category_info_submit");
        app.waitForRequest("/api/ke {\"AdvertCode\":90101,\"AdvertType\":");
        // ExposeType is matched as a separate fragment, after the advert fields.
        app.waitForRequest("\"ExposeType\":\"1\"");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void viewAnAdvertFromMyCollection() throws Exception {
        openCollectionFromTheLimitDialog();
        app.waitForText("春季新品茶叶发布");
        app.tapText("春季新品茶叶发布");
        app.followTo(OtherAdvertDetailActivity.class.getName(), 3000);
        app.waitForRequest("/api/ADVERT_INFO {\"AdvertCode\":90101}");
        app.waitForText("新茶上市八折优惠");
        modulesHaveRoom();
    }

    @Test
    public void previewAnAdvertBeforeThrowingIt() throws Exception {
        app.login();
        // Opens the preview directly with its extras; the throw code, advert code and version must
        // come back in the goods request.
        app.open(AdvertPreviewDetailActivity.class, "throw_code", 91101L, "advert_code", 90101L,
                "version_id", 3, "look_type", 16);
        app.waitForRequest("/api/ADVERT_GOODS {\"AdvertCode\":90101,\"ThrowCode\":91101,\"VersionId\":3}");
        app.waitForText("新茶上市八折优惠");
        modulesHaveRoom();
        open("立即投放");
        assertTrue(app.current.isFinishing());
        // Throwing closes the preview and returns the version id it was opened with.
        assertEquals(3, shadowOf(app.current).getResultIntent().getIntExtra("version_id", 0));
    }

    /**
     * A user whose day's limit is reached taps collect on a silver product: the server's 2023 answer
     * brings a dialog whose button opens the advert collection.
     */
    private static void openCollectionFromTheLimitDialog() throws Exception {
        app.login("13900000003");
        // The product detail is opened directly with its id extra, for a user whose collect limit
        // is already reached.
        app.open(SilverProductDetailActivity.class, SilverProductDetailActivity.PRODUCT_ID_KEY, 70001L);
        app.waitForText("五常香米 1kg 体验装");
        app.click("collect_cb");
        app.waitForRequest("/api/ITEM_DETAIL {\"Code\":70001,\"Type\":7}");
        Dialog limit = app.latestDialog();
        // The dialog's text is gathered from its whole view tree.
        assertTrue(com.mm.advert.AppDriver.texts(limit.getWindow().getDecorView(), new java.util.ArrayList<String>()).contains("今天的收藏已达上限，明天再来吧"));
        app.tapIn(limit, "查看收藏");
        app.followTo(AdvertCollectActivity.class.getName());
    }

    /** Logs in and taps the pick-silver button that floats over the main screen. */
    private static void openPickSilver() throws Exception {
        app.login();
        app.click("float_btn");
        app.followTo(WatchAdvertMainActivity.class.getName());
        // The advert list request shows that the main screen has loaded.
        app.waitForRequest("/api/ADVERT_LIST_BY_CATEGORY");
    }

    /** Taps the advert's open button, which reads the given words. */
    private static void open(String label) throws Exception {
        // The button must be reachable in the window before it is tapped.
        View button = app.reachable(app.find("advert_template_open_btn"));
        assertEquals(label, ((TextView) button).getText().toString());
        assertTrue(button.isEnabled());
        app.tap(button);
    }

    /** Each part of the advert (its words, pictures, the open bar) is as wide as the screen and has a height. */
    private static void modulesHaveRoom() {
        ViewGroup modules = (ViewGroup) app.find("advert_template_main_layout");
        assertTrue(modules.getChildCount() > 0);
        for (int i = 0; i < modules.getChildCount(); i++) {
            View module = modules.getChildAt(i);
            // Hidden modules pass; a shown one must match the container's width and have a height.
            // The message gives the index and size, for example 2: 1080x0.
            assertTrue(i + ": " + module.getWidth() + "x" + module.getHeight(), module.getVisibility() != View.VISIBLE
                    || module.getWidth() == modules.getWidth() && module.getHeight() > 0);
        }
    }
}
