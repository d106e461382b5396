/*
 * Reads and writes reading settings and per-book reading progress through the
 * SharedPreferencesUtil singleton, fetched again on each access. Progress uses three keys per
 * book, built from the book id. saveReadProgress, getReadProgress and removeReadProgress must all
 * derive these keys the same way. The other settings use fixed keys.
 */
package com.cyralin.meihu.manager;

import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;

/**
 * 阅读设置与阅读进度（保存在 SharedPreferencesUtil）
 */
public class SettingManager {

    private static volatile SettingManager manager;

    private static final int DEFAULT_FONT_SIZE_DP = 18;
    private static final int THEME_NORMAL = 0;
    private static final int THEME_NIGHT = 5;

    public static SettingManager getInstance() {
        if (manager == null) {
            synchronized (SettingManager.class) {
                if (manager == null) {
                    manager = new SettingManager();
                }
            }
        }
        return manager;
    }

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * 阅读进度中章节号（从1开始）的键，int
     */
    public String getChapterKey(String bookId) {
        // Example: book id "42" gives the key "42-chapter"; the start and end positions use the
        // -startPos and -endPos suffixes.
        return bookId + "-chapter";
    }

    private String getStartPosKey(String bookId) {
        return bookId + "-startPos";
    }

    private String getEndPosKey(String bookId) {
        return bookId + "-endPos";
    }

    /**
     * 保存阅读进度
     *
     * @param chapter 章节号，从1开始
     */
    public synchronized void saveReadProgress(String bookId, int chapter, int beginPos, int endPos) {
        // The method is synchronized, so two concurrent saves cannot mix their chapter and
        // position values.
        sp().putInt(getChapterKey(bookId), chapter);
        sp().putInt(getStartPosKey(bookId), beginPos);
        sp().putInt(getEndPosKey(bookId), endPos);
    }

    /**
     * 获取阅读进度 {章节号(从1开始，未读为1), 开始位置, 结束位置}
     */
    public int[] getReadProgress(String bookId) {
        // A book that was never saved reads as {1, 0, 0}, meaning chapter 1 from its start.
        int chapter = sp().getInt(getChapterKey(bookId), 1);
        int startPos = sp().getInt(getStartPosKey(bookId), 0);
        int endPos = sp().getInt(getEndPosKey(bookId), 0);
        return new int[]{chapter, startPos, endPos};
    }

    /**
     * 本地是否有这本书的阅读进度（有则从进度处打开，否则从 chapterKey 对应章节打开）
     */
    public boolean hasReadProgress(String bookId, String chapterKey) {
        // Using -1 as the default makes a book with no stored chapter return false; only a saved
        // chapter number above 0 counts.
        return sp().getInt(getChapterKey(bookId), -1) > 0;
    }

    public void removeReadProgress(String bookId) {
        sp().remove(getChapterKey(bookId));
        sp().remove(getStartPosKey(bookId));
        sp().remove(getEndPosKey(bookId));
    }

    /**
     * 阅读字号（px）
     */
    public int getReadFontSize() {
        // The 18 dp default is converted to px on each call, so it follows the current screen
        // density until a size is saved.
        return sp().getInt("readFontSize", ScreenUtils.dpToPxInt(DEFAULT_FONT_SIZE_DP));
    }

    public void saveFontSize(int fontSizePx) {
        sp().putInt("readFontSize", fontSizePx);
    }

    /**
     * 阅读主题 0..4；夜间模式时为 5（ThemeManager.NIGHT）
     */
    public int getReadTheme() {
        if (sp().getBoolean("isNight", false)) {
            return THEME_NIGHT;
        }
        int theme = sp().getInt("readTheme", THEME_NORMAL);
        // Example: a stored 7 falls outside 0..4 and reads as 0. The night flag is checked first,
        // so it overrides any stored theme.
        return theme >= THEME_NORMAL && theme < THEME_NIGHT ? theme : THEME_NORMAL;
    }

    public void saveReadTheme(int theme) {
        sp().putInt("readTheme", theme);
    }

    /**
     * 音量键翻页
     */
    public boolean isVolumeFlipEnable() {
        // On by default when never saved.
        return sp().getBoolean("volumeFlip", true);
    }

    /**
     * 已读到的最新消息时间戳（毫秒）
     */
    public long getMessageLastTs() {
        // 0 when never set.
        return sp().getLong("messageLastTs", 0);
    }

    public void setMessageLastTs(long ts) {
        sp().putLong("messageLastTs", ts);
    }

    public void setBindInviteCode(boolean bind) {
        sp().putBoolean("bindInviteCode", bind);
    }
}
