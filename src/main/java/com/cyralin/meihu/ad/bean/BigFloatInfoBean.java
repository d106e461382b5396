/*
 * BigFloatInfoBean, DataBean and ShuchengBean declare no fields of their own; they only nest
 * PageBean, which carries a page name and its ParamsBean.
 */
package com.cyralin.meihu.ad.bean;

/**
 * 书城悬浮活动配置
 */
public class BigFloatInfoBean {

    public static class DataBean {

        public static class ShuchengBean {

            /**
             * Read-only: every field has only a getter.
             */
            public static class PageBean {
                private String pageName;
                private ParamsBean params;

                public String getPageName() {
                    return pageName;
                }

                public ParamsBean getParams() {
                    return params;
                }

                public static class ParamsBean {
                    private String bookId;
                    /**
                     * Kept as a String like the other params, so callers compare text and do not
                     * test a boolean.
                     */
                    private String needLogin;
                    private String url;
                    private String touming;

                    public String getBookId() {
                        return bookId;
                    }

                    public String getNeedLogin() {
                        return needLogin;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public String getTouming() {
                        return touming;
                    }
                }
            }
        }
    }
}
