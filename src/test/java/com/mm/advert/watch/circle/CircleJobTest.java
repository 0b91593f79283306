package com.mm.advert.watch.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mm.advert.watch.circle.mine.CircleCaptureActivity;
import com.mm.advert.watch.circle.mine.CircleDetailsActivity;
import com.mm.advert.watch.circle.mine.MyCircleContactSearchActivity;
import com.mm.advert.watch.circle.mine.MyCircleFindActivity;
import com.mm.advert.watch.circle.mine.MyCircleLabelSearchActivity;
import com.mm.advert.watch.circle.trends.CircleTrendsDetailActivity;
import com.mm.advert.watch.circle.trends.TrendsAddActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The circle jobs (T1-T12), against the server stand-in. */
public class CircleJobTest extends JobTest {

    @Test
    public void openTheCircleHomeReadTheTrendsFeedAndTheSquare() throws Exception {
        app.login();
        app.open(CircleHomeActivity.class);
        View home = app.current.getWindow().getDecorView();
        // URL_TRENDS_HOME.json: the first page of the feed of the people I follow
        app.waitFor("rows of the trends feed", () -> rowsShow(home, "周末去爬山，风景真好"));
        assertTrue(app.requests(), sent("URL_TRENDS_HOME").contains("\"pageIndex\":0"));
        assertFalse(app.requests(), sent("URL_TRENDS_HOME").contains("\"pageIndex\":1"));
        // CIRCLE_STATUS.json: news on the square and my-circle tabs only
        assertEquals(View.GONE, redDotOf(tab("动态")).getVisibility());
        assertEquals(View.VISIBLE, redDotOf(tab("广场")).getVisibility());
        assertEquals(View.VISIBLE, redDotOf(tab("我的圈子")).getVisibility());
        // the trends feed fills its list, and the empty state stays away
        app.assertReachable(rowPart("今天店里新到一批有机大米", "list_wrapper"));
        assertFalse(app.find("trends_home_empty_wrapper").isShown());
        tab("广场").performClick();
        app.waitForText("广场上新开了一家面包店");
    }

