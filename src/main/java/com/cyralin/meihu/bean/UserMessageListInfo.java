package com.cyralin.meihu.bean;

import java.util.List;

/**
 * Message-centre page: data.list holds the entries of one message type.
 */
public class UserMessageListInfo extends BaseInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<UserMessageInfo> list;

        public List<UserMessageInfo> getList() {
            return list;
        }
    }
}
