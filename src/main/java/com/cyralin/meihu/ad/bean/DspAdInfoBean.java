/*
 * Holds the ad list returned by the ad API. Each DataBean carries an ad's text, link, images and
 * report URL lists, some integer flags and its cache timing. Every field has only a getter except
 * starttime, which callers set when they cache an entry.
 */
package com.cyralin.meihu.ad.bean;

import java.util.List;

/**
 * 广告接口返回的广告列表
 */
public class DspAdInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String adv_id;
        private String reporturl;
        private String topic;
        private String summary;
        private String downloadurl;
        private String adsource;
        /**
         * lbimg and miniimg are lists of images with their sizes, while logoimg is a single image.
         */
        private List<ImgBean> lbimg;
        private List<ImgBean> miniimg;
        private LogoimgBean logoimg;
        /**
         * Each of these report fields holds a list of URLs.
         */
        private List<String> downloadrep;
        private List<String> inviewrep;
        private List<String> showrep;
        private List<String> clickrep;
        /**
         * Integer flags and an index, taken as numbers and not booleans.
         */
        private int isdownload;
        private int isclientreport;
        private int isdsp;
        private int idx;
        //缓存开始时间
        private long starttime;
        //缓存时长，单位分钟
        private double cachetime;

        public String getUrl() {
            return url;
        }

        public String getAdv_id() {
            return adv_id;
        }

        public String getReporturl() {
            return reporturl;
        }

        public String getTopic() {
            return topic;
        }

        public String getSummary() {
            return summary;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getAdsource() {
            return adsource;
        }

        public List<ImgBean> getLbimg() {
            return lbimg;
        }

        public List<ImgBean> getMiniimg() {
            return miniimg;
        }

        public LogoimgBean getLogoimg() {
            return logoimg;
        }

        public List<String> getDownloadrep() {
            return downloadrep;
        }

        public List<String> getInviewrep() {
            return inviewrep;
        }

        public List<String> getShowrep() {
            return showrep;
        }

        public List<String> getClickrep() {
            return clickrep;
        }

        public int getIsdownload() {
            return isdownload;
        }

        public int getIsclientreport() {
            return isclientreport;
        }

        public int getIsdsp() {
            return isdsp;
        }

        public int getIdx() {
            return idx;
        }

        public long getStarttime() {
            return starttime;
        }

        /**
         * The only setter in DataBean; the cache start time is stamped by the caller and is not
         * part of the API data.
         */
        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public double getCachetime() {
            return cachetime;
        }

        /**
         * One image: its source and its width and height.
         */
        public static class ImgBean {
            private String src;
            private int imgwidth;
            private int imgheight;

            public String getSrc() {
                return src;
            }

            public int getImgwidth() {
                return imgwidth;
            }

            public int getImgheight() {
                return imgheight;
            }
        }

        public static class LogoimgBean {
            private String src;

            public String getSrc() {
                return src;
            }
        }
    }
}
