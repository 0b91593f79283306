/*
 * Exercises the circle screens through the driver inherited from JobTest: the trends feed and the
 * square, a trend's comments, following, finding people by name, label, phone contacts or QR code,
 * publishing a trend and the messages tab. Most tests start from openCircleHome or the discovery
 * tab and move from screen to screen with followTo. Each then checks both what the window shows
 * and which request lines were recorded. The private helpers search view trees (tab, shown,
 * textViews), filter the recorded requests by API name (sent) and advance the main looper in step
 * with the wall clock (settleSlowly).
 */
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
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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

/** The circle jobs, against the server stand-in. */
public class CircleJobTest extends JobTest {

    @Test
    public void openTheCircleHomeReadTheTrendsFeedAndTheSquare() throws Exception {
        openCircleHome();
        // URL_TRENDS_HOME.json: the first page of the feed of the people I follow
        row("今天店里新到一批有机大米", "circle_trends_content_words");
        row("周末去爬山，风景真好", "circle_trends_content_words");
        // the writer's picture beside the name, not a line above it
        com.mm.advert.AppDriver.assertBeside(app.rowPart("周末去爬山，风景真好", "circle_trends_content_words", "circle_trends_head_icon"),
                app.rowPart("周末去爬山，风景真好", "circle_trends_content_words", "circle_trends_head_title"));
        // Counts the first-page requests: split with limit -1 keeps trailing empty pieces, so n
        // matches of pageIndex 0 give n+1 pieces. Two such requests would give 3 pieces and a
        // count of 2, failing the check.
        assertEquals(app.requests(), 1, sent("URL_TRENDS_HOME").split("\"pageIndex\":0", -1).length - 1);
        // No second page may have been asked for, so the feed must not load more on its own after
        // the first page.
        assertFalse(app.requests(), sent("URL_TRENDS_HOME").contains("\"pageIndex\":1"));
        // CIRCLE_STATUS.json: news on the square and my-circle tabs only
        assertEquals(View.GONE, redDotOf(tab("动态")).getVisibility());
        assertEquals(View.VISIBLE, redDotOf(tab("广场")).getVisibility());
        assertEquals(View.VISIBLE, redDotOf(tab("我的圈子")).getVisibility());
        // the trends feed fills its list, and the empty state stays away
        app.assertReachable(app.rowPart("今天店里新到一批有机大米", "list_wrapper"));
        assertFalse(app.find("trends_home_empty_wrapper").isShown());
        app.tap(tab("广场"));
        row("广场上新开了一家面包店", "circle_trends_content_words");
        // the square's banner, taller than a strip
        assertTrue(app.find("circle_square_banner").getHeight() > 100);
    }

    /**
     * The circle home after the login. Nothing in the app's own screens starts it (only a push or
     * an H5 page naming its class), so the test opens it by its class.
     */
    private static void openCircleHome() throws Exception {
        app.login();
        app.open(CircleHomeActivity.class);
    }

    /** The tab of the circle home that carries the title. */
    private static View tab(String title) {
        // Collects the window's TextViews depth first and returns the grandparent of the first one
        // whose text equals the title and whose grandparent is a FrameLayout. That FrameLayout is
        // what tap and redDotOf work on, so the same title shown elsewhere, without that nesting,
        // is skipped.
        for (View view : textViews(app.current.getWindow().getDecorView(), new ArrayList<View>())) {
            if (title.equals(((TextView) view).getText().toString()) && view.getParent().getParent() instanceof FrameLayout) {
                return (View) view.getParent().getParent();
            }
        }
        // An AssertionError makes a missing tab read as a test failure rather than as an error.
        throw new AssertionError("no tab " + title);
    }

    private static View redDotOf(View tab) {
        // The red dot is taken to be child 1 of the tab; ViewGroup.getChildAt returns null for a
        // tab with fewer children, so the visibility checks would then throw.
        return ((ViewGroup) tab).getChildAt(1);
    }

