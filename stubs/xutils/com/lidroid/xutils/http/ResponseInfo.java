// Stand-in for xUtils 2's ResponseInfo (not served by Maven Central): what a finished request hands to
// RequestCallBack.onSuccess; AdDownloadAppNotifyUtil reads result, the downloaded file.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
