/*
 * Constant pairs of a point id and a main parameter string for four tracking points: hot search
 * words, bookshelf first recommendation, bookshelf fixed recommendation, and guess-you-like.
 */
package com.cyralin.meihu.log;

public class AppEnterShowLogConfig {

    /**
     * Point ids are Strings rather than ints, matching the String pointid field.
     */
    public static final  String  SEARCH_HOT_POINT_ID="10029";//搜索热词
    public  static  final   String  SEARCH_HOT_MAIN_PARAM ="rmss";//搜索热词相应参数

    public static final  String  BOOK_RECOMMENT_FIRST_POINT_ID="10027";//书架首推荐
    public  static  final   String  BOOK_RECOMMENT_FIRST_MAIN_PARAM ="shujiasctj";//书架首页推荐相应参数

    public static final  String  BOOK_RECOMMENT_FIXED_POINT_ID="10026";//书架固定推荐
    public  static  final   String  BOOK_RECOMMENT_FIXED_MAIN_PARAM ="shujiagdtj";//书架固定推荐相应参数

    public static final  String  GUESS_YOUR_LIKE_POINT_ID="10028";//猜你喜欢
    public  static  final   String  GUESS_YOUR_LIKE_MAIN_PARAM ="neiyecnxh";//猜你喜欢参数

}
