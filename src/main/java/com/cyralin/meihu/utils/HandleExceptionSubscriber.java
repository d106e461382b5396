/*
 * RxJava subscriber that ignores completion and prints errors, so subclasses implement only
 * onNext.
 */
package com.cyralin.meihu.utils;

import rx.Subscriber;

/**
 * 只需实现 onNext 的订阅者；错误只打印，不抛出
 */
public abstract class HandleExceptionSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
