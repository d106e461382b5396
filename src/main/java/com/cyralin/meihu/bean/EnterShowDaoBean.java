/*
 * Keeps EnterShowBean records, each with id, time, content and key, in a map keyed first by one
 * string and then by another, plus a lastId string.
 */
package com.cyralin.meihu.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterShowDaoBean {

    /**
     * Created empty, so callers can put entries without a null check.
     */
    public Map<String, Map<String, List<EnterShowBean>>> map = new HashMap<>();
    public String lastId;
    public static class EnterShowBean {
        public String id;
        public long time;
        public String content;
        public String key;
    }
}