    /** The tab of the circle home that carries the title. */
    private static View tab(String title) {
        for (View view : textViews(app.current.getWindow().getDecorView(), new ArrayList<View>())) {
            if (title.equals(((TextView) view).getText().toString()) && view.getParent().getParent() instanceof FrameLayout) {
                return (View) view.getParent().getParent();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static View redDotOf(View tab) {
        return ((ViewGroup) tab).getChildAt(1);
    }

    @Test
    public void openATrendReadItsCommentsLikeReportAndCommentIt() throws Exception {
        app.login();
        android.app.Activity trend = app.open(CircleTrendsDetailActivity.class, "tag_msg_code", 50001L);
        app.waitForText("今天店里新到一批有机大米");
        app.waitFor("comment rows", () -> rowsShow(trend.getWindow().getDecorView(), "看起来不错，改天去买"));
        String likes = app.textOf("comment_digg_num");
        app.click("trends_detail_digg");
        app.waitForRequest("/api/MESSAGE_DETAIL_SHOP {\"MsgCode\":50001}");
        app.waitFor("one more like", () -> !likes.equals(app.textOf("comment_digg_num")));
        app.click("right_image");
        android.widget.PopupWindow menu = shadowOf(trend.getApplication()).getLatestPopupWindow();
        ((android.widget.ListView) menu.getContentView().findViewById(com.mm.advert.R.id.listView)).performItemClick(null, 0, 0);
        app.followTo("com.mm.advert.watch.circle.trends.CircleComplainActivity");
        app.waitForText("广告骚扰");
        app.tapText("广告骚扰");
        app.click("category_info_submit");
        assertTrue(app.waitForRequest("/api/REPORT_MOMENT "), sent("REPORT_MOMENT").contains("\"MsgCode\":50001,\"ExposeType\":1"));
        app.waitFor("the report sent", () -> app.current.isFinishing());
        app.current = trend;
        app.click("trends_detail_edit_text");
        app.followTo("com.mm.advert.watch.circle.trends.TrendsCommentActivity", 2000);
        app.type("trends_comment_content", "我也想要一袋");
        app.click("trends_comment_ok");
        app.settle(1000);
        assertTrue(app.requests(), sent("CIRCLE_STATUS_UPDATE").contains("我也想要一袋"));
    }

    @Test
    public void seeAndSearchWhomIFollow() throws Exception {
        app.login();
        app.open(CircleHomeActivity.class, "tag_circle_home_tab_position", 3);
        View home = app.current.getWindow().getDecorView();
        app.waitFor("rows of whom I follow", () -> rowsShow(home, "李大山"));
        assertTrue(app.requests(), sent("CIRCLE_MENU").length() > 0);
        app.waitFor("the search box", () -> shown(home, "search") != null && !(shown(home, "search") instanceof android.widget.EditText));
        shown(home, "search").performClick();
        app.waitFor("the search field", () -> shown(home, "search") instanceof android.widget.EditText);
        ((TextView) shown(home, "search")).setText("小花");
        app.waitForRequest("/api/SEARCH_FOLLOWING_URL");
        assertTrue(app.requests(), sent("SEARCH_FOLLOWING_URL").contains("\"KeyWord\":\"小花\""));
        app.waitFor("the found row", () -> rowsShow(shown(home, "search_follow_list"), "张小花"));
    }

    /** The view of the id that the user sees (a hidden page may hold one of the same id). */
    private static View shown(View view, String idName) {
        int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void findPeopleToFollowByName() throws Exception {
        app.login();
        app.open(MyCircleFindActivity.class, "key_follow_search", "小花");
        settleSlowly(1500);
        assertTrue(app.requests(), sent("URL_FOLLOW_SEARCH").contains("小花"));
        assertTrue(rowsShow(app.current.getWindow().getDecorView(), "花花小铺"));
    }

    @Test
    public void findPeopleByInterestLabel() throws Exception {
        app.login();
        app.open(MyCircleLabelSearchActivity.class);
        app.settle(1000);
        assertTrue(app.requests(), sent("PROFILE_STATUS").length() > 0);
        app.type("search", "美食");
        ((TextView) app.find("search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.followTo("com.mm.advert.watch.circle.mine.MyCircleLabelSearchResultActivity", 2000);
        settleSlowly(1500);
        assertTrue(app.requests(), sent("LABEL_SEARCH_URL").contains("美食"));
        assertTrue(rowsShow(app.current.getWindow().getDecorView(), "张小花"));
    }

    @Test
    public void seeNearbyMerchants() throws Exception {
        app.login();
        app.tapText("发现");
        app.click("discovery_near_merchant");
        app.followTo("com.mm.advert.watch.circle.mine.CircleNearActivity");
        app.waitForRequest("/api/CIRCLE_NEAR_LIST {\"Type\":1");
        app.waitForText("五常米业旗舰店");
        app.tapText("五常米业旗舰店");
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity");
        app.waitForRequest("50001");
        app.waitForText("五常米业旗舰店");
    }

    @Test
    public void findFriendsFromMyPhoneContacts() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        app.login();
        app.open(MyCircleContactSearchActivity.class);
        settleSlowly(2000);
        assertTrue(app.requests(), sent("QUERY_CONTACT_STATUS").contains("13912345678"));
        assertTrue(rowsShow(app.current.getWindow().getDecorView(), "小花妹妹"));
    }

    /** The host's phone book: one contact with a mainland mobile number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"contact_id", "display_name", "data1"});
            cursor.addRow(new Object[] {1L, "小花妹妹", "+86 139 1234 5678"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAQrCodeFromAPictureToOpenAProfile() throws Exception {
        app.login();
        app.open(CircleCaptureActivity.class);
        for (View view : textViews(app.current.getWindow().getDecorView(), new ArrayList<View>())) {
            if ("从相册选择二维码".equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        ShadowActivity.IntentForResult pick = shadowOf(app.current).getNextStartedActivityForResult();
        shadowOf(app.current).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(qrPicture("13912345678")));
        app.followTo("com.mm.advert.watch.circle.mine.CircleDetailsActivity", 2000);
        app.settle(1000);
        assertTrue(app.requests(), sent("USER_INFO").contains("UserAccount=13912345678"));
        app.waitForText("张小花");
    }

    /** A picture in the host's album holding the QR code of the text. */
    private static Uri qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static List<View> textViews(View view, List<View> out) {
        if (view instanceof TextView) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void publishATrend() throws Exception {
        app.login();
        app.open(TrendsAddActivity.class);
        app.settle(1000);
        app.type("et_content", "新开的面包店真好吃");
        app.click("right_view");
        app.settle(1000);
        assertTrue(app.requests(), sent("CREATE_MESSAGE").contains("新开的面包店真好吃"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void readCircleMessages() throws Exception {
        app.login();
        app.open(CircleHomeActivity.class, "tag_circle_home_tab_position", 2);
        settleSlowly(1500);
        assertTrue(app.requests(), sent("GET_CONTENT").contains("circleMessageKey"));
        String page = shadowOf((WebView) app.find("web_view")).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("张小花赞了你的动态"));
    }

    @Test
    public void viewAPersonsProfileFollowThemAndReadTheirTrends() throws Exception {
        app.login();
        app.open(CircleDetailsActivity.class, "user_code", 30001L);
        app.waitForText("张小花");
        app.click("iv_concern");
        app.waitForRequest("/api/FOLLOW_ITEMS");
        assertTrue(app.requests(), sent("FOLLOW_ITEMS").contains("30001"));
        app.click("iv_concern");
        android.app.Dialog unfollow = app.waitForDialog("确定取消关注");
        clickText(unfollow.getWindow().getDecorView(), "确定");
        app.waitForRequest("/api/USER_PROFILE {\"UserCode\":30001}");
        app.waitFor("toast 已取消关注", () -> "已取消关注".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        app.click("rl_dynamic");
        app.followTo("com.mm.advert.watch.circle.trends.PersonalTrendsActivity", 2000);
        settleSlowly(1500);
        assertTrue(app.requests(), sent("TRENDS_LIST_URL").contains("30001"));
        assertTrue(rowsShow(app.current.getWindow().getDecorView(), "张小花的第一条动态"));
    }

    private static void clickText(View view, String text) {
        for (View v : textViews(view, new ArrayList<View>())) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Whether a row of some list on the screen shows the words, whether or not the host's small
     * window has room to lay the row out.
     */
    private static boolean rowsShow(View view, String words) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                for (String text : AppDriver.texts(adapter.getView(i, null, (ViewGroup) view), new ArrayList<String>())) {
                    if (text.contains(words)) {
                        return true;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (rowsShow(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The requests the stand-in received on api/NAME, one a line. */
    private static String sent(String name) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : app.requests().split("\n")) {
            if (line.contains("/api/" + name + " ")) {
                out.append(line).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Lets the main looper's clock run no faster than the wall clock, so a list's answer arrives
     * before the app's later timers fire, as on a device (the host's settle runs its clock ahead).
     */
    private static void settleSlowly(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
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
