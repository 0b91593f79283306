/*
 * Builds a tabbed Activity on TabPages. addViewIntoContent creates the pages and a red "+" middle
 * button, puts the tab root into getBaseContent(), then runs initBaseContent() and init(), where
 * the subclass calls addViews. Selecting a new tab sets the title bar from the fragment's
 * shouldShowTitle() and then calls onPageChanged; tapping the current tab calls onTabReselected
 * instead. Style, visible count and middle-button visibility are stored and applied by the next
 * addViews.
 */
package com.mz.platform.base;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mm.advert.R;

import java.util.List;
import java.util.Map;

/**
 * 带标签页的 Activity 基类：标签栏（可带图标、红点、中间操作按钮）+ 每个标签一个 Fragment。
 * 子类在 init() 里调用 addViews 建立标签。
 */
public abstract class BaseTabActivity extends BaseActivity {

    private TabPages pages;
    private TextView middleButton;
    private int middleActionType = 0;
    /**
     * Remembered so that a hideMidBtn call before addViews still hides the button when the tabs
     * are built.
     */
    private boolean middleShown = true;

    /**
     * 子类初始化（在标签容器建好后调用）
     */
    public abstract void init();

    /**
     * 切换到某个标签后回调
     */
    public void onPageChanged(int position) {
    }

    /**
     * 点击中间操作按钮
     */
    protected void onMiddleActionClick() {
    }

    /**
     * 再次点击当前标签
     */
    protected void onTabReselected(int index) {
    }

    /**
     * 设置内容区域（背景等），在 init() 之前调用
     */
    protected void initBaseContent() {
    }

    @Override
    public void addViewIntoContent() {
        pages = new TabPages(this, getSupportFragmentManager(), new TabPages.Listener() {
            @Override
            public void onTabSelected(int position, boolean reselected) {
                if (reselected) {
                    onTabReselected(position);
                    return;
                }
                // Fragments that do not extend BaseFragment leave the title bar as it was.
                Fragment f = pages.getFragment(position);
                if (f instanceof BaseFragment) {
                    showTitleBar(((BaseFragment) f).shouldShowTitle());
                }
                onPageChanged(position);
            }
        });
        middleButton = new TextView(this);
        middleButton.setText("+");
        middleButton.setGravity(Gravity.CENTER);
        middleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        middleButton.setTextColor(getResources().getColor(R.color.layout_red_main));
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMiddleActionClick();
            }
        });
        getBaseContent().addView(pages.root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // init() runs last so that pages already exists when the subclass calls addViews.
        initBaseContent();
        init();
    }

    public void addViews(String[] titles, List<?> fragments) throws Exception {
        addViews(titles, null, null, fragments, null);
    }

    public void addViews(String[] titles, List<?> fragments, Map<?, ?> fragmentArgs) throws Exception {
        addViews(titles, null, null, fragments, fragmentArgs);
    }

    public void addViews(String[] titles, int[] backgrounds, int[] icons, List<?> fragments) throws Exception {
        addViews(titles, backgrounds, icons, fragments, null);
    }

    /**
     * 建立标签页
     *
     * @param titles       标签文字
     * @param backgrounds  标签背景（可为 null）
     * @param icons        标签图标（有图标时标签栏在下方，并留出中间操作按钮的位置）
     * @param fragments    每个标签的 Fragment 类
     * @param fragmentArgs 按标签下标存放「Fragment 方法名 -> 参数」
     */
    public void addViews(String[] titles, int[] backgrounds, int[] icons, List<?> fragments, Map<?, ?> fragmentArgs)
            throws Exception {
        // 有图标的标签栏中间留一个操作按钮位
        pages.middleButton = icons != null ? middleButton : null;
        // Icon tabs put the button before tab size/2: with 4 fragments the bar reads 0, 1, +, 2,
        // 3, and with 5 it reads 0, 1, +, 2, 3, 4.
        pages.middleIndex = icons != null ? fragments.size() / 2 : -1;
        middleButton.setVisibility(middleShown ? View.VISIBLE : View.GONE);
        pages.build(titles, backgrounds, icons, fragments, fragmentArgs);
    }

    public Fragment getFragment(int position) {
        return pages.getFragment(position);
    }

    /**
     * 还没有建立标签页
     */
    public boolean isFragmentListNull() {
        return pages.getCount() == 0;
    }

    /**
     * 当前标签下标
     */
    public int getPos() {
        return pages.getCurrent();
    }

    public void setCurrentTab(int position) {
        // Passing false makes this a programmatic change, so choosing the current tab again does
        // nothing and onTabReselected is not called.
        pages.select(position, false);
    }

    /**
     * 切换到指定标签（中间操作完成后），已是当前标签时也回调 onPageChanged
     */
    public void setCurrentTabForMiddleAction(int position) {
        // getCurrent() reports 0 before any tab is chosen, and the fragment check sends that case
        // down the setCurrentTab path.
        if (position == pages.getCurrent() && pages.getFragment(position) != null) {
            onPageChanged(position);
        } else {
            setCurrentTab(position);
        }
    }

    /**
     * 设置中间操作按钮的类型并显示它（点击时回调 onMiddleActionClick）
     */
    public void setMiddleActionType(int type) {
        middleActionType = type;
        middleShown = true;
        middleButton.setVisibility(View.VISIBLE);
    }

    public void hideMidBtn() {
        middleShown = false;
        middleButton.setVisibility(View.GONE);
    }

    /**
     * 每个标签的红点
     */
    public void setTabRedDots(List<Boolean> dots) {
        pages.setRedDots(dots);
    }

    /**
     * 标签样式（位组合）：1 选中指示线，2 分隔线，4 标签栏在下方；在 addViews 之前调用
     */
    public void setTabStyle(int style) {
        // Read by build when it lays out the bar and creates indicators, so a change takes effect
        // only at the next addViews.
        pages.style = style;
    }

    /**
     * 一屏显示的标签数（多出的可横向滚动）；在 addViews 之前调用
     */
    public void setTabCount(int count) {
        pages.visibleCount = count;
    }

    /**
     * 标签栏背景透明度（0-255）
     */
    public void setTabBgAlpha(int alpha) {
        // Unlike style and count, this applies at once to the tab strip.
        pages.setBackgroundAlpha(alpha);
    }

    public void showTitleBar(boolean show) {
        setHeadVisible(show);
    }
}
