/*
 * Integer event codes, one named constant per event type; the three values are distinct.
 */
package com.cyralin.meihu.event;

/**
 * 事件
 *
 */
public final class RxCodeConstants {

    public final static int CLOSE_READ_BOCK = 1;
    public static final int TYPE_BOOKOVER_TO_STORY = 14;

    /**
     * 公共
     */
    public static final int MAIN_PAGE_SWITCH = 1015;
}
