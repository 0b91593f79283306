/*
 * Builds a row of tabs inside a HorizontalScrollView and keeps one of them marked. For each bean
 * the constructor creates a vertical cell holding a label over a 2dp red underline, records the
 * label and the line at the tab's position, and then selects the given position. selectTab
 * recolours every label, shows only the chosen underline and scrolls the chosen cell toward the
 * centre. A tap calls selectTab and then the listener, while a call from code does not reach the
 * listener.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 HorizontalScrollView 中排列一行标签，选中的标签变红并带下划线，并滚动到可见处
 */
public class TabViewManager {

    /** 标签数据 */
    public static class IdTextBean {
        public long Id;
        public String Text;
    }

    /** 标签点击回调 */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final HorizontalScrollView scrollView;
    /**
     * tabTexts and tabLines are parallel lists: index i in each belongs to tab i, and selectTab
     * walks both with the same index.
     */
    private final List<TextView> tabTexts = new ArrayList<TextView>();
    private final List<View> tabLines = new ArrayList<View>();
    private OnTabSelectedListener listener;
    private int selected = -1;

    public TabViewManager(Context context, ArrayList<IdTextBean> tabs, HorizontalScrollView scrollView,
            int selectedPosition) {
        this.scrollView = scrollView;
        // A HorizontalScrollView holds a single child, so any earlier content is removed before
        // the new row goes in.
        scrollView.removeAllViews();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(container, new HorizontalScrollView.LayoutParams(
                HorizontalScrollView.LayoutParams.WRAP_CONTENT, HorizontalScrollView.LayoutParams.MATCH_PARENT));
        int padding = ResourceUtils.dpToPx(12);
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView text = new TextView(context);
            text.setText(tabs.get(i).Text);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setPadding(padding, 0, padding, 0);
            // Zero height with weight 1 gives the label all the height that the fixed 2dp
            // underline leaves.
            item.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f));
            View line = new View(context);
            line.setBackgroundColor(ResourceUtils.getColor(R.color.layout_red_main));
            item.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtils.dpToPx(2)));
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                }
            });
            container.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tabTexts.add(text);
            tabLines.add(line);
        }
        selectTab(selectedPosition);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 选中标签（不回调监听），并滚动使其可见
     */
    public void selectTab(int position) {
        // Out-of-range positions, such as -1 or any position when there are no tabs, leave the
        // selection and colours unchanged.
        if (position < 0 || position >= tabTexts.size()) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabTexts.size(); i++) {
            boolean current = i == position;
            tabTexts.get(i).setTextColor(ResourceUtils.getColor(current ? R.color.layout_red_main
                    : R.color.black_deep_font));
            // INVISIBLE rather than GONE keeps the 2dp space, so tab heights and label positions
            // don't shift as the selection moves.
            tabLines.get(i).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        }
        // Posting defers the scroll until after layout, when the cell has a position and width;
        // the task reads selected when it runs, so several quick calls all scroll to the last one.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                View item = (View) tabTexts.get(selected).getParent();
                // Centres the cell in the viewport: left 300 and width 80 give centre 340, and a
                // 360-wide view scrolls to 340 - 180 = 160.
                int center = item.getLeft() + item.getWidth() / 2;
                scrollView.smoothScrollTo(center - scrollView.getWidth() / 2, 0);
            }
        });
    }
}
