package com.mz.platform.widget;

/**
 * 通知回调：数据变化时由适配器调用，所在的视图重新构建内容
 */
public interface Callback {
    void call();
}
