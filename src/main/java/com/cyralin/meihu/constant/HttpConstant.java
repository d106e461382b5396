/*
 * Response codes and request header names and values held as strings; matching a code such as
 * "200" needs String.equals, since == compares references and a numeric status would need
 * converting first.
 */
package com.cyralin.meihu.constant;

/**
 * 对应后台返回信息的常量类
 */

public class HttpConstant {

    /** 当前返回数据是有效状态 */
    public final static String SUCCESS = "200";

    /** token过期 */
    public final static String TOKEN_OUT = "404";

    public final static String FIELD_EMPTY = "empty";

    /**
     * http请求Header的type
     */
    public static final String REQUEST_HEADER = "type";
    /**
     * 接口
     */
    public final static String HEADER = "header";

    public final static String REQUEST_IMG = "img";
    public final static String REQUEST_THIRD = "third-login";

}
