// Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not served by Maven Central): the error handed to
// RequestCallBack.onFailure by HttpUtils.download (AdDownloadAppNotifyUtil).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
