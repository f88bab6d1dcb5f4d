/*
 * Single shared event bus: every post goes into one serialized PublishSubject, and toObservable
 * narrows that stream by class, so a subscriber sees only events posted after it subscribes.
 */
package com.example.zongbu_small.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 基于 RxJava 1 的事件总线：post 发出的事件交给此刻已订阅该类型的观察者（在发出的线程上）。
 */
public class RxBus {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed bus to
     * other threads.
     */
    private static volatile RxBus instance;

    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** 只接收 eventType 类型（含子类）的事件。 */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
