/*
 * Holds one support case's screen state: each call runs a use case on the IO scheduler and posts
 * its result or error to a LiveData the screen observes. submitComment reads the case number from
 * the last caseDetails result, so loadCaseDetails should have delivered first. All subscriptions
 * go into one CompositeDisposable that onCleared empties.
 */
package selveno.raldalix.presentation.ui.casedetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.raldalix.cases.CaseComment
import app.raldalix.cases.CaseDocument
import app.raldalix.cases.DocumentUploaded
import app.raldalix.cases.RaldalixCaseDetails
import app.raldalix.usecases.AddCaseCommentUseCase
import app.raldalix.usecases.GetCaseUseCase
import app.raldalix.usecases.UploadDocumentUseCase
import app.usecase.UserNameProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * One support case: its details, the comments added to it, and its documents opened in full.
 */
class RaldalixCaseDetailsViewModel(
    private val caseId: String,
    private val getCaseUseCase: GetCaseUseCase,
    private val addCaseCommentUseCase: AddCaseCommentUseCase,
    private val uploadDocumentUseCase: UploadDocumentUseCase,
    private val userNameProvider: UserNameProvider
) : ViewModel() {

    private val disposables = CompositeDisposable()

    val caseDetails = MutableLiveData<RaldalixCaseDetails>()
    val caseDetailsError = MutableLiveData<Throwable>()
    val comments = MutableLiveData<List<CaseComment>>()
    val commentError = MutableLiveData<Throwable>()
    val pdfDocument = MutableLiveData<DocumentUploaded>()
    val imageDocument = MutableLiveData<DocumentUploaded>()
    val documentError = MutableLiveData<Throwable>()

    /**
     * Filled in by the screen before submitComment, which sends it as it stands, empty included.
     */
    var additionalCommentText: String = ""

    /**
     * Read from the provider on each access, not cached.
     */
    val userName: String
        get() = userNameProvider.getFirstName()

    fun loadCaseDetails() {
        getCaseUseCase.getCase(caseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ caseDetails.postValue(it) }) { caseDetailsError.postValue(it) }
            .addTo(disposables)
    }

    /**
     * Adds the typed comment to the case, then reads the case again so the comments come back as
     * the server keeps them.
     */
    fun submitComment() {
        // Empty when no case details have arrived yet, and the comment is then sent with an empty
        // case number.
        val caseNumber = caseDetails.value?.caseNumber ?: ""
        // flatMap fetches the case again only after the comment is added. A failure in either step
        // goes to commentError, and only the comments are posted, with an absent list posted as an
        // empty one, leaving caseDetails as it was.
        addCaseCommentUseCase.addComment(
            caseId, additionalCommentText, caseNumber,
            userNameProvider.getFirstName(), userNameProvider.getLastName()
        )
            .flatMap { getCaseUseCase.getCase(caseId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ comments.postValue(it.comments ?: emptyList()) }) { commentError.postValue(it) }
            .addTo(disposables)
    }

    /**
     * A PDF goes to pdfDocument; any other file is shown as an image.
     */
    fun getFullDocument(caseDocument: CaseDocument) {
        // The check is an exact match on "pdf", so an objectType of "PDF" or null goes to
        // imageDocument.
        uploadDocumentUseCase.uploadDocument(caseDocument)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ document ->
                if (document.objectType == "pdf") pdfDocument.postValue(document) else imageDocument.postValue(document)
            }) { documentError.postValue(it) }
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposes every pending request so none posts after the ViewModel is gone; clear, unlike
        // dispose, leaves the container usable.
        disposables.clear()
    }
}
