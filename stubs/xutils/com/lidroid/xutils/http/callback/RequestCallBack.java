// Stand-in for xUtils 2's RequestCallBack (not served by Maven Central), implemented by AdDownloadAppNotifyUtil.
// HttpUtils calls it on the main thread: onLoading while bytes arrive, then onSuccess or onFailure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
