/*
 * Owns a tab strip inside a horizontal scroll view, a divider, a page container, and the Fragment
 * behind each tab. build() clears earlier tabs, instantiates each Fragment class reflectively,
 * optionally calls named one-argument methods, creates one tab view per fragment and selects tab
 * 0. select() hides the current fragment and shows the chosen one, adding it on first use, then
 * recolours the tabs and notifies the Listener. fragments, tabViews, titleViews, indicators and
 * redDots are parallel lists indexed by tab position.
 */
package com.mz.platform.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BaseTabActivity 与 BaseTabFragment 共用的标签栏 + 页面容器：每个标签一个 Fragment，
 * 第一次选中时加入容器，之后切换时显示/隐藏；标签上可显示红点。
 */
class TabPages {

    /** 标签样式位：选中标签下方的指示线 */
    static final int STYLE_INDICATOR = 1;
    /** 标签样式位：标签栏与页面之间的分隔线 */
    static final int STYLE_DIVIDER = 2;
    /** 标签样式位：标签栏放在页面下方 */
    static final int STYLE_BOTTOM = 4;

    /**
     * reselected is true only when the user taps the tab that is already current.
     */
    interface Listener {
        void onTabSelected(int position, boolean reselected);
    }

    final LinearLayout root;
    final LinearLayout tabContainer;
    final FrameLayout pageContainer;
    private final Context context;
    private final FragmentManager fragmentManager;
    private final Listener listener;
    private final View divider;
    private final HorizontalScrollView tabScroll;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<View> tabViews = new ArrayList<View>();
    private final List<TextView> titleViews = new ArrayList<TextView>();
    private final List<View> indicators = new ArrayList<View>();
    private final List<View> redDots = new ArrayList<View>();
    /**
     * -1 means nothing is selected; build resets it so that select(0) is not taken as a reselect.
     */
    private int current = -1;
    /**
     * Defaults to indicator plus divider; build, arrange and createTab read these bits.
     */
    int style = STYLE_INDICATOR | STYLE_DIVIDER;
    /**
     * 0 makes the tabs share the width equally; a positive value fixes each tab at the screen
     * width divided by it.
     */
    int visibleCount = 0;
    /**
     * -1, or a null middleButton, means no middle slot; the owner sets both before build.
     */
    int middleIndex = -1;
    View middleButton;

