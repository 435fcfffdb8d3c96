/*
 * Bridges an RxJava 2 Single into an RxJava 3 Single. Each RxJava 3 subscription subscribes to the
 * source once and forwards its success, error and disposable to the RxJava 3 emitter.
 */
package com.es.CEdev.utils

import io.reactivex.SingleObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.Single as Rx2Single
import io.reactivex.disposables.Disposable as Rx2Disposable

fun <T : Any> Rx2Single<T>.toSingle3(): Single<T> = Single.create { subscribeToEmitter(this, it) }

private fun <T : Any> subscribeToEmitter(observable: Rx2Single<T>, emitter: SingleEmitter<T>) {
    try {
        observable.subscribe(object : SingleObserver<T> {
            override fun onSuccess(value: T) = emitter.onSuccess(value)
            // The RxJava 2 disposable is wrapped by ToDisposable3 and given to the emitter, which
            // disposes it when the downstream cancels.
            override fun onSubscribe(disposable: Rx2Disposable) = emitter.setDisposable(ToDisposable3(disposable))
            override fun onError(error: Throwable) = emitter.onError(error)
        })
    } catch (e: InterruptedException) {
        // The disposal check keeps the error from being delivered to a subscriber that has already
        // cancelled.
        if (!emitter.isDisposed) emitter.onError(e)
    }
}
