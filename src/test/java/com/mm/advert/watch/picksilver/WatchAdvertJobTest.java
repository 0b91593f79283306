package com.mm.advert.watch.picksilver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.mm.advert.watch.collectads.AdvertCollectActivity;
import com.mz.platform.common.activity.AdvertComplainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Watching adverts to pick up silver (jobs G1-G6). */
public class WatchAdvertJobTest extends JobTest {

    /** Picks the first core words in the word dialog and confirms. */
    private static void pickCoreWords(int count) throws Exception {
        Dialog words = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) words.findViewById(R.id.core_word_select_gridview);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(null, i, i);
        }
        words.findViewById(R.id.core_word_confirm_button).performClick();
        app.settle(1000);
    }

    @Test
    public void watchAnAdvertAndPickUpSilver() throws Exception {
        app.login();
        app.open(WatchAdvertMainActivity.class);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/ADVERT_LIST_BY_CATEGORY"));
        assertEquals("清香茶业", app.textOf("detail_adname_business"));
        app.click("advert_img");
        app.followTo(WatchNormalAdvertDetailActivity.class.getName(), 3000);
        app.settle(1500);
        assertTrue(app.texts().toString(), app.shows("新茶上市八折优惠"));
        app.click("advert_template_open_btn");
        pickCoreWords(4);
        assertTrue(app.requests(), app.requests().contains("/api/SLOGAN_ADVERT_URL"));
        assertTrue(app.requests(), app.requests().contains("明前龙井"));
        assertTrue(app.textOf("advert_template_scroe_tv"), app.textOf("advert_template_scroe_tv").contains("5"));
    }

    @Test
    public void watchAPublicServiceAdvert() throws Exception {
        app.login();
        app.open(WatchPublicAdvertDetailActivity.class, "throw_code", 91102L, "advert_code", 90102L,
                "advert_category", -1L, "come_from", 1, "look_type", 30);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/THROW_ADVERT_CATEGORY_30"));
        assertTrue(app.texts().toString(), app.shows("阳光社区服务中心"));
        app.click("advert_template_open_btn");
        assertTrue(app.requests(), app.requests().contains("/api/SLOGAN_ADVERT_URL {\"ThrowCode\":91102"));
        app.settle(2500);
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void manageMyAdvertCollection() throws Exception {
        app.login();
        app.open(AdvertCollectActivity.class);
        app.settle(1500);
        assertTrue(app.texts().toString(), app.shows("社区义诊活动"));
        app.click("right_content");
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
        items.performItemClick(null, 1, 1);
        app.tapText("春季新品茶叶发布");
        app.click("collect_delete");
        app.settle(1000);
        assertTrue(app.requests(), app.requests().contains("/api/ITEM_LIST {\"Items\":[{\"Code\":90101,\"Type\":1}]"));
        assertFalse(app.texts().toString(), app.shows("春季新品茶叶发布"));
    }

    @Test
    public void reportAnAdvert() throws Exception {
        app.login();
        app.open(WatchNormalAdvertDetailActivity.class, "throw_code", 91101L, "advert_code", 90101L,
                "advert_category", -1L, "come_from", 1, "look_type", 20);
        app.settle(1500);
        app.click("advert_template_complain");
        app.followTo(AdvertComplainActivity.class.getName(), 3000);
        app.settle(1000);
        app.tapText("虚假宣传");
        assertTrue(app.texts().toString(), app.shows("提交") && !app.shows("分类信息提交"));
        app.click("category_info_submit");
        app.settle(1000);
        assertTrue(app.requests(), app.requests().contains("/api/ke {\"AdvertCode\":90101,\"AdvertType\":"));
        assertTrue(app.requests(), app.requests().contains("\"ExposeType\":\"1\""));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void viewAnAdvertFromMyCollection() throws Exception {
        app.login();
        app.open(AdvertCollectActivity.class);
        app.settle(1500);
        app.tapText("春季新品茶叶发布");
        app.followTo(OtherAdvertDetailActivity.class.getName(), 3000);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/ADVERT_INFO {\"AdvertCode\":90101}"));
        assertTrue(app.texts().toString(), app.shows("新茶上市八折优惠"));
    }

    @Test
    public void previewAnAdvertBeforeThrowingIt() throws Exception {
        app.login();
        app.open(AdvertPreviewDetailActivity.class, "throw_code", 91101L, "advert_code", 90101L,
                "version_id", 3, "look_type", 16);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/ADVERT_GOODS {\"AdvertCode\":90101,\"ThrowCode\":91101,\"VersionId\":3}"));
        assertTrue(app.texts().toString(), app.shows("新茶上市八折优惠"));
        app.click("advert_template_open_btn");
        assertTrue(app.current.isFinishing());
        assertEquals(3, shadowOf(app.current).getResultIntent().getIntExtra("version_id", 0));
    }

    /** Taps the view (or list row) that shows the given text. */
}
