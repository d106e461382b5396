/*
 * Deletes a file, or deletes a directory tree from the bottom up.
 */
package com.cyralin.novellibrary.utils.io;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件，或目录及其下所有文件
     */
    public static void deleteFilesByDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and the method then tries
            // to delete the directory as it is.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFilesByDirectory(child);
                }
            }
        }
        // Children are removed first, so a directory is already empty when its own delete runs.
        file.delete();
    }
}
