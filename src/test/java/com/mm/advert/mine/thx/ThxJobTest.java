package com.mm.advert.mine.thx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.advert.JobTest;
import org.junit.Test;

/** Jobs of my thanks / fans (N1-N5). */
public class ThxJobTest extends JobTest {

    @Test
    public void openMyThanksShowsFansReward() throws Exception {
        app.login();
        app.open(ThxActivity.class);
        app.settle(1500);
        assertEquals("3.00", app.textOf("thx_thank_money_next"));
        assertTrue(app.requests(), app.requests().contains("/api/WITHDRAW_CASH_RECORD"));
    }
}
