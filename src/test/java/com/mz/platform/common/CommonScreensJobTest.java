/*
 * Jobs that open the platform's shared screens one at a time with app.open and their extras, act
 * on them, and check what comes out. Most checks read the finishing state and result intent
 * through Robolectric shadows; others check a loaded page, a text, or the screen that follows.
 * When a screen starts another for a result, the job keeps the started intent, plays the second
 * screen, then calls receiveResult by hand so the first screen gets the answer. Five of the eight
 * jobs log in first.
 */
package com.mz.platform.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import com.mm.advert.JobTest;
import com.mz.platform.common.activity.ContentActivity;
import com.mz.platform.common.activity.FullScreenVideoActivity;
import com.mz.platform.common.activity.SingleInputActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.AreaSettingActivity;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The common platform screens, against the server stand-in. */
public class CommonScreensJobTest extends JobTest {

    @Test
    public void openAnH5PageInsideTheApp() throws Exception {
        app.login();
        // WEB_TYPE_KEY chooses the content code, digestKey2 here, which then shows up as
        // ContentCode in the GET_CONTENT request.
        app.open(WebViewActivity.class, WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey2);
        app.waitForRequest("/api/GET_CONTENT {\"ContentCode\":\"" + DigestKeys.digestKey2);
        // The page arrives as data with a base URL, so the shadow's last loadDataWithBaseURL call
        // holds the HTML the job searches.
        String page = shadowOf((WebView) app.find("web")).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("每天最多可抢10个红包"));
    }

    @Test
    public void pickAPointOnTheMap() throws Exception {
        app.login();
        // A location-only map with the circle overlay. Extras are passed as key and value pairs.
        Activity screen = app.open(MapSelectActivity.class, MapSelectActivity.MAP_TYPE_MAP, MapSelectActivity.TYPE_LOCATION_ONLY,
                MapSelectActivity.TAG_MAP_SHOW_TYPE, MapSelectActivity.TYPE_SHOW_CIRCLE_OVERLAY);
        app.settle(1000);
        app.click("right_view");
        // right_view confirms and finishes the screen. The pick comes back as a serializable
        // AreaBean under MAP_DATA_KEY.
        assertTrue(screen.isFinishing());
        AreaBean area = (AreaBean) shadowOf(screen).getResultIntent().getSerializableExtra(MapSelectActivity.MAP_DATA_KEY);
        assertEquals("深圳市", area.City);
        // Only the city is fixed. The address must be non-empty and the latitude non-zero.
        assertTrue(area.DetailAddress, area.DetailAddress.length() > 0 && area.Lat != 0);
    }

    @Test
    public void setATargetAreaFromTheRegionList() throws Exception {
        app.login();
        // These extras go by their raw key strings, and the title is a string resource id.
        Activity setting = app.open(AreaSettingActivity.class, "title_id", com.mm.advert.R.string.map_location_area,
                "only_one_throw_type", true, "tag_map_show_type", MapSelectActivity.TYPE_SHOW_CIRCLE_OVERLAY);
        app.click("city_area_content");
        // peek leaves the started intent in place. The kept intent is handed back later in
        // receiveResult as the request being answered.
        Intent pick = shadowOf(setting).peekNextStartedActivityForResult().intent;
        Activity select = app.followTo("com.mz.platform.common.area.AreaSelectActivity", 2000);
        app.settle(1500);
        // The province row comes first, then the city row. The pause between them lets the list
        // change before the city is looked up.
        clickRow("area_list", "广东省");
        app.settle(500);
        clickRow("area_list", "深圳市");
        app.click("right_view");
        // Delivers the select screen's result code and intent to the setting screen, then makes
        // that screen current again so the next lookups search it.
        shadowOf(setting).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        app.current = setting;
        app.waitForTextOf("city_text", "深圳市");
        // Leaving by left_view puts the chosen areas under LIST_DATA_KEY, and the first AreaBean
        // must be 深圳市.
        app.click("left_view");
        List<?> areas = (List<?>) shadowOf(setting).getResultIntent().getSerializableExtra(AreaSettingActivity.LIST_DATA_KEY);
        assertEquals("深圳市", ((AreaBean) areas.get(0)).City);
    }

    /** Taps the row of the list that shows the area of that name. */
    private static void clickRow(String listId, String name) throws Exception {
        ListView list = ((StickyListHeadersListView) app.find(listId)).getWrappedList();
        // Matches on the adapter item's Name rather than on the visible text, so a name shown
        // elsewhere on screen cannot be picked by mistake.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((BaiduAreaBean) list.getAdapter().getItem(i)).Name)) {
                // The area_name text view sits inside the row. Climbing parents until the direct
                // child of the wrapped list gives the whole row, which is what the tap goes to.
                View row = app.rowPart(name, "area_name");
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                app.tap(row);
                return;
            }
        }
        // No row matched, so the failure lists every name in the list, separated by spaces.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((BaiduAreaBean) list.getAdapter().getItem(i)).Name).append(' ');
        }
        throw new AssertionError("no row " + name + " in " + rows);
    }

    /**
     * Native graphics make the bitmap really drawn, compressed and decoded, so the cropped file
     * can be checked with decodeFile.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropAPickedPhoto() throws Exception {
        app.login();
        Activity chooser = app.open(CropImageMainActivity.class, "width", 200, "height", 200, "donotCrop", false,
                "need_look", false, "need_delete", false);
        // The second entry of the chooser dialog starts a picker for a result. Its intent is
        // answered with RESULT_OK and the photo's file URI.
        app.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1));
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        Activity crop = app.followTo("com.mz.platform.common.crop.CropImageActivity", 2000);
        app.click("save");
        app.settle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropImagePath");
        // The saved crop must be a decodable image at the path given under cropImagePath.
        assertTrue(path, BitmapFactory.decodeFile(path) != null);
    }

    /** A photo in the host's album. */
    private static Uri photo() throws Exception {
        // A 640 by 480 image in one solid colour, written as a JPEG at quality 90 into the app's
        // cache directory and returned as a file URI.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void playAVideoFullScreenAndGoBackWhereItStands() throws Exception {
        // the host plays every clip as half a second (AppDriver), so the video stands at 0.3 s
        String video = app.baseUrl + "img/advert-1.mp4";
        // Starts paused at 300 of 500. The same URI, position and paused flag must come back
        // unchanged.
        Activity screen = app.open(FullScreenVideoActivity.class, "current_play_time", 300, "total_play_time", 500,
                "is_playing", false, "video_uri", video, "mediaplayer_id", "advert-1");
        app.settle(500);
        // screen_switch leaves full screen by finishing with the playback state in the result
        // intent.
        app.click("screen_switch");
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(video, result.getStringExtra("video_uri"));
        assertEquals(300, result.getIntExtra("current_play_time", -1));
        assertEquals(false, result.getBooleanExtra("is_playing", true));
    }

    @Test
    public void enterOneLineOfText() throws Exception {
        Activity screen = app.open(SingleInputActivity.class, SingleInputActivity.SINGLE_TITLE, "昵称");
        // The surrounding spaces are typed on purpose. The result under SINGLE_RESULT must be
        // trimmed to "小明".
        app.type("single_edittext", "  小明  ");
        app.click("right_view");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("小明", shadowOf(screen).getResultIntent().getStringExtra(SingleInputActivity.SINGLE_RESULT));
    }

    @Test
    public void editAPresetTextWhenNoMaximumIsGiven() throws Exception {
        // With no maximum extra, the preset text fills the field and an appended "B座" is kept
        // whole.
        app.open(ContentActivity.class, ContentActivity.CONTENT_INPUT, "科技园南路10号");
        assertEquals("科技园南路10号", app.textOf("content_input"));
        ((android.widget.TextView) app.find("content_input")).append("B座");
        assertEquals("科技园南路10号B座", app.textOf("content_input"));
    }

    @Test
    public void seeWhatToDoWhenThereIsNoNetwork() throws Exception {
        app.login();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast makes the app see no network.
        // After a short settle the header tip is in place.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle(300);
        // The tap goes to the tip's parent, which leads to the no-network guide screen.
        app.tap((View) app.find("header_tip").getParent());
        app.followTo("com.mz.platform.common.activity.NoNetworkGuideActivity", 2000);
        app.waitForText("网络未连接");
    }
}
