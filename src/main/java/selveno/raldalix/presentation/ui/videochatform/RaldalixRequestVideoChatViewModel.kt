/*
 * Loads customer details for a video chat request form, looks up a unit's model number through a
 * warranty search, and submits the case. Each result or failure is posted to its own success or
 * error LiveData for observers to read. Rx work subscribes on the io scheduler and delivers on the
 * main thread, and every subscription joins one CompositeDisposable. While the view model observes
 * a lifecycle, ON_CREATE triggers loadCustomerInformation and ON_DESTROY triggers clear.
 */
package selveno.raldalix.presentation.ui.videochatform

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

import com.es.CEdev.utils.WarrantyUtils
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse
import com.selveno.domain.models.userInfo.CustomerProfile2

import app.api.response.WarrantySearchRepository
import app.controller.MissingFieldsException
import app.model.enums.SearchMode
import app.model.enums.SupplierCode
import app.usecase.AccountListEmptyChecker
import app.usecase.BranchInformationUseCase
import app.usecase.CustomerInfoProvider
import app.usecase.CustomerProfileUseCase
import app.usecase.PhoneNumberUseCase
import app.raldalix.cases.CaseCreated
import app.raldalix.usecases.CreateCaseUseCase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class RaldalixRequestVideoChatViewModel(
    private val getCustomerProfileUseCase: CustomerProfileUseCase,
    private val getUserPhoneNumberUseCase: PhoneNumberUseCase,
    private val getCustomerInfoDataUseCase: CustomerInfoProvider,
    private val getPreferredBranchDetailsUseCase: BranchInformationUseCase,
    private val searchRepository: WarrantySearchRepository,
    private val createCaseUseCase: CreateCaseUseCase,
    private val isUserAWebOnlyCustomerUseCase: AccountListEmptyChecker
) : ViewModel(), LifecycleObserver {

    private val disposables = CompositeDisposable()

    /**
     * Holds the last successfully created case and is set in the same step that posts it to
     * createCaseLiveData; it stays null until a creation succeeds.
     */
    var caseResult: CaseCreated? = null

    val customerInfoLiveData = MutableLiveData<CustomerProfile2>()
    val customerInfoErrorLiveData = MutableLiveData<Throwable>()
    val phoneNumberLiveData = MutableLiveData<String>()
    val phoneNumberErrorLiveData = MutableLiveData<Throwable>()
    val companyNameLiveData = MutableLiveData<String>()
    val companyNameErrorLiveData = MutableLiveData<Throwable>()
    val customerPhoneLiveData = MutableLiveData<String>()
    val createCaseErrorLiveData = MutableLiveData<Throwable>()
    val modelNumberListLiveData = MutableLiveData<List<String>>()
    val modelNumberErrorLiveData = MutableLiveData<Throwable>()
    val createCaseLiveData = MutableLiveData<CaseCreated>()

    private fun extractModelNumber(response: EntitlementResponse): String {
        return response.data.model
    }
    private fun postCustomerPhone(modelNumber: String) {
        customerPhoneLiveData.postValue(modelNumber)
    }

    /**
     * A MissingFieldsException with at least one field posts that field list to
     * modelNumberListLiveData; an exception with an empty list, or any other error, goes to
     * modelNumberErrorLiveData instead.
     */
    private fun handleModelNumberError(throwable: Throwable) {
        if (throwable is MissingFieldsException && throwable.fields.isNotEmpty()) {
            modelNumberListLiveData.postValue(throwable.fields)
        } else {
            modelNumberErrorLiveData.postValue(throwable)
        }
    }

    private fun handleCaseCreated(
        caseCreated: CaseCreated
    ) {
        caseResult = caseCreated
        createCaseLiveData.postValue(caseCreated)
    }

    private fun handleCaseError(throwable: Throwable) {
        createCaseErrorLiveData.postValue(throwable)
    }

    private fun getBrandName(): String {
        // The GM supplier uses the configured brand name, any other one "ICP Brands"
        val supplierCode =
            if ("GM" == SupplierCode.GM.name)
                WarrantyUtils.brandName
            else "ICP Brands"
        return supplierCode
    }

    private fun postCustomerInfo(customerInfo: CustomerProfile2) {
        customerInfoLiveData.postValue(customerInfo)
    }

    private fun postCustomerInfoError(throwable: Throwable) {
        customerInfoErrorLiveData.postValue(throwable)
    }

    /**
     * Example: serial "ABC123", isBranchInCali false and a null model give four entries:
     * manufacturer_id, serial_num "ABC123", include "claim_history" and search_type from
     * SearchMode.STANDARD. A blank model, a false flag and an empty last name each leave their key
     * out; loadModelNumber never passes a last name, so last_name never appears from there.
     */
    private fun buildEntitlementParams(
        unitSerialNumber: String,
        isBranchInCali: Boolean,
        modelNumber: String? = null,
        homeownerLastName: String = ""
    ): Map<String, String> {
        val params = mutableMapOf<String, String>()

        params["manufacturer_id"] = getBrandName()
        params["serial_num"] = unitSerialNumber
        params["include"] = "claim_history"

        val searchMode = SearchMode.STANDARD.toString()
        params["search_type"] = searchMode

        modelNumber?.let { model ->
            if (model.isNotBlank()) {
                params["model_num"] = model
            }
        }

        if (isBranchInCali) {
            // The flag is only ever written as the string "true", because this branch runs only
            // when the value is true.
            params["is_california_flag"] = isBranchInCali.toString()
        }

        if (homeownerLastName.isNotEmpty()) {
            params["last_name"] = homeownerLastName
        }

        return params
    }

    /**
     * Serial and model may be null and go to the use case unchanged. Each call starts its own
     * subscription, and success and failure feed createCaseLiveData and createCaseErrorLiveData
     * through the handlers above.
     */
    fun createCase(
        firstName: String,
        lastName: String,
        phoneNumber: String,
        serialNumber: String?,
        modelNumber: String?,
        caseDescription: String,
        companyName: String
    ) {
        val disposable = createCaseUseCase.createCase(
            caseDescription = caseDescription,
            firstName = firstName,
            lastName = lastName,
            companyName = companyName,
            serialNumberText = serialNumber,
            modelNumberText = modelNumber,
            phoneNumber = phoneNumber
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res -> handleCaseCreated(res)},
                { error -> handleCaseError(error)}
            )
        disposable.addTo(disposables)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // clear disposes every pending request but leaves the container usable, so later calls can
        // still add new subscriptions to it.
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun loadCustomerInformation() {
        // Get customer information
        val customerInformationDisposable = getCustomerProfileUseCase.getCustomerProfile()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { customerInfo ->
                    postCustomerInfo(customerInfo)
                },
                { error ->
                    postCustomerInfoError(error)
                })
        customerInformationDisposable.addTo(disposables)

        // Read synchronously, unlike the profile above. A blank or empty number posts a new
        // Throwable to the error LiveData instead of a value.
        val customerPhoneNumber = getUserPhoneNumberUseCase.value()
        if (customerPhoneNumber.isNotBlank()) {
            phoneNumberLiveData.postValue(customerPhoneNumber)
        } else {
            phoneNumberErrorLiveData.postValue(Throwable("Phone number is blank"))
        }
        // A null anywhere in this chain and a blank company name both produce the same error
        // message, so observers can't tell the two cases apart.
        val customerCompanyName =
            getCustomerInfoDataUseCase.getCustomerInfoData()?.account?.companyName
        customerCompanyName?.let { company ->
            if (company.isNotBlank()) {
                companyNameLiveData.postValue(company)
            } else {
                companyNameErrorLiveData.postValue(Throwable("No company stored on primary account"))
            }

        } ?: run {
            companyNameErrorLiveData.postValue(Throwable("No company stored on primary account"))
        }
    }

    /**
     * Returns the checker's current value synchronously, with no Rx or LiveData involved.
     */
    fun isWebOnlyCustomer(): Boolean = isUserAWebOnlyCustomerUseCase.value()

    fun loadModelNumber(unitSerialNumber: String, suggestedModelNumber: String? = null) {
        val branchPreferredDetails: DataBranchInformation? =
            getPreferredBranchDetailsUseCase.value()
        // The nullable String equals extension yields false when branch, address or state is null,
        // so a missing branch counts as outside California; "ca" matches because case is ignored.
        val isBranchCali =
            branchPreferredDetails?.address?.state.equals("CA", ignoreCase = true)

        val params = buildEntitlementParams(
            unitSerialNumber = unitSerialNumber,
            isBranchInCali = isBranchCali,
            modelNumber = suggestedModelNumber
        )

        // The map step comes after observeOn, so model extraction runs on the main thread. The
        // extracted model string is posted to customerPhoneLiveData through postCustomerPhone, and
        // failures go through handleModelNumberError.
        val disposable = searchRepository.searchWarranty(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { extractModelNumber(it) }
            .subscribe(
                { model -> postCustomerPhone(model) },
                { throwable -> handleModelNumberError(throwable) }
            )

        disposable.addTo(disposables)
    }

}
