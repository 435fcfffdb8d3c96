/*
 * Runs the logout Completable off the main thread and publishes the outcome through two LiveData
 * fields for the UI to observe. Success posts true to logoutSucceeded, and failure posts the
 * Throwable to logoutError. Subscriptions are kept in a CompositeDisposable that is cleared in
 * onCleared.
 */
package com.es.CEdev.framework

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.usecase.LogoutUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class AuthenticationViewModel(
    private val logUserOutSilentlyUseCase: LogoutUseCase
) : ViewModel(), LifecycleObserver {

    private val disposables = CompositeDisposable()

    var logoutSucceeded = MutableLiveData<Boolean>()
        private set
    var logoutError = MutableLiveData<Throwable>()
        private set

    private fun onLogoutSucceeded() {
        logoutSucceeded.postValue(true)
    }

    private fun onLogoutFailed(throwable: Throwable) {
        logoutError.postValue(throwable)
    }

    /**
     * Each call starts a new subscription. The work runs on the io scheduler, and results come
     * back on the main thread.
     */
    fun logOut() {
       disposables.add(
                logUserOutSilentlyUseCase.getLogoutCompletable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { onLogoutSucceeded() },
                        { onLogoutFailed(it) }
                    )
        )
    }

    /**
     * Clearing disposes any logout still running, so nothing is posted after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