    @Test
    public void openATrendReadItsCommentsLikeReportAndReplyToAComment() throws Exception {
        openCircleHome();
        row("今天店里新到一批有机大米", "circle_trends_content_words");
        app.tapText("今天店里新到一批有机大米");
        // The detail activity is kept so the test can go back to it by hand once the report screen
        // has finished.
        android.app.Activity trend = app.followTo(CircleTrendsDetailActivity.class.getName());
        app.waitForRequest("/api/commentListUrl");
        row("看起来不错，改天去买", "circle_trends_comment_item_content");
        // The like count is read before the tap, so the wait below detects any change whatever the
        // starting number.
        String likes = app.textOf("comment_digg_num");
        app.click("trends_detail_digg");
        app.waitForRequest("/api/MESSAGE_DETAIL_SHOP {\"MsgCode\":50001}");
        app.waitFor("one more like", () -> !likes.equals(app.textOf("comment_digg_num")));
        app.click("right_image");
        // The right image opens a popup menu; tapping its first list row leads to the complaint
        // screen.
        android.widget.PopupWindow menu = shadowOf(trend.getApplication()).getLatestPopupWindow();
        app.tap(((android.widget.ListView) menu.getContentView().findViewById(com.mm.advert.R.id.listView)).getChildAt(0));
        app.followTo("com.mm.advert.watch.circle.trends.CircleComplainActivity");
        app.waitForText("广告骚扰");
        app.tapText("广告骚扰");
        // the report is sent by a button below the form
        assertTrue(app.find("category_info_submit").getBackground() != null);
        app.click("category_info_submit");
        // The waitForRequest result only serves as the failure message; the check is that the
        // REPORT_MOMENT line holds MsgCode 50001 directly followed by ExposeType 1.
        assertTrue(app.waitForRequest("/api/REPORT_MOMENT "), sent("REPORT_MOMENT").contains("\"MsgCode\":50001,\"ExposeType\":1"));
        app.waitFor("the report sent", () -> app.current.isFinishing());
        // a reply to the comment, from its row
        app.current = trend;
        app.tapText("看起来不错，改天去买");
        app.followTo("com.mm.advert.watch.circle.trends.CommentOperationActivity");
        app.click("trends_comment_operate_reply");
        app.followTo("com.mm.advert.watch.circle.trends.TrendsCommentActivity");
        // the buttons under the input
        int[] input = new int[2], send = new int[2];
        app.find("trends_comment_content").getLocationInWindow(input);
        app.find("trends_comment_ok").getLocationInWindow(send);
        assertTrue(send[1] > input[1]);
        app.type("trends_comment_content", "我也想要一袋");
        app.click("trends_comment_ok");
        // The reply must carry ReplyType 2, RefReplyId r1 and the typed text in that order within
        // the request line.
        app.waitForRequest("\"ReplyType\":2,\"RefReplyId\":\"r1\",\"ReplyContent\":\"我也想要一袋\"");
    }

    @Test
    public void seeAndSearchWhomIFollow() throws Exception {
        openCircleHome();
        app.tap(tab("我的圈子"));
        // The decor view is taken once, so every lambda below searches the same window while the
        // search box is swapped from a plain view to an EditText.
        View home = app.current.getWindow().getDecorView();
        row("李大山", "org_info_1");
        assertTrue(app.requests(), sent("CIRCLE_MENU").length() > 0);
        app.tapText("粉丝");
        row("陈晓雨", "org_info_1");
        app.tapText("关注");
        // The wait needs a shown search view that is not yet an EditText; only after the tap does
        // an EditText with the same id show.
        app.waitFor("the search box", () -> shown(home, "search") != null && !(shown(home, "search") instanceof android.widget.EditText));
        app.tap(shown(home, "search"));
        app.waitFor("the search field", () -> shown(home, "search") instanceof android.widget.EditText);
        ((TextView) shown(home, "search")).setText("小花");
        // No search key is pressed; after setText alone the test waits for the following-search
        // request and its KeyWord.
        app.waitForRequest("/api/SEARCH_FOLLOWING_URL");
        assertTrue(app.requests(), sent("SEARCH_FOLLOWING_URL").contains("\"KeyWord\":\"小花\""));
        row("张小花", "org_info_1");
    }

    /** The circle home's 我的圈子 tab, then its find icon. */
    private static void openFind() throws Exception {
        openCircleHome();
        app.tap(tab("我的圈子"));
        app.click("right_image");
        app.followTo(MyCircleFindActivity.class.getName());
    }

