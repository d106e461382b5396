/*
 * Base for every presenter. It holds the view, the context and one CompositeSubscription that
 * collects each request's subscriber, so release() can cancel all pending requests at once.
 * Subclasses wrap a subscriber in addSubscriber inline when they pass it to HYNetManager.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.BaseInfo;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.iView.IBaseView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class IBasePresenter<T extends IBaseView> {
    protected T mIView;
    protected Context mContext;
    protected CompositeSubscription mSubscribers;

    public IBasePresenter(T mIView, Context mContext) {
        this.mIView = mIView;
        this.mContext = mContext;
        mSubscribers = new CompositeSubscription();
    }

    /**
     * The view's setup is delegated to initView; the presenter adds nothing of its own.
     */
    public void init() {
        mIView.initView();
    }


    /**
     * Unsubscribing first stops pending callbacks before the view and context references are
     * cleared. Once unsubscribed, an RxJava CompositeSubscription unsubscribes any subscription
     * added later, so release() is meant to be the last call.
     */
    public void release() {
        if (mSubscribers != null && !mSubscribers.isUnsubscribed()) {
            mSubscribers.unsubscribe();
        }
        if (mIView != null) {
            mIView = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Returns the same subscriber it registered, so it can be written inline as a request
     * argument.
     */
    protected <E extends BaseInfo> BaseSubscriber<E> addSubscriber(BaseSubscriber<E> subscriber) {
        mSubscribers.add(subscriber);
        return subscriber;
    }

    /**
     * Overload for requests that return their Subscription, registered after the call rather than
     * wrapped around it.
     */
    protected void addSubscriber(Subscription subscription) {
        mSubscribers.add(subscription);
    }

}
