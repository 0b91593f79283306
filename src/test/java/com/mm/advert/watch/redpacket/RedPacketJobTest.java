package com.mm.advert.watch.redpacket;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import org.junit.Test;

/** Red packets the user grabs. */
public class RedPacketJobTest extends JobTest {

    /** The user opens "red packets" from the discovery tab. */
    private static void openRedPackets() throws Exception {
        app.login();
        app.tapText("发现");
        app.click("discovery_redbag");
        app.followTo(RedPacketHomeActivity.class.getName(), 3000);
        app.waitForText("新年快乐，万事如意");
    }

    /** Whether the words are inside the window, where a user sees them (not on a page beside it). */
    private static boolean inWindow(String words) {
        return AppDriver.inWindow(app.current.getWindow().getDecorView(), words);
    }

    /** Each tab shows its own list: unopened, opened (with the money earned), expired. */
    @Test
    public void browseMyRedPackets() throws Exception {
        openRedPackets();
        app.waitForRequest("/api/redPacketList {\"RedbagStatus\":1");
        assertTrue(app.textOf("my_money_balance_from_red_packet_text"), app.textOf("my_money_balance_from_red_packet_text").contains("32.50"));
        assertTrue(app.texts().toString(), inWindow("春季新品茶叶发布") && inWindow("未领取(2)"));
        app.tapTab("已领取", "家电换新节");
        app.waitForRequest("/api/redPacketList {\"RedbagStatus\":2");
        assertTrue(app.texts().toString(), inWindow("2.35元") && !inWindow("新年快乐，万事如意"));
        app.tapTab("已过期", "秋季水果节");
        app.waitForRequest("/api/redPacketList {\"RedbagStatus\":3");
        assertTrue(app.texts().toString(), inWindow("2026-11-01 09:00") && !inWindow("家电换新节"));
    }

    /** The advert packet is the second row of the unopened list. */
    @Test
    public void openAnAdvertRedPacketForCash() throws Exception {
        openRedPackets();
        app.tapText("春季新品茶叶发布");
        app.followTo(RedPacketWatchFirstImageActivity.class.getName(), 3000);
        app.click("image_viewer_container");
        app.followTo(RedPacketAdvertDetailActivity.class.getName(), 3000);
        app.waitForRequest("/api/THROW_ADVERT {\"ThrowCode\":91001,\"AdvertCode\":90001");
        app.waitForText("新茶上市八折优惠");
        app.click("advert_template_open_btn");
        app.waitForRequest("/api/sloganDetailUrl {\"RedbagDetailId\":\"rd-90001\"");
        // the money shows in the opening animation (a layer drawn only while it runs)
        app.waitFor("the money opened", () -> app.textOf("advert_template_scroe_tv").contains("8.88"));
        assertTrue(app.textOf("advert_template_scroe_tv"), app.textOf("advert_template_scroe_tv").contains("8.88"));
        app.waitForTextOf("advert_template_opensn_tv", "共10个，你是第3个打开的");
    }

    @Test
    public void openABlessRedPacketWithItsCoreWords() throws Exception {
        openRedPackets();
        app.tapText("新年快乐，万事如意");
        app.followTo(RedPacketWatchFirstImageActivity.class.getName(), 3000);
        app.click("image_viewer_container");
        app.followTo(BlessRedPacketDetailActivity.class.getName(), 3000);
        app.waitForRequest("/api/redPacketDetailUrl");
        app.click("bless_redpacket_detail_btn");
        Dialog words = app.latestDialog();
        GridView grid = (GridView) words.findViewById(R.id.core_word_select_gridview);
        for (int i = 0; i < 4; i++) {
            app.tap(grid.getChildAt(i));
        }
        app.tapIn(words, "确定");
        app.waitForRequest("/api/sloganDetailUrl");
        app.waitForRequest("新年快乐");
        // the money shows in the opening animation (a layer drawn only while it runs)
        app.waitFor("the money opened", () -> app.textOf("advert_template_scroe_tv").contains("8.88"));
        assertTrue(app.textOf("advert_template_scroe_tv"), app.textOf("advert_template_scroe_tv").contains("8.88"));
    }

    /** The record of an opened packet: who opened it, when (month, day, time) and how much. */
    @Test
    public void viewTheRecordOfAnOpenedRedPacket() throws Exception {
        openRedPackets();
        app.tapTab("已领取", "家电换新节");
        app.tapText("家电换新节");
        app.followTo(RedPacketRecordDetailActivity.class.getName(), 3000);
        app.waitForRequest("/api/RED_PACKET_RECORD_DETAIL {\"RedbagDetailId\":\"rd-90002\"");
        app.waitForText("已拆开2个红包");
        assertTrue(app.texts().toString(), inWindow("2.35元") && inWindow("12月08日 10:12"));
        app.back();
        app.tapText("生日快乐，岁岁平安");
        app.followTo(RedPacketRecordDetailActivity.class.getName(), 3000);
        app.waitForRequest("/api/BLESS_RED_PACKET_RECORD {\"DetailId\":\"rd-80003\"");
        app.waitForText("晓明");
        assertTrue(app.texts().toString(), inWindow("6.66元") && inWindow("12月05日 09:00"));
    }
}
