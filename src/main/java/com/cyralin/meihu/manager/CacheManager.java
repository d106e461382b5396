/*
 * Persists reader data in several stores: search history and read chapter ids go to shared
 * preferences under fixed keys, the table of contents to ACache, and chapter text to one file per
 * book and chapter via BookFileUtils. Both chapter save paths first hand the formatted text to
 * BookPageMemoryManager under the chapter id, then write the file. getCacheSize and clearCache
 * work over the same three folders.
 */
package com.cyralin.meihu.manager;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.cyralin.meihu.bean.ChapterRead;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.meihu.utils.BookFileUtils;
import com.cyralin.meihu.utils.MpConstant;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheManager {

    private static CacheManager manager;

    /**
     * Created lazily with no synchronization, unlike BookPageMemoryManager.getInstance.
     */
    public static CacheManager getInstance() {
        if (manager == null) {
            manager = new CacheManager();
        }
        return manager;
    }

    /**
     * 获取搜索历史
     */
    public List<String> getSearchHistory() {
        // Read back as a raw List, so its elements are whatever was passed to saveSearchHistory.
        return SharedPreferencesUtil.getInstance().getObject(getSearchHistoryKey(), List.class);
    }

    public void saveSearchHistory(Object tag) {
        SharedPreferencesUtil.getInstance().putObject(getSearchHistoryKey(), tag);
    }

    private String getSearchHistoryKey() {
        return "searchHistory";
    }


    /**
     * 获取已读目录集合
     */
    public List<Integer> getReadChapterList() {
        // Declared as List<Integer> but read as a raw List, so its elements are whatever
        // saveReadChapterList was given.
        return SharedPreferencesUtil.getInstance().getObject(getReadChapterListKey(), List.class);

    }

    public void saveReadChapterList(Object bean) {
        SharedPreferencesUtil.getInstance().putObject(getReadChapterListKey(), bean);
    }

    private String getReadChapterListKey() {
        return "task_reader_chapter_num";
    }


    /**
     * 移除目录列表
     */
    public void removeTocList(Context mContext, String bookId) {
        ACache.get(mContext).remove(getTocListKey(bookId));
    }

    /**
     * The key is the book id plus "-bookToc", e.g. "123-bookToc".
     */
    private String getTocListKey(String bookId) {
        return bookId + "-bookToc";
    }

    /**
     * 获取章节缓存
     *
     * @param bookId    图书id
     */
    public File getChapterFile(String bookId, int chapterId) {
        // A file of 50 bytes or fewer gives null, the same result as a missing file, whose length
        // is 0.
        File chapterFile = BookFileUtils.getChapterFile(bookId, chapterId);
        if (!(chapterFile != null && chapterFile.length() > 50)) {
            chapterFile = null;
        }
        return chapterFile;
    }

    /**
     * 章节内容缓存以及章节缓存集合
     *
     * @param bookId  图书id
     * @param chapterId 章节id(作为章节文件名称id)
     * @param data  章节内容实体类
     */
    public void saveChapterFile(String bookId, int chapterId, ChapterRead data) {
        File chapterFile = BookFileUtils.getChapterFile(bookId, chapterId);
        // If the file cannot be created, the text is not kept in memory either; only a log line is
        // written.
        if (!chapterFile.exists()) {
            BookFileUtils.createFile(chapterFile);
        }
        if (chapterFile.exists()) {
            String fileContent = StringUtils.formatContent(data.getContent());
            BookPageMemoryManager.getInstance().saveToMemory(chapterId, fileContent);
            // Limit-free chapters are kept in memory only and are never written to the file.
            if (!data.isLimitFree()) {
                BookFileUtils.writeFile(chapterFile.getAbsolutePath(), fileContent);
            }
        } else {
            LogUtils.d("file not exists");
        }
    }

    /**
     * 章节内容缓存以及章节缓存集合
     *
     * @param chapterFile  章节文件
     * @param chapterId 章节id(作为章节文件名称id)
     * @param originContent  章节内容对应的json字符串，直接下载章节方法内，不经过章节内容获取
     */
    public void saveDownloadChapterFile(File chapterFile, int chapterId, String originContent) {
        if (!chapterFile.exists()) {
            BookFileUtils.createFile(chapterFile);
        }
        if (chapterFile.exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            JSONArray jsonArray;
            try {
                // If parsing fails, nothing is cached or written.
                jsonArray = new JSONArray(originContent);
                // The indent is added once, before the first element; each array element then
                // becomes one line ending in "\n".
                stringBuilder.append(StringUtils.getTwoSpaces());
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringBuilder.append(jsonArray.get(i) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String fileContent = StringUtils.formatContent(stringBuilder.toString());
            BookPageMemoryManager.getInstance().saveToMemory(chapterId, fileContent);
            // Unlike saveChapterFile, a downloaded chapter is always written to disk, with no
            // limit-free check.
            BookFileUtils.writeFile(chapterFile.getAbsolutePath(), fileContent);
        } else {
            LogUtils.d("file not exists");
        }
    }

    /**
     * 获取缓存大小
     */
    public synchronized String getCacheSize() {
        // Sums three folders: "data" under the cache path, the book files and the chapter files.
        // If a step throws, the size counted so far is still formatted and returned.
        File file;
        long size = 0;
        try {
            file = new File(MpConstant.getCachePath(), "data");
            size += BookFileUtils.getFolderSize(file.getAbsolutePath());
            size += BookFileUtils.getFolderSize(MpConstant.getBookFilePath());
            size += BookFileUtils.getFolderSize(MpConstant.getChapterFilePath());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return BookFileUtils.formatFileSizeToString(size);
    }

    /**
     * 清除缓存: the folders getCacheSize counts
     */
    public synchronized void clearCache() {
        // An exception on one folder is logged and skips the deletes that follow it.
        try {
            BookFileUtils.deleteFileOrDirectory(new File(MpConstant.getCachePath(), "data"));
            BookFileUtils.deleteFileOrDirectory(new File(MpConstant.getBookFilePath()));
            BookFileUtils.deleteFileOrDirectory(new File(MpConstant.getChapterFilePath()));
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

}
