/*
 * Checks ViewUtils.inject on a holder with a superclass. Fields marked with @ViewInject, private
 * or inherited, receive the views with those ids under a root. A field whose id is absent stays
 * null. A private @OnClick method receives clicks from every id it lists.
 */
package com.mz.platform.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewUtilsTest {

    /**
     * Declared in the superclass to show that inherited fields are bound too.
     */
    static class BaseHolder {
        @ViewInject(1001)
        TextView title;
    }

    static class Holder extends BaseHolder {
        @ViewInject(1002)
        private TextView button;
        /**
         * No view under the root has id 1003, so this field stays null.
         */
        @ViewInject(1003)
        View missing;
        /**
         * Not injected. It only records the view passed to onClick.
         */
        View lastClicked;

        /**
         * One method serves both ids and receives whichever view was clicked.
         */
        @OnClick({ 1001, 1002 })
        private void onClick(View v) {
            lastClicked = v;
        }
    }

    @Test
    public void bindsFieldsAndDispatchesClicksById() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setId(1001);
        TextView button = new TextView(context);
        button.setId(1002);
        root.addView(title);
        root.addView(button);

        Holder holder = new Holder();
        ViewUtils.inject(holder, root);

        assertSame(title, holder.title);
        assertSame(button, holder.button);
        assertNull(holder.missing);
        // A click on each view must reach onClick with that same view.
        button.performClick();
        assertSame(button, holder.lastClicked);
        title.performClick();
        assertEquals(1001, holder.lastClicked.getId());
    }
}
