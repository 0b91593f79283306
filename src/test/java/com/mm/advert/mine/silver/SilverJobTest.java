package com.mm.advert.mine.silver;

import static org.junit.Assert.assertEquals;

import com.mm.advert.JobTest;
import org.junit.Test;

/** Jobs of my silver (M1-M7). */
public class SilverJobTest extends JobTest {

    @Test
    public void seeMySilverBalanceAndItsSources() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.settle(1500);
        assertEquals("5280", app.textOf("my_silver_balance_tv"));
        assertEquals("4100", app.textOf("my_silver_look_tv"));
    }
}
