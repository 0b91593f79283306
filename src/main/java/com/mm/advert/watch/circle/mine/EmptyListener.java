/*
 * A callback a list adapter uses to report a response with no rows.
 */
package com.mm.advert.watch.circle.mine;

/**
 * 当列表没有数据时的监听器接口定义.
 * 
 */
public interface EmptyListener {
    public void onEmpty();
}
