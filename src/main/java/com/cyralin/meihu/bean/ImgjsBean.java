package com.cyralin.meihu.bean;

/**
 * One entry of an imgjs JSON list.
 */
public class ImgjsBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
