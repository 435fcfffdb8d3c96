/*
 * Submits a support rating for a case and reports the outcome through two LiveData fields. The use
 * case runs on the io scheduler and its result is handled on the main thread. Success posts true
 * to one field, and failure posts the Throwable to the other. Every subscription goes into a
 * CompositeDisposable that is disposed when an observed lifecycle reaches ON_DESTROY.
 */
package selveno.raldalix.presentation.ui.rating

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.raldalix.usecases.GetCaseActivitiesUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class RateTechnicalSupportViewModel(private val rateTechnicalSupportUseCase: GetCaseActivitiesUseCase) : ViewModel(), LifecycleObserver {
    private val disposables = CompositeDisposable()
    var onTechnicalSupportRated = MutableLiveData<Boolean>()
    var onTechnicalSupportNotRated = MutableLiveData<Throwable>()

    companion object {
        private val TAG: String = RateTechnicalSupportViewModel::class.java.simpleName

    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // dispose() rather than clear() means later subscriptions added to this container are
        // disposed at once. A submitRating call after this delivers no result.
        disposables.dispose()
    }

    fun submitRating(rating:Int, salesforceCaseId:String, comment:String?) {
        // The rating (for example 4), the case id and an optional comment are passed through
        // unchanged. The comment may be null.
        rateTechnicalSupportUseCase.getCaseActivities(rating, salesforceCaseId, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onTechnicalSupportRated.postValue(true)
                }) { t: Throwable -> onTechnicalSupportNotRated.postValue(t) }
                .addTo(disposables)
    }
}
