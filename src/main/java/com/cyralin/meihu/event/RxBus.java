/*
 * Routes app-wide events through one shared subject. post wraps a code and a payload in a private
 * Message and pushes it. toObservable gives a subscriber only the messages whose code matches and
 * whose payload is an instance of the requested class, cast to that class. Nothing is replayed, so
 * a subscriber sees only events posted after it subscribed.
 */
package com.cyralin.meihu.event;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post(code, 内容)，toObservable(code, 类型) 收到同 code、同类型的内容；code 见 RxCodeConstants
 */
public class RxBus {

    /**
     * A lazily created singleton; volatile lets the double-checked lock in getDefault publish the
     * fully built bus to other threads.
     */
    private static volatile RxBus sDefault;
    /**
     * PublishSubject is not meant for concurrent onNext calls, and the SerializedSubject wrapper
     * lets post be called from any thread.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(int code, Object object) {
        mBus.onNext(new Message(code, object));
    }

    public <T> Observable<T> toObservable(final int code, final Class<T> eventType) {
        return mBus.ofType(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        // A null payload fails isInstance, so posting null reaches no subscriber;
                        // a subclass payload does match a superclass type.
                        return message.code == code && eventType.isInstance(message.object);
                    }
                })
                .map(new Func1<Message, T>() {
                    @Override
                    public T call(Message message) {
                        // This cast cannot fail, because the filter above already checked
                        // isInstance.
                        return eventType.cast(message.object);
                    }
                });
    }

    private static class Message {
        final int code;
        final Object object;

        Message(int code, Object object) {
            this.code = code;
            this.object = object;
        }
    }
}
