package com.mm.advert.watch.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import org.junit.Test;

/** Red packets the user grabs (jobs H1-H4). */
public class RedPacketJobTest extends JobTest {

    /** Taps the view (or list row) that shows the given text. */

    /** The user opens "red packets" from the discovery tab. */
    private static void openRedPackets() throws Exception {
        app.login();
        ((BaseTabActivity) app.current).setCurrentTab(2);
        app.settle(1000);
        app.click("discovery_redbag");
        app.followTo(RedPacketHomeActivity.class.getName(), 3000);
        app.settle(1500);
    }

    @Test
    public void browseMyRedPackets() throws Exception {
        openRedPackets();
        app.waitForRequest("/api/redPacketList");
        assertTrue(app.textOf("my_money_balance_from_red_packet_text"), app.textOf("my_money_balance_from_red_packet_text").contains("32.50"));
        app.waitForText("新年快乐，万事如意");
        app.waitForText("未领取(2)");
    }

    /** The advert packet is the second row; a tall screen shows it (the host's default is 470dp). */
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
        assertTrue(app.textOf("advert_template_scroe_tv"), app.textOf("advert_template_scroe_tv").contains("8.88"));
        assertEquals("共10个，你是第3个打开的", app.textOf("advert_template_opensn_tv"));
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
            grid.performItemClick(null, i, i);
        }
        words.findViewById(R.id.core_word_confirm_button).performClick();
        app.waitForRequest("/api/sloganDetailUrl");
        app.waitForRequest("新年快乐");
        assertTrue(app.textOf("advert_template_scroe_tv"), app.textOf("advert_template_scroe_tv").contains("8.88"));
    }

    @Test
    public void viewTheRecordOfAnOpenedBlessRedPacket() throws Exception {
        openRedPackets();
        app.tapText("已领取");
        app.settle(1000);
        app.tapText("生日快乐，岁岁平安");
        app.followTo(RedPacketRecordDetailActivity.class.getName(), 3000);
        app.waitForRequest("/api/BLESS_RED_PACKET_RECORD {\"DetailId\":\"rd-80003\"");
        app.waitForText("晓明");
        app.waitForText("已拆开2个红包");
        // each row: who opened it, when (month, day, time) and how much
        assertTrue(app.texts().toString(), app.texts().contains("6.66元")
                && app.texts().stream().anyMatch(t -> t.endsWith("12月05日 09:00")));
    }
}
