package com.mm.advert.mine.money;

import static org.junit.Assert.assertEquals;

import com.mm.advert.JobTest;
import org.junit.Test;

/** Jobs of my money (L1-L10). */
public class MoneyJobTest extends JobTest {

    @Test
    public void seeMyCashBalanceAndItsSources() throws Exception {
        app.login();
        app.open(MyMoneyHomeActivity.class);
        app.settle(1500);
        assertEquals("128.50元", app.textOf("my_money_balance_text"));
        assertEquals("36.20元", app.textOf("my_money_balance_from_red_packet_text"));
    }
}