    /** The view of the id that the user sees (a hidden page may hold one of the same id). */
    private static View shown(View view, String idName) {
        // Resolves the id name against the view's own package, then searches depth first for the
        // first view with that id whose isShown is true, which needs the view and every ancestor
        // visible. A hidden match is passed over, but its children are still searched. The result
        // is null when nothing matches, which makes the callers' instanceof checks false.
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
        openFind();
        // The find screen's decor view is kept for the lambdas, as in seeAndSearchWhomIFollow.
        View find = app.current.getWindow().getDecorView();
        app.tap(shown(find, "search"));
        app.waitFor("the search field", () -> shown(find, "search") instanceof android.widget.EditText);
        ((TextView) shown(find, "search")).setText("小花");
        // The 1500 ms slow settle runs thirty 50 ms steps, so the search request goes out and its
        // answer arrives before the request log is read.
        settleSlowly(1500);
        assertTrue(app.requests(), sent("URL_FOLLOW_SEARCH").contains("小花"));
        row("花花小铺", "view_business");
        // the merchant's row offers its person: 看个人, then the name, apart on one line
        com.mm.advert.AppDriver.assertBeside(app.rowPart("花花小铺", "view_business", "tv_change_type"), app.rowPart("花花小铺", "view_business", "itv_other_name"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void findPeopleByInterestLabel() throws Exception {
        openFind();
        app.click("tv_label");
        app.followTo(MyCircleLabelSearchActivity.class.getName());
        app.waitForRequest("/api/PROFILE_STATUS");
        assertTrue(app.requests(), sent("PROFILE_STATUS").length() > 0);
        app.type("search", "美食");
        ((TextView) app.find("search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result activity is allowed 2000 ms to start after the editor action.
        app.followTo("com.mm.advert.watch.circle.mine.MyCircleLabelSearchResultActivity", 2000);
        settleSlowly(1500);
        assertTrue(app.requests(), sent("LABEL_SEARCH_URL").contains("美食"));
        // The chip is the shown 美食 text inside 张小花's row. Its height must fit its top padding,
        // laid-out text and bottom padding: for example, 40 px fails against 12 + 30 + 12.
        TextView chip = (TextView) com.mm.advert.AppDriver.shownText(row("张小花", "view_personal"), "美食");
        // the label searched by shows its words whole on the person's row
        assertTrue(chip.getHeight() + " px", chip.getHeight() >= chip.getTotalPaddingTop() + chip.getLayout().getHeight() + chip.getTotalPaddingBottom());
    }

    @Test
    public void seeNearbyMerchants() throws Exception {
        app.login();
        app.tapText("发现");
        app.click("discovery_near_merchant");
        app.followTo("com.mm.advert.watch.circle.mine.CircleNearActivity");
        // Only the start of the body, Type 1, is fixed; the rest of the request line is not
        // checked.
        app.waitForRequest("/api/CIRCLE_NEAR_LIST {\"Type\":1");
        app.waitForText("五常米业旗舰店");
        // the shop's row reads its logo at the left and its name beside it, on the logo's line
        View shop = app.rowPart("五常米业旗舰店", "view_business");
        // The logo view riv_image and the shown name text are taken from the same row before
        // assertBeside compares them.
        com.mm.advert.AppDriver.assertBeside(shop.findViewById(com.mm.advert.R.id.riv_image), com.mm.advert.AppDriver.shownText(shop, "五常米业旗舰店"));
        app.tapText("五常米业旗舰店");
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity");
        app.waitForRequest("50001");
        app.waitForText("五常米业旗舰店");
    }

    @Test
    public void findFriendsFromMyPhoneContacts() throws Exception {
        openMyPhoneContacts();
        // The phone book holds +86 139 1234 5678, so the status request must carry 13912345678,
        // without the country prefix and spaces.
        assertTrue(app.requests(), sent("QUERY_CONTACT_STATUS").contains("13912345678"));
        row("小花妹妹", "contact_list");
        View list = app.reachable(app.find("contact_list"));
        View letters = app.reachable(app.find("rightCharacterListView"));
        // The list must take more than half the window height, for example over 960 px of a 1920
        // px root. The letter index must be narrower than a quarter of the list's width.
        assertTrue(list.getHeight() + " of " + list.getRootView().getHeight(), list.getHeight() > list.getRootView().getHeight() / 2);
        assertTrue(letters.getWidth() + " of " + list.getWidth(), letters.getWidth() < list.getWidth() / 4);
    }

    @Test
    public void searchMyPhoneContactsByName() throws Exception {
        openMyPhoneContacts();
        row("小花妹妹", "contact_list");
        app.type("search", "小花");
        View results = app.find("search_content_list");
        // The name is looked for only inside search_content_list, so the same name in contact_list
        // underneath cannot end the wait.
        app.waitFor("a search result", () -> com.mm.advert.AppDriver.shownText(results, "小花妹妹") != null);
    }

    /** Logs in with the host's phone book and opens the contacts screen from the discovery tab. */
    private static void openMyPhoneContacts() throws Exception {
        // The provider is registered under the contacts authority before login, so any contacts
        // query the app makes from then on reads PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        app.login();
        app.tapText("发现");
        app.click("discovery_contacts");
        app.followTo(MyCircleContactSearchActivity.class.getName());
        // A 2000 ms slow settle lets the contact read and the QUERY_CONTACT_STATUS request finish
        // before the tests inspect them.
        settleSlowly(2000);
    }

    /** The host's phone book: one contact with a mainland mobile number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri, projection or selection, the answer is the same single row under
            // the contacts column names contact_id, display_name and data1.
            MatrixCursor cursor = new MatrixCursor(new String[] {"contact_id", "display_name", "data1"});
            cursor.addRow(new Object[] {1L, "小花妹妹", "+86 139 1234 5678"});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods change nothing
         * and report null or zero rows.
         */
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
        app.tapText("发现");
        app.click("discovery_scan");
        app.followTo(CircleCaptureActivity.class.getName());
        // Every TextView with this text is tapped; the loop does not break, so a duplicate would
        // get a tap too.
        for (View view : textViews(app.current.getWindow().getDecorView(), new ArrayList<View>())) {
            if ("从相册选择二维码".equals(((TextView) view).getText().toString())) {
                app.tap(view);
            }
        }
        // No picker ever shows; its request is taken from the shadow and answered with RESULT_OK
        // and the QR file's uri as data.
        ShadowActivity.IntentForResult pick = shadowOf(app.current).getNextStartedActivityForResult();
        shadowOf(app.current).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(qrPicture("13912345678")));
        app.followTo("com.mm.advert.watch.circle.mine.CircleDetailsActivity", 2000);
        app.settle(1000);
        // The profile request must name UserAccount 13912345678, the very text encoded in the
        // picture, so it shows that the picture was decoded.
        assertTrue(app.requests(), sent("USER_INFO").contains("UserAccount=13912345678"));
        app.waitForText("张小花");
    }

    /** A picture file, as the picker hands it back. */
    private static String picture() throws Exception {
        // Writes a blank 80 by 50 ARGB PNG to a new temp file and returns its path, not a uri,
        // because the editor's result carries it as the cropImagePath extra.
        File file = File.createTempFile("trend", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A picture in the host's album holding the QR code of the text. */
    private static Uri qrPicture(String text) throws Exception {
        // QRCodeWriter scales the code, quiet zone included, to the asked 300 by 300, and each set
        // module becomes a black pixel. Every pixel is written, white where the matrix is clear.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file is always cacheDir/qr.png, so a second call overwrites the first picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Depth first, a parent before its children, hidden views included; it fills the caller's list
     * and returns it, so each caller passes a fresh list.
     */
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
        // the circle home's + opens the editor
        openCircleHome();
        app.tapText("+");
        android.app.Activity editing = app.followTo(TrendsAddActivity.class.getName());
        View editor = app.reachable(app.find("et_content"));
        // The editor must be at least 48 dp tall: at density 3.0 that is 144 px.
        assertTrue(editor.getHeight() + " px", editor.getHeight() >= editor.getResources().getDisplayMetrics().density * 48);
        app.type("et_content", "新开的面包店真好吃");
        // the add tile of the picture grid; the picker (no camera on the host) hands back a picture
        android.widget.AdapterView<?> tiles = (android.widget.AdapterView<?>) app.find("agv_image");
        // The last adapter item is taken as the add tile; the wait below expects two items once a
        // picture has been added.
        View add = app.reachable(tiles.getChildAt(tiles.getCount() - 1));
        app.tap(add);
        Intent pick = shadowOf(editing).getNextStartedActivityForResult().intent;
        // The picker's request is answered directly, with a cropImagePath extra naming the file
        // that picture() wrote.
        shadowOf(editing).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("cropImagePath", picture()));
        app.waitFor("the picture in the grid", () -> tiles.getCount() == 2);
        app.click("right_view");
        app.waitForRequest("/api/CREATE_MESSAGE ");
        // The typed text must be directly followed by MsgType, so it is the value of the content
        // field; PictureIds must hold at least one quoted id.
        assertTrue(app.requests(), sent("CREATE_MESSAGE").contains("新开的面包店真好吃\",\"MsgType\":"));
        assertTrue(app.requests(), sent("CREATE_MESSAGE").contains("\"PictureIds\":[\""));
        app.waitFor("the editor to close", () -> app.current.isFinishing());
    }

    @Test
    public void readCircleMessages() throws Exception {
        openCircleHome();
        app.tap(tab("消息"));
        settleSlowly(1500);
        // The messages tab must ask GET_CONTENT for circleMessageKey; the page is then read from
        // the last loadDataWithBaseURL data held by the web view's shadow.
        assertTrue(app.requests(), sent("GET_CONTENT").contains("circleMessageKey"));
        String page = shadowOf((WebView) app.find("web_view")).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("张小花赞了你的动态"));
    }

    @Test
    public void viewAPersonsProfileFollowThemAndReadTheirTrends() throws Exception {
        // 我的圈子 lists whom I follow; a row opens the person's profile
        openCircleHome();
        app.tap(tab("我的圈子"));
        row("张小花", "org_info_1");
        app.tapText("张小花");
        app.followTo(CircleDetailsActivity.class.getName());
        app.waitForRequest("/api/USER_INFO");
        app.waitForText("张小花");
        app.click("iv_concern");
        app.waitForRequest("/api/FOLLOW_ITEMS");
        // The follow request must carry 30001, the same number that the personal trends request
        // must carry later.
        assertTrue(app.requests(), sent("FOLLOW_ITEMS").contains("30001"));
        // A second tap, now that the person is followed, asks for confirmation before the unfollow
        // request is sent.
        app.click("iv_concern");
        android.app.Dialog unfollow = app.waitForDialog("确定取消关注");
        app.tapIn(unfollow, "确定");
        app.waitForRequest("/api/UNFOLLOW {\"UserCode\":30001}");
        app.waitFor("toast 已取消关注", () -> "已取消关注".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // the button offers to follow again
        assertEquals(com.mm.advert.R.drawable.btn_no_attention,
                shadowOf(((android.widget.ImageView) app.find("iv_concern")).getDrawable()).getCreatedFromResId());
        app.click("rl_dynamic");
        app.followTo("com.mm.advert.watch.circle.trends.PersonalTrendsActivity", 2000);
        settleSlowly(1500);
        assertTrue(app.requests(), sent("TRENDS_LIST_URL").contains("30001"));
        row("张小花的第一条动态", "circle_trends_content_words");
    }

    /**
     * Waits until a row of the list shows the words in the window, the list scrolled as a finger
     * does; returns the row's part of the id.
     */
    private static View row(String words, String idName) throws Exception {
        // The one-element array lets the lambda hand the found view out. An AssertionError from
        // rowPart means not there yet, so the wait goes on. Any other exception is rethrown
        // unchecked, because the lambda cannot throw a checked one.
        View[] part = {null};
        app.waitFor("row " + words, () -> {
            try {
                part[0] = app.rowPart(words, idName);
                return true;
            } catch (AssertionError e) {
                return false;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return part[0];
    }

    /** The requests the stand-in received on api/NAME, one a line. */
    private static String sent(String name) throws Exception {
        // Keeps the lines that contain /api/NAME followed by a space, so a name that is a prefix
        // of another, such as X against X_LIST, does not match. Each kept line ends with a
        // newline, and an empty string means no such request.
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
        // Each step sleeps 50 ms and then advances the looper 50 ms while t < millis. So 1500
        // gives 30 steps, and 1520 gives 31 steps, about 1550 ms: the time is rounded up to a
        // multiple of 50.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
