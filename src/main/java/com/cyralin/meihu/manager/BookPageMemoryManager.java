/*
 * Paginates one chapter's text into reader pages and keeps an in-memory map of chapter text keyed
 * by chapter id. readChapterInfo walks the chapter bytes one paragraph at a time, cutting each
 * with readParagraphForward or readContent. It measures lines with the supplied paint and fills a
 * BookChapterInfo with BookPageBean pages. For free books it also places ad pages and an
 * end-of-chapter ad flag, driven by cloud ad switches. saveToMemory, readMemoryData and
 * clearMemory share the chapter map and id list with the needReadFileCache flag, and the last
 * reading log is persisted through ACache under one fixed key.
 */
package com.cyralin.meihu.manager;

import android.text.TextUtils;

import com.cyralin.meihu.bean.BookChapterInfo;
import com.cyralin.meihu.bean.BookPageBean;
import com.cyralin.meihu.bean.CommonInfo;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.StatusBarUtil;
import com.cyralin.novellibrary.utils.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
* Description: 书籍阅读中转存储管理类(保存从网络获取到的章节内容或从本地读取的章节内容)
* 用于在非流量主模块进入阅读前，先经过本类的预处理。
*/
public class BookPageMemoryManager {

    private static BookPageMemoryManager instance;
    /**
     * Only the initial capacity of saveChapterList; the list still grows past it.
     */
    private static final int MAX_NUM = 500;//预先申请500，节约new开销
    //保存保存章节集合
    private List<Integer> saveChapterList = new ArrayList<>(MAX_NUM);
    //是否需要从File文件读取章节内容
    private boolean needReadFileCache = true;

    //缓存章节内容键值对数据集合
    private Map<Integer, String> chapterInfoCapacity = new HashMap<>();
    /**
     * Pixel values measured once in the constructor and reused by readChapterInfo: the 35dp and
     * 8dp offsets, the status bar height, and whether the screen has a notch.
     */
    private int offset35Px;
    private int offset8Px;
    private int statusHeight;
    private boolean hasNotch;

    /**
     * AppUtil's context must be ready before the first getInstance call, because the screen
     * metrics are read here.
     */
    private BookPageMemoryManager() {
        offset35Px = (int) ScreenUtils.dpToPx(35);
        offset8Px = (int) ScreenUtils.dpToPx(8);
        statusHeight = StatusBarUtil.getStatusBarHeight(AppUtil.getContext());
        hasNotch = ScreenUtils.hasNotchScreen(AppUtil.getContext());
    }

    /**
     * Created lazily on first call, synchronized on the class so two threads cannot make two
     * instances.
     */
    public synchronized static BookPageMemoryManager getInstance() {
        if (instance == null) {
            instance = new BookPageMemoryManager();
        }
        return instance;
    }

