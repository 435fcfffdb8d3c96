/*
 * Disposes a nullable Disposable only when it is non-null and not yet disposed, so repeated calls
 * do nothing.
 */
package com.es.CEdev.utils

import io.reactivex.rxjava3.disposables.Disposable

class Disposables {
    companion object {
        @JvmStatic
        fun disposeQuietly(disposable: Disposable?) {
            disposable?.apply {
                if (!isDisposed) {
                    dispose()
                }
            }
        }
    }
}
