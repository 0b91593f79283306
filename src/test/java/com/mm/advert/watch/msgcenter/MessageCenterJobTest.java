/*
 * Drives the message center through the shared app driver. Each test first logs in and opens the
 * center from the mall's message icon, then goes into one message group and acts on it. Success is
 * judged by the screen reached, the texts shown, the request bodies the app sends, or the screen
 * closing.
 */
package com.mm.advert.watch.msgcenter;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.mm.advert.JobTest;
import org.junit.Test;

public class MessageCenterJobTest extends JobTest {

    @Test
    public void openMessageCenterAndItsOrderMessages() throws Exception {
        openMessageCenter();
        ListView list = (ListView) app.find("message_main_list");
        // order messages are unread: their row shows the dot
        app.assertReachable(list.getChildAt(0).findViewById(com.mm.advert.R.id.message_point));
        app.tap(list.getChildAt(0));
        // The first row of the main list is the order group, so tapping it leads to the message
        // list; the list request must carry the MessageType checked below.
        app.followTo(MessageListActivity.class.getName(), 3000);
        app.waitForText("平台将于今晚进行系统维护");
        app.waitForRequest("/api/MESSAGE_LIST {\"MessageType\":500");
        // Tapping the message's clickable area opens the mail order detail of the order it refers
        // to, whose code then shows up in a request.
        app.tap(app.rowPart("平台将于今晚进行系统维护", "clicked_layout"));
        app.followTo("com.mm.advert.watch.order.mail.MailOrderDetailActivity");
        app.waitForRequest("2016120001");
    }

    @Test
    public void deletePlatformMessage() throws Exception {
        openMessageCenter();
        app.tapText("平台消息");
        app.followTo(MessageListActivity.class.getName());
        app.waitForText("春节红包活动已开始");
        // Deleting asks for confirmation in a dialog; the request then names the id of the removed
        // platform message.
        app.click("delete");
        app.tapIn(app.latestDialog(), "删除");
        app.waitForRequest("/api/DELETE_MESSAGE {\"MessageId\":9001}");
        // the title bar's back arrow closes the list
        app.click("left_view");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void readRepliesToMyConsultations() throws Exception {
        openMessageCenter();
        app.tapText("咨询消息");
        app.followTo(ConsultMessageActivity.class.getName());
        app.waitForText("周末正常营业，欢迎光临");
        app.click("left_view");
        assertTrue(app.current.isFinishing());
    }

    /** The mall's message icon opens the message center with its groups. */
    private static void openMessageCenter() throws Exception {
        app.login();
        app.click("custom_right_image");
        app.followTo(MessageMainActivity.class.getName());
        // Waiting for a line from one group's latest message makes sure the groups have loaded
        // before a test taps one.
        app.waitForText("商家回复了您的咨询");
    }

}