    /**
     * 加载章节内容，并根据章节计算其章节分页数量
     *
     * @param commonInfo   章节内容以及相关配置
     * @param isFreeBook   是否为免费书籍
     * @return 章节分页后的数据
     */
    public BookChapterInfo readChapterInfo(CommonInfo commonInfo, boolean isFreeBook) {
        // strParagraph carries leftover text between steps, lines is reused for every page, and
        // curEndPos is the byte offset where the next page's text starts.
        String strParagraph = "";
        Vector<String> lines = new Vector<>();
        int currentPage = 0;// 0表示是第一页
        int curEndPos = 0;
        BookChapterInfo chapterInfo = new BookChapterInfo();
        chapterInfo.setCurrentChapter(commonInfo.getChapterId());
        // chapterall turns on ad pages inside the chapter, read_bottom reserves room for a bottom
        // banner, and chapterend allows the end-of-chapter ad; each only takes effect when
        // isFreeBook is true.
        boolean adConfig = AppCloudConfigManager.getInstance().getAdConfigData("chapterall");
        boolean adBottomConfig = AppCloudConfigManager.getInstance().getAdConfigData("read_bottom");
        boolean endAd = AppCloudConfigManager.getInstance().getAdConfigData("chapterend");
        int paddingBottom = 0;
        if (isFreeBook) {
            // The bottom gap is 35dp, plus the status bar height on notched screens, e.g. 105 + 80
            // = 185px.
            if (adBottomConfig){//流量主阅读时底部间距
                if (hasNotch){
                    paddingBottom = offset35Px + statusHeight;
                }else {
                    paddingBottom = offset35Px;
                }
            }
        }
        while (curEndPos < commonInfo.getMbBufferLen()) {
            BookPageBean pageBean = new BookPageBean();
            // Every fourth page index is an ad page (zero-based 3, 7, 11, …). An ad page has no
            // lines and does not move curEndPos, so the next page resumes at the same text.
            if (isFreeBook && adConfig && (currentPage + 1) % 4 == 0){//插入章中广告
                pageBean.setAdPage(true);
                pageBean.setCurrentPage(currentPage);
            }else {
                pageBean.setCurBeginPos(curEndPos);
                pageBean.setCurrentPage(currentPage);
                int mVisibleHeight;
                // The first page reserves room for the title: 4 rows of number-font height plus
                // line space when the title wraps, otherwise 3. Later pages reserve 2 rows. Free
                // books then subtract 2 × (numFontSize − lineSpace), other books a fixed 8dp, and
                // finally the bottom ad gap.
                if(currentPage == 0){
                    int titleLineSize = commonInfo.getTitleLineSize();
                    mVisibleHeight = commonInfo.getmHeight() - commonInfo.getMarginHeight() * 2
                            - (titleLineSize > 1 ? 4 : 3) * commonInfo.getmNumFontSize() - (titleLineSize > 1 ? 4 : 3) * commonInfo.getmLineSpace()
                            - (isFreeBook ? (commonInfo.getmNumFontSize() * 2 - commonInfo.getmLineSpace() * 2) : offset8Px)
                            - paddingBottom;
                }else {
                    mVisibleHeight = commonInfo.getmHeight() - commonInfo.getMarginHeight() * 2
                            - commonInfo.getmNumFontSize() * 2 - commonInfo.getmLineSpace() * 2
                            - (isFreeBook ? (commonInfo.getmNumFontSize() * 2 - commonInfo.getmLineSpace() * 2) : offset8Px)
                            - paddingBottom;
                }
                int paraSpace = 0;
                // Integer division using the body font, e.g. 1620 / (50 + 20) = 23 lines. The
                // divisor must not be zero. At least one line, or the page takes no text.
                int mPageLineCount = Math.max(1, mVisibleHeight / (commonInfo.getmFontSize() + commonInfo.getmLineSpace()));
                lines.clear();
                // Fills the page paragraph by paragraph until the line budget or the end of the
                // buffer is reached.
                while (lines.size() < mPageLineCount && curEndPos < commonInfo.getMbBufferLen()) {
                    byte[] parabuffer;
                    // Bytes come from the memory content when it is set, otherwise from the
                    // chapter buffer; both readers return the paragraph with its trailing newline
                    // included.
                    if (TextUtils.isEmpty(commonInfo.getMemoryContent())) {
                        parabuffer = readParagraphForward(curEndPos,commonInfo);
                    } else {
                        parabuffer = readContent(curEndPos,commonInfo);
                    }
                    curEndPos += parabuffer.length;
                    try {
                        strParagraph = new String(parabuffer, commonInfo.getCharset());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Each line break becomes the same number of spaces, so in ASCII-compatible
                    // charsets the text keeps the raw paragraph's byte count and the rewind below
                    // stays in step with curEndPos.
                    strParagraph = strParagraph.replaceAll("\r\n", "  ");
                    strParagraph = strParagraph.replaceAll("\n", " ");

                    while (strParagraph.length() > 0) {
                        // breakText returns how many characters fit in the visible width. Each
                        // chunk becomes one line until the paragraph is used up or the page is
                        // full.
                        int paintSize = commonInfo.getPaint().breakText(strParagraph, true, commonInfo.getmVisibleWidth(), null);
                        lines.add(strParagraph.substring(0, paintSize));
                        strParagraph = strParagraph.substring(paintSize);
                        if (lines.size() >= mPageLineCount) {
                            break;
                        }
                    }

                    // "@" marks the last line taken from this paragraph; the end-ad height count
                    // below gives such lines extra spacing.
                    if (lines.size() > 0) {
                        lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
                    }
                    // Text that did not fit is given back: curEndPos moves back by its encoded
                    // byte length, so the next page starts with it.
                    if (strParagraph.length() != 0) {
                        try {
                            curEndPos = curEndPos - (strParagraph.getBytes(commonInfo.getCharset())).length;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            curEndPos = curEndPos - (strParagraph.getBytes()).length;
                        }
                    }
                    // Each paragraph costs one extra line space, so the budget is recomputed from
                    // the remaining height. Example with height 1620, font 50, space 20: after one
                    // paragraph (1620 − 20) / 70 = 22 lines on the first page, and 23 on later
                    // pages, which get one line more.
                    paraSpace += commonInfo.getmLineSpace();
                    if (currentPage == 0) {
                        mPageLineCount = (mVisibleHeight - paraSpace) / (commonInfo.getmFontSize() + commonInfo.getmLineSpace());
                    } else {
                        mPageLineCount = (mVisibleHeight - paraSpace) / (commonInfo.getmFontSize() + commonInfo.getmLineSpace()) + 1;
                    }
                }

                // A single-line page that is empty once whitespace and "@" are stripped ends
                // pagination. Its bytes are cut from the buffer length, a preceding ad page is
                // dropped, and the chapter is returned without this page and without the end-ad
                // check.
                if (lines.size() == 1) {
                    strParagraph = lines.get(0);
                    strParagraph = strParagraph.replaceAll("\\s*", "");
                    strParagraph = strParagraph.replaceAll("@", "");
                    if (strParagraph.length() == 0) {//最后一页只有一行空行
                        commonInfo.setMbBufferLen(commonInfo.getMbBufferLen() - lines.get(0).getBytes().length);
                        if (chapterInfo.getmCurrentChapter() != null && chapterInfo.getmCurrentChapter().size() > 0){
                            if (chapterInfo.getmCurrentChapter().get(chapterInfo.getmCurrentChapter().size() - 1).isAdPage()){//存在广告视图
                                chapterInfo.getmCurrentChapter().remove(chapterInfo.getmCurrentChapter().size() - 1);
                            }
                        }
                        return chapterInfo;
                    }
                }
                // The end offset is taken after any rewind, so it equals where the next page
                // begins.
                pageBean.setCurEndPos(curEndPos);
                pageBean.setAdPage(false);
                // Entries are copied out of the shared lines vector, so clearing it for the next
                // page leaves this page's lines in place.
                pageBean.getLines().addAll(lines);
            }
            chapterInfo.getmCurrentChapter().add(pageBean);
            currentPage++;
        }

        // A chapter never ends on an ad page. Ad pages are never consecutive, so removing one
        // trailing ad page is enough.
        if (chapterInfo.getmCurrentChapter() != null && chapterInfo.getmCurrentChapter().size() > 0){
            if (chapterInfo.getmCurrentChapter().get(chapterInfo.getmCurrentChapter().size() - 1).isAdPage()){//存在广告视图
                chapterInfo.getmCurrentChapter().remove(chapterInfo.getmCurrentChapter().size() - 1);
            }
        }

        // This needs at least two pages. The last page's height is summed per line: line space
        // plus font size, plus 1.3 × line space for lines that end a paragraph, truncated to int.
        // Example: 5 lines, font 50, space 20, two paragraph ends gives 5 × 70 + 2 × 26 = 402.
        // That is under half of a 1920 height, so the page is flagged with that content height.
        if (isFreeBook && endAd){//章末尾广告
            if (chapterInfo.getmCurrentChapter() != null && chapterInfo.getmCurrentChapter().size() > 1){
                BookPageBean mBookLastPageInfo = chapterInfo.getmCurrentChapter().get(chapterInfo.getmCurrentChapter().size() - 1);
                int y = 0;
                for (String line : mBookLastPageInfo.getLines()) {
                    y += commonInfo.getmLineSpace();
                    if (line.endsWith("@")) {
                        y += commonInfo.getmLineSpace() * 1.3;
                    }
                    y += commonInfo.getmFontSize();
                }
                //判断最后一页内容高度是否小于半屏 ，插入广告
                if (y < commonInfo.getmHeight() / 2) {
                    mBookLastPageInfo.setLastAdPage(true);
                    mBookLastPageInfo.setLastContentHeight(y);
                }
            }
        }

        return chapterInfo;
    }
    /**
     * 从给定位置向后读取文本
     *
     * @param curEndPos 上一段落的结束位置
     * @return byte[]
     */
    public byte[] readParagraphForward(int curEndPos, CommonInfo commonInfo) {
        // Scans from curEndPos up to and including the first 0x0a byte, or to the buffer length,
        // then copies that span. A start at or past the end yields an empty array.
        byte b0;
        int i = curEndPos;
        while (i < commonInfo.getMbBufferLen()) {
            b0 = commonInfo.getMbBuff().get(i++);
            if (b0 == 0x0a) {
                break;
            }
        }
        int nParaSize = i - curEndPos;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = commonInfo.getMbBuff().get(curEndPos + i);
        }
        return buf;
    }

