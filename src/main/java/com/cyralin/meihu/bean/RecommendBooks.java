/*
 * Serializable book record that carries catalog fields, reading progress and shelf flags, mostly
 * through plain getters and setters plus several public mutable fields. Its image getter turns a
 * JSON image list into the first entry's URL and stores that URL back into the field, so the first
 * read changes state. Equality and hashing depend only on bookid, so lists and hash sets treat two
 * records with the same book id as the same book, whatever their progress or flags.
 */
package com.cyralin.meihu.bean;

import android.text.TextUtils;

import com.cyralin.meihu.utils.GsonUtils;

import java.io.Serializable;
import java.util.List;

public class RecommendBooks extends BaseInfo implements Serializable {
    /**
     * Java serialization checks this value; changing it makes objects serialized before the change
     * fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 9862488568725L;

    private String id;                    //标识
    private String bookid;                //书籍id
    private String bookname;              //书籍名字
    private String bookstatus;            //书籍状态
    private String desc;                  //书籍描述
    private String endkey;
    /**
     * May hold either a plain URL or a JSON array of ImgjsBean; getImgjs turns the latter into a
     * single URL.
     */
    private String imgjs;                 //图标url
    private String latestSectionReadRow;
    private String latestSectionRow;
    private String rowkey;
    private String tag;
    private int activityType;
    private String words;
    private boolean isAdd; // 是否加入书架。

    private String isgrounding;
    private String latestSectionTitle;
    private String chapteridx;
    private String chapterno;
    private String chapterkey;
    private String author;
    private float readPercent;

    private String booktype;
//type
    private String recommendtype;
    private boolean isDaodu;
    /**
     * The public fields below are read and written directly rather than through accessors, and
     * none is transient, so they are serialized along with the private ones; path starts as an
     * empty string, not null.
     */
    public String path = "";

    private long lastReadTime;
    private String lastReadTitle;
    private String latestSectionDate;
    private long timeRemaining;
    public String recentReadingTime = "";
    private boolean isUpdate = false;
    public String lastChapter;
    public String lastRead = "";
    public boolean isLocalRecommend;
    public boolean isTop = false;
    public boolean isSeleted = false;
    public boolean showCheckBox = false;
    public boolean isSynchronous = false;


    public String getChapterno() {
        return chapterno;
    }

    public void setChapterno(String chapterno) {
        this.chapterno = chapterno;
    }

    public String getChapteridx() {
        return chapteridx;
    }

    public void setChapteridx(String chapteridx) {
        this.chapteridx = chapteridx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public void setReadPercent(float readPercent) {
        this.readPercent = readPercent;
    }

    public float getReadPercent() {
        return readPercent;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isDaodu() {
        return isDaodu;
    }

    public void setDaodu(boolean daodu) {
        isDaodu = daodu;
    }

    public String getLatestSectionReadRow() {
        return latestSectionReadRow;
    }

    public String getChapterkey() {
        return chapterkey;
    }

    public void setChapterkey(String chapterkey) {
        this.chapterkey = chapterkey;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public void setLatestSectionReadRow(String latestSectionReadRow) {
        this.latestSectionReadRow = latestSectionReadRow;
    }

    public String getLatestSectionRow() {
        return latestSectionRow;
    }

    public void setLatestSectionRow(String latestSectionRow) {
        this.latestSectionRow = latestSectionRow;
    }

    public void setLatestSectionTitle(String latestSectionTitle) {
        this.latestSectionTitle = latestSectionTitle;
    }

    public String getIsgrounding() {
        return isgrounding;
    }

    public void setIsgrounding(String isgrounding) {
        this.isgrounding = isgrounding;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getBookstatus() {
        return bookstatus;
    }

    public void setBookstatus(String bookstatus) {
        this.bookstatus = bookstatus;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndkey() {
        return endkey;
    }

    public void setEndkey(String endkey) {
        this.endkey = endkey;
    }

    /**
     * A null or empty value is returned unchanged. When GsonUtils.isJson accepts the value, it is
     * parsed as a list of ImgjsBean; a non-empty list replaces the field with its first element's
     * URL, while a null or empty list leaves the raw JSON text as the result. For a stored array
     * of two image objects, the first object's url is returned and kept.
     */
    public String getImgjs() {
        if (!TextUtils.isEmpty(imgjs)) {
            if (GsonUtils.isJson(imgjs)) {
                List<ImgjsBean> imgjsBean = GsonUtils.toList(imgjs, ImgjsBean.class);
                if (imgjsBean != null && imgjsBean.size() > 0) {
                    // Writing back caches the result: later calls start from the URL, and the JSON
                    // text is gone until setImgjs stores it again.
                    imgjs = imgjsBean.get(0).getUrl();
                }
            }
        }
        return imgjs;
    }

    public void setImgjs(String imgjs) {
        this.imgjs = imgjs;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setWords(String words) {
        this.words = words;
    }

    /**
     * Two records are equal only when the other object is a RecommendBooks and this bookid is
     * non-null and equals the other's. A record with a null bookid equals nothing but itself, and
     * every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof RecommendBooks) {
            if (obj == this) {
                return true;
            }
            RecommendBooks temp = (RecommendBooks) obj;
            // Guarding null avoids a NullPointerException from calling equals on a missing id.
            if (bookid != null) {//可能为null
                if (bookid.equals(temp.getBookid())) ret = true;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal records share a non-null bookid and so the same hash, while a null
        // bookid falls back to the identity hash, agreeing with identity-only equality. Changing
        // bookid after adding the record to a HashSet or HashMap changes its hash and leaves it
        // unreachable there.
        return bookid != null ? bookid.hashCode() : System.identityHashCode(this);
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getLastReadTitle() {
        return lastReadTitle;
    }

    public void setLastReadTitle(String lastReadTitle) {
        this.lastReadTitle = lastReadTitle;
    }

    public String getLatestSectionDate() {
        return latestSectionDate;
    }

    public void setLatestSectionDate(String latestSectionDate) {
        this.latestSectionDate = latestSectionDate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(long timeRemaining) {
        this.timeRemaining = timeRemaining;
    }
}
