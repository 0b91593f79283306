package com.mm.advert.watch.circle;

/**
 * Each flag maps to one tab index in CircleHomeActivity, in field order 0 to 3.
 */
public class CircleStatusBean {

    /** 动态*/
    public boolean HasMsg;

    /**广场*/
    public boolean HasGround;

    /** 消息*/
    public boolean HasMessage;

    /**圈子*/
    public boolean HasFollow;


}
