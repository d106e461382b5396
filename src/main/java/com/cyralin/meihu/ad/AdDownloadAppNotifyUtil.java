/*
 * Downloads an APK from a URL into the app's files directory, shows its progress in a custom
 * notification, then starts installation, reporting each stage through a static AdPresenter when
 * ad info is given. One instance from getInstance holds the notification state, and
 * notificationInit must run before the download because update and initS write to that
 * notification. Download callbacks post the percentage through sendMsg to the Handler, which calls
 * update on the Handler's thread. The static sIsDownloading flag lets downLoad turn away a second
 * request while one runs, and a file already saved for the same URL is installed without
 * downloading again.
 */
package com.cyralin.meihu.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.bean.AdDownloadInfoBean;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.utils.NotificationColorUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.novellibrary.utils.AppInfoUtils;
import com.cyralin.novellibrary.utils.AppUtil;

import java.io.File;

public class AdDownloadAppNotifyUtil {

    /**
     * Created lazily by getInstance with no locking.
     */
    private static AdDownloadAppNotifyUtil sInstance;
    /**
     * Static; set true just before the download starts and back to false in onSuccess and
     * onFailure, and downLoad checks it to refuse a second request.
     */
    private static boolean sIsDownloading;
    private NotificationManager mNotificationManager = null;
    private Notification mNotification;
    /**
     * Last file handed to toInstall; the download callback works with its own local variable of
     * the same name.
     */
    private File result;
    /**
     * Static and shared by every call; getInstance creates it once and each stage report goes
     * through it.
     */
    private static AdPresenter mAdPresenter;

    public static AdDownloadAppNotifyUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AdDownloadAppNotifyUtil();
        }
        if (mAdPresenter == null) {
            mAdPresenter = new AdPresenter();
        }

        return sInstance;
    }

    public void downLoad(String downloadUrl, AdDownloadInfoBean adDownloadInfoBean) {
        if (sIsDownloading) {
            ToastUtils.showToast("正在下载中");
        } else {
            downloadApk(downloadUrl, adDownloadInfoBean);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first creates the singleton, and update runs on that thread; that thread needs a
     * Looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // every message refreshes the progress
            switch (0) {
                case 0:
                    // msg.what is not read, so the final sendMsg(1, 100) also lands here and sets
                    // the bar to 100.
                    int per = msg.arg1;
                    update(per);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs notificationInit to have run, since mNotification and mNotificationManager are only
     * assigned there; posting again with id 0 replaces the same notification each time.
     */
    protected void update(int i) {

        mNotification.contentView.setTextViewText(R.id.content_view_text1, "文件下载");
        // getPackageName keeps the text after the last dot; "42%" has none, lastIndexOf gives -1,
        // and substring(0) returns all of "42%".
        mNotification.contentView.setTextViewText(R.id.content_view_text2, getPackageName(i + "%"));
        // Max is 100, so i is read as a percent; false makes the bar determinate.
        mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, i, false);
        mNotificationManager.notify(0, mNotification);
    }

    private String getPackageName(String path) {
        return path.substring(path.lastIndexOf(".") + 1);
    }

    private void downloadApk(String mDownloadUrl, AdDownloadInfoBean adDownloadInfoBean) {
        String storageState = Environment.getExternalStorageState();
        // If external storage is not mounted nothing happens at all: no toast, no download, no
        // install, and the flag stays unchanged.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            // The same URL always gives the same name, which is what lets the exists check below
            // reuse an earlier download.
            String fileName = AppInfoUtils.to16MD5(mDownloadUrl) + ".apk";// 存放的文件名称
            String savePath = AppUtil.getContext().getFilesDir().getAbsolutePath()
                    + "/" +
                    "downloadApk"
                    + "/"
                    + fileName;// 存放至应用私有目录，别的应用写不进来
            File apkFile = new File(savePath);
            //文件存在直接安装
            if (apkFile.exists()) {
                // This path skips notificationInit, so no notification is shown.
                doInstall(apkFile, adDownloadInfoBean);
                return;
            }

            // Must come before the download starts, because onLoading updates go through update
            // and read mNotification.
            notificationInit();

            HttpUtils utils = new HttpUtils();
            utils.configRequestThreadPoolSize(3);
            if (adDownloadInfoBean != null) {
                String status = "1";
                // Stage report sent before the download with "3" and status "1"; the later reports
                // use "4" with status "2" on success and "6" with status "4" at install.
                mAdPresenter.upDspDownLoadLog(adDownloadInfoBean.getReporturlapi(),
                        adDownloadInfoBean.getReporturl(),
                        adDownloadInfoBean.getGdturl(),
                        adDownloadInfoBean.getAdv_id(),
                        "3",
                        adDownloadInfoBean.getPgnum(),
                        adDownloadInfoBean.getIsclientreport(),
                        adDownloadInfoBean.getIsdownload(),
                        adDownloadInfoBean.getBookid(),
                        adDownloadInfoBean.getIsretreatad(),
                        adDownloadInfoBean.getPagetype(),
                        adDownloadInfoBean.getGg_id(),
                        status,adDownloadInfoBean.getGg_url());
            }
            ToastUtils.showLongToast("开始下载文件");
            // Set before download so a downLoad call in the meantime is refused; onLoading sets it
            // again on each progress tick.
            sIsDownloading = true;
            // Writes to a .tmp name beside the final path, so apkFile only exists after a download
            // finished and was renamed, and the exists check never picks up a partial file.
            utils.download(mDownloadUrl, savePath + ".tmp", true, true, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    System.out.println("下载成功!!!");
                    ToastUtils.showLongToast("文件下载完成");
                    File result = responseInfo.result;
                    // If the rename fails, result stays the .tmp file, and that is what gets
                    // installed and linked in the notification.
                    if (result.renameTo(apkFile)) {
                        result = apkFile;
                    }
                    sIsDownloading = false;
                    //下载完成
                    if (adDownloadInfoBean != null) {
                        String status = "2";
                        mAdPresenter.upDspDownLoadLog(adDownloadInfoBean.getReporturlapi(),
                                adDownloadInfoBean.getReporturl(),
                                adDownloadInfoBean.getGdturl(),
                                adDownloadInfoBean.getAdv_id(),
                                "4",
                                adDownloadInfoBean.getPgnum(),
                                adDownloadInfoBean.getIsclientreport(),
                                adDownloadInfoBean.getIsdownload(),
                                adDownloadInfoBean.getBookid(),
                                adDownloadInfoBean.getIsretreatad(),
                                adDownloadInfoBean.getPagetype(),
                                adDownloadInfoBean.getGg_id(),
                                status,adDownloadInfoBean.getGg_url());
                    }
                    // Moves the bar to 100 before the install starts; the flag 1 is not read by
                    // the handler.
                    sendMsg(1, 100);
                    toInstall(result, adDownloadInfoBean);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // 百分比
                    int i = total > 0 ? (int) (100 * current / total) : 0;
                    // 100 * current is computed in long before the cast, so it cannot overflow
                    // int, and a total of 0 gives 0; for example 512 of 2048 bytes gives 51200 /
                    // 2048 = 25.
                    sendMsg(0, i);
                    sIsDownloading = true;
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(AppUtil.getContext(), "下载失败", Toast.LENGTH_LONG).show();
                    // Clearing the flag lets the next downLoad call start again.
                    sIsDownloading = false;
                    error.printStackTrace();
                }
            });

        }
    }

    /**
     * flag goes into msg.what, which the handler ignores; only percent in arg1 is used.
     */
    private void sendMsg(int flag, int percent) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }


    /**
     * Turns the progress notification into a tap-to-install one: an ACTION_VIEW intent for the APK
     * MIME type is wrapped in a PendingIntent and posted again under id 0, and
     * FLAG_GRANT_READ_URI_PERMISSION lets the installer read the URI that AppInfoUtils.getFileUri
     * returns.
     */
    private void initS(File result) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(AppInfoUtils.getFileUri(AppUtil.getContext(), result),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pIntent = PendingIntent.getActivity(
                AppUtil.getContext(), 0, intent, 0);
        mNotification.contentIntent = pIntent;
        mNotificationManager.notify(0, mNotification);
    }

    /**
     * Download path: stores the file, makes the notification launch the installer, starts the
     * install, then sends the "6" report with status "4"; it must run after notificationInit
     * because initS uses the notification.
     */
    private void toInstall(File result, AdDownloadInfoBean adDownloadInfoBean) {
        this.result = result;
        initS(result);
        AppInfoUtils.installApk(AppUtil.getContext(), result.getPath());
        if (adDownloadInfoBean != null) {
            String status = "4";
            mAdPresenter.upDspDownLoadLog(adDownloadInfoBean.getReporturlapi(),
                    adDownloadInfoBean.getReporturl(),
                    adDownloadInfoBean.getGdturl(),
                    adDownloadInfoBean.getAdv_id(),
                    "6",
                    adDownloadInfoBean.getPgnum(),
                    adDownloadInfoBean.getIsclientreport(),
                    adDownloadInfoBean.getIsdownload(),
                    adDownloadInfoBean.getBookid(),
                    adDownloadInfoBean.getIsretreatad(),
                    adDownloadInfoBean.getPagetype(),
                    adDownloadInfoBean.getGg_id(),
                    status,adDownloadInfoBean.getGg_url());
        }
    }

    /**
     * Used when the APK is already on disk; same install and report as toInstall, but no
     * notification, since none was created on this path.
     */
    private void doInstall(File result, AdDownloadInfoBean adDownloadInfoBean) {
        AppInfoUtils.installApk(AppUtil.getContext(), result.getPath());
        if (adDownloadInfoBean != null) {
            String status = "4";
            mAdPresenter.upDspDownLoadLog(adDownloadInfoBean.getReporturlapi(),
                    adDownloadInfoBean.getReporturl(),
                    adDownloadInfoBean.getGdturl(),
                    adDownloadInfoBean.getAdv_id(),
                    "6",
                    adDownloadInfoBean.getPgnum(),
                    adDownloadInfoBean.getIsclientreport(),
                    adDownloadInfoBean.getIsdownload(),
                    adDownloadInfoBean.getBookid(),
                    adDownloadInfoBean.getIsretreatad(),
                    adDownloadInfoBean.getPagetype(),
                    adDownloadInfoBean.getGg_id(),
                    status,adDownloadInfoBean.getGg_url());
        }
    }


    /**
     * Creates the notification that update and initS later rewrite; every post in this class uses
     * id 0, so there is only one download notification.
     */
    private void notificationInit() {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(AppUtil.getContext());
        notification.setSmallIcon(R.drawable.small_logo_icon);
        notification.setAutoCancel(true);

        mNotificationManager = (NotificationManager) AppUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = notification.build();
        mNotification.tickerText = "开始下载";
        //FLAG_AUTO_CANCEL  点击和清理可以去掉
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        int layoutId = R.layout.normal_notitfication_content_view;
        if (NotificationColorUtils.isDarkNotificationTheme(AppUtil.getContext())) {
            layoutId = R.layout.dark_notitfication_content_view;
        }
        // Both layouts must provide content_view_text1, content_view_text2 and
        // content_view_progress, which update writes to.
        mNotification.contentView = new RemoteViews(AppUtil.getContext().getPackageName(), layoutId);
        mNotificationManager.notify(0, mNotification);
    }
}
