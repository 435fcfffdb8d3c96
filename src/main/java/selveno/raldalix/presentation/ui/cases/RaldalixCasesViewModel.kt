/*
 * Loads cases for the user's accounts and region through GetCasesUseCase on the io scheduler. It
 * then publishes either the list to casesLiveData or the failure to errorLiveData on the main
 * thread. Every subscription sits in one CompositeDisposable, which is cleared when a result
 * arrives and when the view model is cleared.
 */
package selveno.raldalix.presentation.ui.cases

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.usecase.AccountListEmptyChecker
import app.usecase.AccountNumberListProvider
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.RegionCodeProvider
import app.raldalix.cases.RaldalixCase
import app.raldalix.usecases.GetCasesUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class RaldalixCasesViewModel(
    private val casesUseCase: GetCasesUseCase,
    private val isAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val accountNumberListUseCase: AccountNumberListProvider,
    private val regionCodeUseCase: RegionCodeProvider,
    private val isWebOnlyCustomerUseCase: AccountListEmptyChecker
) : ViewModel() {

    private val disposables = CompositeDisposable()

    val casesLiveData = MutableLiveData<List<RaldalixCase>>()
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * Read fresh from the use case on each access; nothing is cached here.
     */
    val isAuthenticated: Boolean
        get() = isAuthenticatedUseCase.value()

    val isWebOnlyCustomer: Boolean
        get() = isWebOnlyCustomerUseCase.value()

    fun loadCases(year: Int) {
        // Account numbers are joined into one string, e.g. ["A1", "B2"] becomes "A1,B2".
        val accountNumbers =
            accountNumberListUseCase.getAccountNumbers()
                .joinToString(separator = ",")
        val regionCode = regionCodeUseCase.getRegionCode()
        disposables.add(
            casesUseCase.getCases(accountNumbers, year, regionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ postCases(it) }) {
                    postError(it)
                }
        )
    }

    private fun postCases(it: List<RaldalixCase>) {
        // clear() disposes every subscription in the set, including any other load still running,
        // while keeping the set usable for the next loadCases call.
        disposables.clear()
        casesLiveData.postValue(it)
    }

    private fun postError(it: Throwable) {
        disposables.clear()
        errorLiveData.postValue(it)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
