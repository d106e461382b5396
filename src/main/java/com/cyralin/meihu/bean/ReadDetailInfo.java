/*
 * Wraps a single chapter reply: the BaseInfo envelope plus one data object, not a list, holding
 * chapter_id, chapter, chapterno and contents. Each is a string that stays null until set.
 */
package com.cyralin.meihu.bean;

/**
 * One chapter's text; contents is encoded as ChapterRead decodes it.
 */
public class ReadDetailInfo extends BaseInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String chapter_id;
        private String chapter;
        private String chapterno;
        /**
         * Stored as received, with no decoding here; check it for null before decoding.
         */
        private String contents;

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public String getChapterno() {
            return chapterno;
        }

        public void setChapterno(String chapterno) {
            this.chapterno = chapterno;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }
    }
}
