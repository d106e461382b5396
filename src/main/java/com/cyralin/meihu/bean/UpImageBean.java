package com.cyralin.meihu.bean;

/**
 * Reply to an avatar upload: url is where the stored image is served.
 */
public class UpImageBean extends BaseInfo {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
