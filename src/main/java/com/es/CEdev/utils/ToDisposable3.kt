package com.es.CEdev.utils

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.disposables.Disposable as Rx2Disposable

/**
 * An RxJava 3 Disposable that disposes the RxJava 2 one it wraps.
 */
class ToDisposable3(private val disposable: Rx2Disposable) : Disposable {
    override fun dispose() = disposable.dispose()

    override fun isDisposed(): Boolean = disposable.isDisposed
}
