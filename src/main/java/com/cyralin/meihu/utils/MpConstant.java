/*
 * Holds the storage paths and preference keys used by the reader as mutable statics. The data
 * paths are empty until initPath runs with a non-null context, so readers of the getters must run
 * after it. Derived paths are rebuilt inside initPath because their static initializers ran while
 * PATH_DATA was still empty. getOpenPushFilePath lazily creates a directory and an image file
 * under external storage.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 常量管理类
 */
public class MpConstant {
    public static String PATH_DATA = "";//指获得主机上的存放书籍的缓存文件的目录
    public static  String PATH_COLLECT = "";//已收藏列表
    public static String LAST_SELECTION_ROW = "";//记录书籍每次阅读最后一次的sectionrow
    /**
     * Evaluated once at class load from the external storage root, independent of initPath.
     */
    public static String OPEN_PUSH_FILE_DIR = Environment.getExternalStorageDirectory() + "/mopnovel/"; //点击推送广告文件目录

    public static final String IMG_BASE_URL = "";
    /**
     * At class load PATH_DATA is empty, so this starts as /book/ and PATH_CHAPTER as /chapter/
     * until initPath runs.
     */
    public static String PATH_TXT = PATH_DATA + "/book/";
    public static String PATH_CHAPTER = PATH_DATA + "/chapter/";
    public static  String CAMERA_TEMP = "";

    public static final String SUFFIX_TXT = ".txt";
    public static final String SUFFIX_ZIP = ".zip";
    public static final String SUFFIX_PDF = ".pdf";
    public static final String SUFFIX_CHM = ".chm";
    public static final String SUFFIX_EPUB = ".epub";

    public static final String FLIP_STYLE = "flipStyle";
    public static final int FLIP_SIMULATION = 1;
    public static final int FLIP_SLIDE = 2;

    public static final String ISNIGHT = "isNight";
    public static final String ISBYUPDATESORT = "isByUpdateSort";
    public static final String ISFIRST_GUIDE= "isfirst_guide";

    public static void initPath(Context context) {
        // A null context leaves every path unchanged.
        if(context!=null){
            PATH_DATA = BookFileUtils.createRootPath(context) + "/cache";
            PATH_COLLECT = BookFileUtils.createRootPath(context) + "/collect";//收藏列表
            LAST_SELECTION_ROW = BookFileUtils.createRootPath(context) + "/latestsectionrow";
            // These must follow the PATH_DATA assignment, since they are built from its new value.
            PATH_TXT = PATH_DATA + "/book/";
            PATH_CHAPTER = PATH_DATA + "/chapter/";
            CAMERA_TEMP = PATH_DATA + "/image/images/camera_temp.jpg";
        }
    }

    /**
     * 获取 书籍缓存文件夹的路径
     * @return
     */
    public static String getCachePath(){
        return PATH_DATA;
    }

    /**
     * 获取缓存的txt格式的书籍的文件路径
     * @return
     */
    public static String getBookFilePath() {return PATH_TXT;}

    /**
     * 获取缓存的书籍章节的文件路径
     * @return
     */
    public static String getChapterFilePath() {return PATH_CHAPTER;}

    /**
     * 获取已收藏的记录列表
     * @return
     */
    public static String getCollectionPath() {return PATH_COLLECT;}

    /**
     * 获取记录书籍最后阅读位置的文件路径
     * @return
     */
    public static String getLastSelectionRowPath(){return LAST_SELECTION_ROW;}

    /**
     * 创建缓存点击广告的文件
     * @return
     */
    public static File getOpenPushFilePath(){
        File filedir = new File(OPEN_PUSH_FILE_DIR);
        if(!filedir.exists()){
            // mkdir creates only the last directory level and its result is not checked.
            filedir.mkdir();
        }
        // The directory constant ends with a slash, so plain concatenation yields a valid file
        // path.
        File file = new File(OPEN_PUSH_FILE_DIR+"open.png");
        if(!file.exists()){
            BookFileUtils.createFile(file);
        }
        return file;
    }

}
