/*
 * Rx subscriber for BaseInfo results: it ignores completion and errors and passes each emitted
 * item to the subclass's onSuccess.
 */
package com.cyralin.meihu.http;

import com.cyralin.meihu.bean.BaseInfo;

import rx.Subscriber;

public abstract class BaseSubscriber <T extends  BaseInfo> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);

    }

    public abstract void onSuccess(T t);

    protected boolean isDother(T t){
        return false;
    }
}
