/*
 * Runs one task on the RxJava io scheduler and delivers its result to a listener on the Android
 * main thread. The returned Subscription lets the caller unsubscribe.
 */
package com.cyralin.meihu.utils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 后台执行任务，主线程回调结果
 */
public class RxUtil {

    public interface AsyncTaskListener<T, R> {
        /**
         * io线程执行
         */
        R doInBackground(T t);

        /**
         * 主线程执行
         */
        void onPostExecute(R r);
    }

    public static <T, R> Subscription rxRunTime(final T param, final AsyncTaskListener<T, R> listener) {
        return Observable.create(new Observable.OnSubscribe<R>() {
            @Override
            public void call(Subscriber<? super R> subscriber) {
                // doInBackground runs on an io thread; an exception thrown by it reaches onError
                // instead of onNext.
                subscriber.onNext(listener.doInBackground(param));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<R>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the listener still receives onPostExecute, with null. A task
                        // that returns null looks the same to the listener.
                        listener.onPostExecute(null);
                    }

                    @Override
                    public void onNext(R r) {
                        listener.onPostExecute(r);
                    }
                });
    }
}
