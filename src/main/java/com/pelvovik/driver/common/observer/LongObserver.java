/*
 * No-op Observer for Long streams; errors are ignored unless onError is overridden, and the
 * Disposable is not kept, so a subclass that cancels must also override onSubscribe.
 */
package com.pelvovik.driver.common.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a Long stream (such as Observable.timer) whose callbacks do nothing; subclasses
 * override the ones they need.
 */
public class LongObserver implements Observer<Long> {

	@Override
	public void onSubscribe(Disposable d) {
	}

	@Override
	public void onNext(Long value) {
	}

	@Override
	public void onError(Throwable e) {
	}

	@Override
	public void onComplete() {
	}
}
