/*
 * Fragment version of the tab host, built on the child fragment manager. getContainerView()
 * creates the TabPages and exposes its tab and page containers, and BaseFragment's initData()
 * hands off to init(), where the subclass calls addViews. Selecting a new tab calls onPageScroll;
 * reselecting the current tab does nothing here.
 */
package com.mz.platform.base;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * 带标签页的 Fragment 基类：标签栏 + 每个标签一个子 Fragment（getChildFragmentManager）。
 * 子类在 init() 里调用 addViews 建立标签。
 */
public abstract class BaseTabFragment extends BaseFragment {

    /**
     * 子页面所在的容器
     */
    protected View contentView;
    /**
     * 放标签的容器
     */
    protected ViewGroup mTabContainer;

    private TabPages pages;
    private int tabMode = 0;

    /**
     * 子类初始化（布局建好后调用）
     */
    public abstract void init();

    /**
     * 切换到某个标签后回调
     */
    public void onPageScroll(int position) {
    }

    /**
     * 布局：标签栏在上，子页面在下（LinearLayout）
     */
    @Override
    public View getContainerView() {
        // Each call builds a new, empty TabPages that replaces the previous one, along with both
        // exposed containers.
        pages = new TabPages(getActivity(), getChildFragmentManager(), new TabPages.Listener() {
            @Override
            public void onTabSelected(int position, boolean reselected) {
                if (!reselected) {
                    onPageScroll(position);
                }
            }
        });
        mTabContainer = pages.tabContainer;
        contentView = pages.pageContainer;
        return pages.root;
    }

    @Override
    public void initData() {
        init();
    }

    public void addViews(String[] titles, List<?> fragments) throws Exception {
        pages.build(titles, null, null, fragments, null);
    }

    /**
     * @param showIndicator 是否显示选中标签下方的指示线
     */
    public void addViews(String[] titles, List<?> fragments, Map<?, ?> fragmentArgs, boolean showIndicator) throws Exception {
        // Sets or clears only the indicator bit: a style of 3 with false becomes 2, which keeps
        // the divider.
        pages.style = showIndicator ? (pages.style | TabPages.STYLE_INDICATOR) : (pages.style & ~TabPages.STYLE_INDICATOR);
        pages.build(titles, null, null, fragments, fragmentArgs);
    }

    public Fragment getFragment(int position) {
        return pages.getFragment(position);
    }

    public int getCurrentPosition() {
        return pages.getCurrent();
    }

    public void setCurrentTab(int position) {
        pages.select(position, false);
    }

    /**
     * 标签模式：0 只显示文字，1 文字加红点标记（setTabBadges/clearTabBadge）
     */
    public void setTabMode(int mode) {
        tabMode = mode;
    }

    public void setTabBadges(List<Boolean> badges) {
        // Outside mode 1 the badges are ignored.
        if (tabMode == 1) {
            pages.setRedDots(badges);
        }
    }

    /**
     * 去掉当前标签的红点
     */
    public void clearTabBadge() {
        // With no tab selected, getCurrent() gives 0, so tab 0 loses its dot.
        pages.clearRedDot(pages.getCurrent());
    }

    /**
     * 替换标签文字（可带样式）
     */
    public void changeText(int currentTab, List<SpannableString> texts) {
        // Only as many titles change as both lists have entries; the other tabs keep their text.
        pages.setTitles(texts);
    }

    /**
     * 子页面高度随内容（放在可滚动布局里时）
     */
    public void setNeedWrapContent(boolean wrap) {
        pages.setContentWrap(wrap);
    }
}
