package com.es.CEdev.utils

// Exposes an RxJava 2 Disposable as an RxJava 3 Disposable
class DisposableWrapper(private val disposable: io.reactivex.disposables.Disposable) : io.reactivex.rxjava3.disposables.Disposable {

    /**
     * Both members forward to the wrapped RxJava 2 disposable, so either side sees the same state.
     */
    override fun dispose() {
        disposable.dispose()
    }

    override fun isDisposed(): Boolean {
        return disposable.isDisposed
    }
}
