/*
 * Plain data holder for one tracking log entry with sixteen fields. A no-argument constructor plus
 * setters fills it piece by piece, and an all-arguments constructor fills it at once. Every field
 * is a String, including number-like ones such as idx, pgnum and hotnews, so callers must format
 * numbers themselves. Nothing here checks values or supplies defaults, so unset fields stay null.
 */
package com.cyralin.meihu.log;

public class AppEnterShowLogBean{


    /**
     * pointid : 1030
     * pointdesc : 不感兴趣内容点击：itemid=1，xxxx,keyword=tag1,tag2,tag3
     * mainparam : bggzxqjlr-bgtj
     * batcheid : c-123456
     * batcheidx : 首页热点，开屏
     * idx : 3
     * pgnum : 4
     * type : 5
     * subtype : 内容不感兴趣
     * url : http://xxx.mhdget
     * hotnews : 5
     * recommendtype : 1
     * recommendurl : 1
     * suptop : 2
     * bookid : 本书书籍id
     */

    private String pointid;
    private String pointdesc;
    private String mainparam;
    private String batcheid;
    private String batcheidx;
    /**
     * Position within a list, kept as text like the other counters.
     */
    private String idx;
    private String pgnum;
    private String type;
    private String subtype;
    private String url;
    private String hotnews;
    private String recommendtype;
    private String recommendurl;
    /**
     * Like every other field here, null until set.
     */
    private String suptop;
    /**
     * 推荐书籍名称
     */
    private String recommendcolumnname;

    /**
     * 本书书籍id
     */
    private  String bookid;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    /**
     * Leaves all sixteen fields null; fill them through the setters.
     */
    public AppEnterShowLogBean() {
    }

    /**
     * Arguments follow field order, with recommendcolumnname and bookid last. Because all sixteen
     * are Strings, swapping two of them still compiles and silently stores values in the wrong
     * fields.
     */
    public AppEnterShowLogBean(String pointid, String pointdesc, String mainparam, String batcheid,
                               String batcheidx, String idx, String pgnum, String type, String subtype,
                               String url, String hotnews, String recommendtype, String recommendurl,
                               String suptop, String recommendcolumnname, String bookid) {
        this.pointid = pointid;
        this.pointdesc = pointdesc;
        this.mainparam = mainparam;
        this.batcheid = batcheid;
        this.batcheidx = batcheidx;
        this.idx = idx;
        this.pgnum = pgnum;
        this.type = type;
        this.subtype = subtype;
        this.url = url;
        this.hotnews = hotnews;
        this.recommendtype = recommendtype;
        this.recommendurl = recommendurl;
        this.suptop = suptop;
        this.recommendcolumnname = recommendcolumnname;
        this.bookid = bookid;
    }

    /**
     * recommendcolumnname is set and read like the other fields, but toString below never prints
     * it.
     */
    public void setRecommendcolumnname(String recommendcolumnname) {
        this.recommendcolumnname = recommendcolumnname;
    }

    public String getRecommendcolumnname() {
        return recommendcolumnname;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public void setPointdesc(String pointdesc) {
        this.pointdesc = pointdesc;
    }

    public void setMainparam(String mainparam) {
        this.mainparam = mainparam;
    }

    public void setBatcheid(String batcheid) {
        this.batcheid = batcheid;
    }

    public void setBatcheidx(String batcheidx) {
        this.batcheidx = batcheidx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setPgnum(String pgnum) {
        this.pgnum = pgnum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHotnews(String hotnews) {
        this.hotnews = hotnews;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public void setRecommendurl(String recommendurl) {
        this.recommendurl = recommendurl;
    }

    public void setSuptop(String suptop) {
        this.suptop = suptop;
    }

    public String getPointid() {
        return pointid;
    }

    public String getPointdesc() {
        return pointdesc;
    }

    public String getMainparam() {
        return mainparam;
    }

    public String getBatcheid() {
        return batcheid;
    }

    public String getBatcheidx() {
        return batcheidx;
    }

    public String getIdx() {
        return idx;
    }

    public String getPgnum() {
        return pgnum;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getUrl() {
        return url;
    }

    public String getHotnews() {
        return hotnews;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public String getRecommendurl() {
        return recommendurl;
    }

    public String getSuptop() {
        return suptop;
    }

    /**
     * Prints pointid, batcheidx, idx, pgnum and hotnews bare and the other fields in single
     * quotes, and leaves out recommendcolumnname. A null prints as text, so pointid "1030" and a
     * null pointdesc give "pointid=1030, pointdesc='null'".
     */
    @Override
    public String toString() {
        return "AppEnterShowLogBean{" +
                "pointid=" + pointid +
                ", pointdesc='" + pointdesc + '\'' +
                ", mainparam='" + mainparam + '\'' +
                ", batcheid='" + batcheid + '\'' +
                ", batcheidx=" + batcheidx +
                ", idx=" + idx +
                ", pgnum=" + pgnum +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", url='" + url + '\'' +
                ", hotnews=" + hotnews +
                ", recommendtype='" + recommendtype + '\'' +
                ", recommendurl='" + recommendurl + '\'' +
                ", suptop='" + suptop + '\'' +
                ", bookid='" + bookid + '\'' +
                '}';
    }
}
