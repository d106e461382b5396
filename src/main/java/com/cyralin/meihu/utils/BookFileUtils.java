/*
 * Builds and manages the on-disk paths for downloaded chapters. getBookDir, getChapterPath and
 * getChapterFile derive one file per chapter under the folder given by MpConstant. createFile and
 * writeFile create and fill such a file. getFolderSize, formatFileSizeToString and
 * deleteFileOrDirectory support showing and clearing the cache size. createRootPath picks the
 * cache root on its own.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.os.Environment;

import com.cyralin.novellibrary.utils.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;

/**
 * 书籍文件：根目录、章节文件（MpConstant.PATH_CHAPTER/书id/章节号.txt）、大小统计与删除
 */
public class BookFileUtils {

    /**
     * 缓存根目录：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static String createRootPath(Context context) {
        File dir = null;
        // getExternalCacheDir can still return null when storage is not usable, so the internal
        // cache directory below is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static File getBookDir(String bookId) {
        return new File(MpConstant.getChapterFilePath(), bookId);
    }

    public static String getChapterPath(String bookId, int chapter) {
        // Example: book "42", chapter 3 gives the book folder's path plus "/3" followed by
        // MpConstant.SUFFIX_TXT.
        return new File(getBookDir(bookId), chapter + MpConstant.SUFFIX_TXT).getPath();
    }

    /**
     * 章节文件（不一定已存在）
     */
    public static File getChapterFile(String bookId, int chapter) {
        return new File(getChapterPath(bookId, chapter));
    }

    /**
     * 创建文件及其上级目录
     */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Also returns true for a file that already exists, and leaves its content untouched.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 覆盖写入文本（UTF-8）
     */
    public static void writeFile(String path, String content) {
        Writer writer = null;
        try {
            // Passing false opens the file for overwrite, so old chapter text is replaced rather
            // than appended. The parent directory must already exist, which createFile ensures.
            writer = new OutputStreamWriter(new FileOutputStream(path, false), "UTF-8");
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 文件或目录大小（字节），不存在时为0
     */
    public static long getFolderSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null on an I/O error, and such a folder then adds 0 to the total
        // instead of failing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * 字节数转 B/KB/MB/GB
     */
    public static String formatFileSizeToString(long size) {
        // Example: 1536 gives "1.50KB" and 1023 gives "1023B". The limits 1024, 1 048 576 and 1
        // 073 741 824 all fit in an int.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除文件或目录（含子文件）
     */
    public static void deleteFileOrDirectory(File file) throws IOException {
        FileUtils.deleteFilesByDirectory(file);
        // The result is checked afterwards, so any file left behind surfaces as an IOException.
        // The null check only guards this test.
        if (file != null && file.exists()) {
            throw new IOException("delete failed: " + file.getPath());
        }
    }
}
