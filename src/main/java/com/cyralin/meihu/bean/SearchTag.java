package com.cyralin.meihu.bean;

/**
 * A search tag: the category id and the name shown for it.
 */
public class SearchTag {

    private String id;
    private String name;

    public SearchTag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
