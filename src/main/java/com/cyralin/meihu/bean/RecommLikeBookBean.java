/*
 * Response carrying book recommendations: a DataBean with a trace number, a list of tags, a single
 * htag string and two lists of BookDetailBean records, flavor and guessYouLike. It extends
 * BaseInfo, and getData returns null until data is set.
 */
package com.cyralin.meihu.bean;

import java.util.List;

public class RecommLikeBookBean extends BaseInfo {
    /**
     * Takes effect only if BaseInfo makes the class Serializable, since this class does not
     * declare the interface itself.
     */
    private static final long serialVersionUID = -1375354125421548112L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Plain holder: each list and string stays null until set and is returned exactly as assigned.
     */
    public static class DataBean {

        private String tracenum;
        private List<String> tags;
        private String htag;

        private List<BookDetailBean> flavor;
        private List<BookDetailBean> guessYouLike;

        public String getTracenum() {
            return tracenum;
        }

        public void setTracenum(String tracenum) {
            this.tracenum = tracenum;
        }

        public List<BookDetailBean> getFlavor() {
            return flavor;
        }

        public void setFlavor(List<BookDetailBean> flavor) {
            this.flavor = flavor;
        }

        public List<BookDetailBean> getGuessYouLike() {
            return guessYouLike;
        }

        public void setGuessYouLike(List<BookDetailBean> guessYouLike) {
            this.guessYouLike = guessYouLike;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getHtag() {
            return htag;
        }

        public void setHtag(String htag) {
            this.htag = htag;
        }
    }
}
