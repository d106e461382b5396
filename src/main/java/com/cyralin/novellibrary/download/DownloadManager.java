/*
 * Downloads a list of files in parallel through the Retrofit DownloadService, writes each response
 * to its saved path and checks it against the expected MD5. The constructor keeps the list and a
 * subscriber and fetches the service from DownloadApi. startDownload builds one
 * Observable<Boolean> per item, merges them and delivers each true or false result to the
 * subscriber on the Android main thread. writeResponseBodyToDisk handles the streaming, checksum
 * and cleanup for a single file.
 */
package com.cyralin.novellibrary.download;

import android.content.Context;

import com.cyralin.novellibrary.download.bean.DownloadInfo;
import com.cyralin.novellibrary.utils.AppInfoUtils;
import com.cyralin.novellibrary.utils.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager {
    private static final String TAG = "DownLoadManager";

    private Context mContext;
    private DownloadService mDownloadService;
    private List<DownloadInfo> mDownloadList;
    private Observable<ResponseBody> mObservable;
    private Subscriber mSubscriber;

    public DownloadManager(Context context, List<DownloadInfo> downloadList, Subscriber subscriber) {
        mDownloadList = downloadList;
        mSubscriber = subscriber;
        mContext = context;
        DownloadApi downloadApi = DownloadApi.getInstance();
        mDownloadService = downloadApi.getDownloadService();
    }

    public void startDownload() {
        // With a null or empty list nothing is subscribed, so the subscriber gets no events at
        // all, not even completion.
        if (mDownloadList == null || mDownloadList.size() < 1) return;
        List<Observable<Boolean>> listObservable = new ArrayList<>();
        for (int i = 0; i < mDownloadList.size(); i++) {
            // Final locals let the anonymous Func1 below capture this item's path and checksum.
            final String savedPath = mDownloadList.get(i).getSavedPath();
            String fileName = mDownloadList.get(i).getDownloadUrl();
            final String md5 = mDownloadList.get(i).getMd5();
            Observable<Boolean> Observable = mDownloadService.download(fileName)
                    .subscribeOn(Schedulers.computation())
                    .map(new Func1<ResponseBody, Boolean>() {
                        @Override
                        public Boolean call(ResponseBody responseBody) {
                            //下载数据写入保存路径并校验md5
                            return writeResponseBodyToDisk(responseBody, savedPath, md5);
                        }
                    })

                    .subscribeOn(Schedulers.io());
            listObservable.add(Observable);
        }
        // merge emits results in completion order, not list order, so a Boolean cannot be matched
        // to its item by position. An error from any one download ends the merged stream for the
        // subscriber.
        Observable.merge(listObservable).observeOn(AndroidSchedulers.mainThread()).subscribe(mSubscriber);
    }

    public static boolean md5Check(String filePath) {

        return true;
    }

    /**
     * Copies the body to the file at downloadName in 1 MiB chunks, replacing any existing file. It
     * then compares md5 with the checksum of the written file using String.equals, so letter case
     * must match. A mismatch passes the file to FileUtils.deleteFilesByDirectory and returns
     * false, while an IOException deletes the file and returns false.
     */
    public boolean writeResponseBodyToDisk(ResponseBody body, String downloadName, String md5) {
        File futureStudioIconFile = new File(downloadName);
        InputStream inputStream = null;
        OutputStream outputStream = null;

        body.contentLength();
        try {
            byte[] fileReader = new byte[1024 * 1024];
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(futureStudioIconFile);
            while (true) {
                int read = inputStream.read(fileReader);

                // read returns -1 only at end of stream. Any other count is written as it is,
                // because a single read may fill less than the whole buffer.
                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;
            }
            outputStream.flush();
            if (!md5.equals(AppInfoUtils.getFileMD5(new File(downloadName)))) {
                FileUtils.deleteFilesByDirectory(new File(downloadName));
                return false;
            }
            return true;
        } catch (IOException e) {
            futureStudioIconFile.delete();
            e.printStackTrace();
            return false;
        } finally {
            // A return in finally replaces the try block's result. A failing close therefore
            // deletes the file and yields false, even after the checksum passed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                futureStudioIconFile.delete();
                return false;
            }
        }
    }
}
