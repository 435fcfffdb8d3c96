/*
 * Runs two independent background checks, whether the network is available and whether the user is
 * authenticated, each on an IO thread through the same SessionViewModel collaborator. Each check
 * has its own result and error LiveData, so observers of one never receive the other's outcome.
 * Both subscriptions share a CompositeDisposable that clear() disposes.
 */
package com.dalratro.presentation.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.api.response.SessionViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class UserSessionViewModel(
    private val context: Context?,
    private val userController: SessionViewModel
) : ViewModel() {
    private val disposables = CompositeDisposable()
    val sessionResult = MutableLiveData<Boolean>()
    val sessionError = MutableLiveData<Throwable>()
    val accessResult = MutableLiveData<Boolean>()
    val accessError = MutableLiveData<Throwable>()

    fun requestSessionCheck() {
        disposables.add(
            Single.fromCallable { checkSession() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> postSessionResult(result) },
                    { e -> postSessionError(e) }
                )
        )
    }

    fun clear() {
        // After dispose, later requestSessionCheck or requestAccessCheck calls are disposed as
        // soon as they are added and post nothing.
        disposables.dispose()
    }

    private fun checkSession(): Boolean {
        // context may be null here; it is passed through unchanged.
        return userController.isNetworkAvailable(context)
    }

    private fun postSessionResult(result: Boolean) {
        sessionResult.postValue(result)
    }

    private fun postSessionError(throwable: Throwable) {
        sessionError.postValue(throwable)
    }

    fun requestAccessCheck() {
        disposables.add(
            Single.fromCallable { checkUserAccess() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> postAccessResult(result) },
                    { e -> postAccessError(e) }
                )
        )
    }

    private fun checkUserAccess(): Boolean {
        // Wrapped in Single.fromCallable, so an exception from reading this property is posted to
        // accessError.
        return userController.isAuthenticatedUser
    }

    private fun postAccessResult(result: Boolean) {
        accessResult.postValue(result)
    }

    private fun postAccessError(throwable: Throwable) {
        accessError.postValue(throwable)
    }
}