    /**
     * Makes the same paragraph cut as readParagraphForward, but over the memory content byte
     * array; the scan limit still comes from getMbBufferLen.
     */
    public byte[] readContent(int curEndPos, CommonInfo commonInfo) {
        byte b0;
        int i = curEndPos;
        while (i < commonInfo.getMbBufferLen()) {
            b0 = commonInfo.getMemoryContentByte()[i++];
            if (b0 == 0x0a) {
                break;
            }
        }
        int nParaSize = i - curEndPos;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = commonInfo.getMemoryContentByte()[curEndPos + i];
        }
        return buf;
    }

    /**
     * 章节内容缓存
     *
     * @param position 章节id
     * @param content  章节内容
     */
    public void saveToMemory(int position, String content) {
        // Each id is listed once in saveChapterList, while saving the same id again replaces its
        // text in the map.
        if (!this.saveChapterList.contains(position)) {//判断是否存在集合中id，不存在则添加
            this.saveChapterList.add(position);
        }
        chapterInfoCapacity.put(position, content);
    }

    /**
     * 将阅读缓存机制设为否
     */
    public void unNeedReadFileCache() {
        this.needReadFileCache = false;
    }

    /**
     * 清空进入阅读前的缓存数据
     */
    public void clearMemory() {
        // Drops all stored text and ids and sets the flag back to true, the same state a new
        // instance starts in.
        this.chapterInfoCapacity.clear();
        this.saveChapterList.clear();
        this.needReadFileCache = true;
    }

    /**
     * 是否需要读取本地缓存
     */
    public boolean isNeedReadFileCache() {
        return this.needReadFileCache;
    }

    /**
     * 从中转集合中取数据
     *
     * @param chapterId 目录id
     */
    public String readMemoryData(int chapterId) {
        // Returns null when no text was saved for this id since the last clearMemory.
        return this.chapterInfoCapacity.get(chapterId);
    }

    /**
     * 记录阅读日志记录数据，用于返回阅读页面触发当前阅读书籍日志
     */
    public void saveReadLog(RecommendBooks recommendBooks) {
        // One shared slot: each save overwrites the previous log, and getReadLog casts whatever is
        // stored there back to RecommendBooks.
        ACache.get(AppUtil.getContext()).put("READ_LOG", recommendBooks);

    }

    /**
     * 获取阅读日志
     */
    public RecommendBooks getReadLog() {
        RecommendBooks recommendBooks = (RecommendBooks) ACache.get(AppUtil.getContext()).getAsObject("READ_LOG");
        return recommendBooks;
    }

    /**
     * 清除阅读日志
     */
    public void clearReadLog() {
        ACache.get(AppUtil.getContext()).remove("READ_LOG");
    }

}