    TabPages(Context context, FragmentManager fragmentManager, Listener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackgroundColor(color(R.color.layout_white));
        tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the scroll view's width when there are few
        // tabs.
        tabScroll.setFillViewport(true);
        tabScroll.addView(tabContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        divider = new View(context);
        divider.setBackgroundColor(color(R.color.common_grey_bg_color));
        pageContainer = new FrameLayout(context);
        // FragmentTransaction.add needs a container id, and a generated one cannot clash with ids
        // in the same hierarchy.
        pageContainer.setId(View.generateViewId());
        setContentWrap(false);
        arrange(false);
    }

    private int color(int id) {
        return context.getResources().getColor(id);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /**
     * 页面容器高度：true 为包裹内容（放在可滚动布局里时），false 为占满剩余空间
     */
    void setContentWrap(boolean wrap) {
        pageContainer.setLayoutParams(wrap ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 标签栏、分隔线与页面容器就位；子类另加进 root 的视图（如标签栏下的搜索框）保留在原来的先后次序
     */
    private void arrange(boolean bottom) {
        root.removeView(tabScroll);
        root.removeView(divider);
        root.removeView(pageContainer);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1 px line whose visibility follows STYLE_DIVIDER each time the layout is arranged.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setVisibility((style & STYLE_DIVIDER) != 0 ? View.VISIBLE : View.GONE);
        // Bottom puts the pages at index 0 and appends the divider and bar after all other
        // children; top puts the bar at index 0 and appends the divider and pages.
        if (bottom) {
            root.addView(pageContainer, 0);
            root.addView(divider, lineParams);
            root.addView(tabScroll, barParams);
        } else {
            root.addView(tabScroll, 0, barParams);
            root.addView(divider, lineParams);
            root.addView(pageContainer);
        }
    }

    /**
     * 建立标签与页面。classes 为 Fragment 类；args 按标签下标存放「方法名 -> 参数」，
     * 新建的 Fragment 会以反射调用这些方法。
     */
    void build(String[] titles, int[] backgrounds, int[] icons, List<?> classes, Map<?, ?> args) throws Exception {
        // Old fragments are removed first so a rebuild leaves no earlier pages in the container,
        // and allowing state loss keeps the commit from throwing after the owner's state is saved.
        FragmentTransaction clearTx = fragmentManager.beginTransaction();
        for (Fragment old : fragments) {
            if (old.isAdded()) {
                clearTx.remove(old);
            }
        }
        clearTx.commitAllowingStateLoss();
        fragments.clear();
        tabViews.clear();
        titleViews.clear();
        indicators.clear();
        redDots.clear();
        tabContainer.removeAllViews();
        current = -1;
        // Icons force the bar to the bottom whatever the style bits say.
        boolean bottom = icons != null || (style & STYLE_BOTTOM) != 0;
        arrange(bottom);
        int count = classes.size();
        for (int i = 0; i < count; i++) {
            // Each entry must be a Fragment Class with a public no-argument constructor; otherwise
            // the cast or newInstance throws, and build stops with that exception.
            Fragment fragment = (Fragment) ((Class<?>) classes.get(i)).newInstance();
            // args.get(i) looks up an Integer key, so a map keyed by Long or String finds nothing
            // and no methods are called.
            Object methods = args != null ? args.get(i) : null;
            if (methods instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) methods).entrySet()) {
                    invokeSetter(fragment, String.valueOf(e.getKey()), e.getValue());
                }
            }
            fragments.add(fragment);
        }
        int shown = visibleCount > 0 ? visibleCount : count;
        // For example, 1080 px with visibleCount 4 gives 270 px tabs, so 6 tabs span 1620 px and
        // scroll. Math.max avoids dividing by zero when there are no tabs.
        int width = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, shown);
        for (int i = 0; i < count; i++) {
            // The middle button is inserted before tab middleIndex with the fixed width, even when
            // the tabs themselves are weighted.
            if (i == middleIndex && middleButton != null) {
                tabContainer.addView(middleButton, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // A missing title becomes empty, and a missing background or icon becomes 0, which
            // createTab treats as none.
            String title = titles != null && i < titles.length ? titles[i] : "";
            View tab = createTab(title, backgrounds != null && i < backgrounds.length ? backgrounds[i] : 0,
                    icons != null && i < icons.length ? icons[i] : 0, bottom);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            tabContainer.addView(tab, visibleCount > 0 ? new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        if (count > 0) {
            // Runs the first add transaction and fires onTabSelected(0, false), so owners get
            // their first page callback from build.
            select(0, false);
        }
    }

    private static void invokeSetter(Object target, String name, Object value) throws Exception {
        // Searches the class first, then each superclass, including private methods. The first
        // method with that name and one parameter wins, so among overloads the order of
        // getDeclaredMethods decides.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    // A value of the wrong type makes invoke throw IllegalArgumentException, which
                    // build passes on.
                    m.invoke(target, value);
                    return;
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private View createTab(String title, int background, int icon, boolean bottom) {
        FrameLayout tab = new FrameLayout(context);
        if (background > 0) {
            tab.setBackgroundResource(background);
        }
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        if (icon > 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(icon);
            item.addView(image, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, icon > 0 ? 11 : 15);
        item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View line = new View(context);
        line.setBackgroundColor(color(R.color.layout_red_main));
        line.setVisibility(View.INVISIBLE);
        // The line always goes into indicators so the lists stay parallel, but it is attached only
        // for a top bar with STYLE_INDICATOR.
        if (!bottom && (style & STYLE_INDICATOR) != 0) {
            tab.addView(line, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        }
        View dot = new View(context);
        dot.setBackgroundResource(R.drawable.message_bg);
        dot.setVisibility(View.GONE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT);
        dotParams.topMargin = dp(6);
        dotParams.rightMargin = dp(16);
        tab.addView(dot, dotParams);
        titleViews.add(text);
        indicators.add(line);
        redDots.add(dot);
        return tab;
    }

    void setBackgroundAlpha(int alpha) {
        ColorDrawable bg = new ColorDrawable(color(R.color.layout_white));
        bg.setAlpha(alpha);
        tabContainer.setBackgroundDrawable(bg);
    }

    int getCurrent() {
        // Callers see 0 before the first selection.
        return current < 0 ? 0 : current;
    }

    int getCount() {
        return fragments.size();
    }

    Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    /**
     * 选中标签：第一次选中时把页面加入容器，其余时候显示/隐藏；byUser 为点击标签
     */
    void select(int position, boolean byUser) {
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        // A programmatic select of the current tab is silent; only a user tap reports a reselect.
        if (position == current) {
            if (byUser) {
                listener.onTabSelected(position, true);
            }
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment old = getFragment(current);
        if (old != null && old.isAdded()) {
            ft.hide(old);
        }
        Fragment f = fragments.get(position);
        if (f.isAdded()) {
            ft.show(f);
        } else {
            // Added only on first selection; later visits use hide and show, so the fragment keeps
            // its view and state.
            ft.add(pageContainer.getId(), f, "tab_page_" + position);
        }
        ft.commitAllowingStateLoss();
        // Runs the transaction now so that isAdded() is already true at the next select; otherwise
        // a quick second select could add the same fragment again.
        fragmentManager.executePendingTransactions();
        current = position;
        for (int i = 0; i < tabViews.size(); i++) {
            boolean on = i == position;
            tabViews.get(i).setSelected(on);
            titleViews.get(i).setTextColor(color(on ? R.color.layout_red_main : R.color.grey_light_font));
            indicators.get(i).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
        View tab = tabViews.get(position);
        // Keeps one tab width visible to the left of the chosen tab: a left of 540 and width of
        // 270 scroll to 270, and before layout both are 0.
        tabScroll.smoothScrollTo(Math.max(0, tab.getLeft() - tab.getWidth()), 0);
        listener.onTabSelected(position, false);
    }

    /**
     * 每个标签一个红点标记
     */
    void setRedDots(List<Boolean> dots) {
        for (int i = 0; i < redDots.size(); i++) {
            // A null list, a list that is too short or a null entry hides the dot.
            boolean on = dots != null && i < dots.size() && Boolean.TRUE.equals(dots.get(i));
            redDots.get(i).setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    void clearRedDot(int position) {
        if (position >= 0 && position < redDots.size()) {
            redDots.get(position).setVisibility(View.GONE);
        }
    }

    void setTitles(List<? extends CharSequence> texts) {
        // Stops at the shorter of the two lists.
        for (int i = 0; i < titleViews.size() && texts != null && i < texts.size(); i++) {
            titleViews.get(i).setText(texts.get(i));
        }
    }
}
