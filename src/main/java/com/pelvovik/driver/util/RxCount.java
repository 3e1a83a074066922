/*
 * Builds a countdown that emits one number per second and delivers it on the main thread.
 */
package com.pelvovik.driver.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxCount {
	public static Observable<Integer> countdown(int time) {
		if (time < 0)
			time = 0;

		// For time 3 the interval emits 0, 1, 2, 3, which map to 3, 2, 1, 0, and take(4) completes
		// after 0. A negative time is clamped to 0 and emits a single 0.
		final int countTime = time;
		return Observable.interval(0L, 1L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<Long, Integer>() {
					@Override
					public Integer apply(Long increaseTime) throws Exception {
						return countTime - increaseTime.intValue();
					}
				})
				.take(countTime+1);
	}
}
