/*
 * Shapes one reply: the code and msg from BaseInfo, a data object, and inside it a list of chapter
 * entries. Every value is kept as a string, chapter numbers included, and nothing is checked or
 * converted here.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * One page of a book's chapter list.
 */
public class BookSectionListInfo extends BaseInfo {

    /**
     * Stays null until setData runs, so callers check it before calling getList().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<DataList> list;

        public List<DataList> getList() {
            return list;
        }

        public void setList(List<DataList> list) {
            this.list = list;
        }

        public static class DataList {

            private String book_id;
            private String chapterid;
            private String chapter;
            /**
             * chapterno is text, so sorting by it as a string puts "10" before "9"; parse it to
             * sort by number.
             */
            private String chapterno;

            public String getBook_id() {
                return book_id;
            }

            public void setBook_id(String book_id) {
                this.book_id = book_id;
            }

            public String getChapterid() {
                return chapterid;
            }

            public void setChapterid(String chapterid) {
                this.chapterid = chapterid;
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
        }
    }
}
