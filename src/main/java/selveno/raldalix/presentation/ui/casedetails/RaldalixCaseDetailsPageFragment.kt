/*
 * Shows one support case and lets the user act on it: view the case's fields, documents, comment,
 * SMS and activity history, add a comment, upload images and rate support. The case ID comes from
 * the host activity's intent and is passed into the view model. Each onResume shows the loader and
 * asks the view model to reload. Its LiveData outputs drive the bind methods, and every observer
 * hides the loader again. Tapping a document requests its full content, which comes back as either
 * a PDF to open or an image to show in a full-screen popup. Rx subscriptions are gathered in one
 * CompositeDisposable, which is cleared when the view is destroyed.
 */
package selveno.raldalix.presentation.ui.casedetails

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.ImageLoader
import com.es.CEdev.utils.IntentLauncher
import com.es.CEdev.utils.analytics.Analytics
import common.ui.core.databinding.PopupExpandedImageBinding
import app.controller.LoadingIndicator
import com.afollestad.materialdialogs.MaterialDialog
import app.raldalix.cases.ActivityHistoryItem
import app.raldalix.cases.CaseComment
import app.raldalix.cases.DocumentUploaded
import app.raldalix.cases.SmsHistoryItem
import app.raldalix.cases.RaldalixCaseDetails
import feature.wingman.ui.R
import feature.wingman.ui.databinding.FragmentRaldalixCaseDetailsPageBinding
import app.form.validation.applyCharacterLimit
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.kotlin.addTo
import org.koin.core.parameter.parametersOf
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import selveno.raldalix.presentation.ui.addimages.UploadImagesActivity
import selveno.raldalix.presentation.ui.casedetails.adapters.ActivityHistoryAdapter
import selveno.raldalix.presentation.ui.casedetails.adapters.CommentAdapter
import selveno.raldalix.presentation.ui.casedetails.adapters.DocumentAdapter
import selveno.raldalix.presentation.ui.casedetails.adapters.SmsAdapter
import selveno.raldalix.presentation.ui.rating.RateTechnicalSupportActivity

/**
 * Fragment for the case details page. Its view state is rebuilt from scratch each time a fresh
 * case details value arrives, so the bind methods reset visibility before showing anything.
 */
class RaldalixCaseDetailsPageFragment : BaseFragment() {

    private var _binding: FragmentRaldalixCaseDetailsPageBinding? = null
    /**
     * Throws if read outside the window between onCreateView and onDestroyView, so callbacks that
     * can outlive the view must not touch it.
     */
    private val binding get() = _binding!!

    private var _popBinding : PopupExpandedImageBinding? = null
    /**
     * Only valid after showImagePopup has inflated a popup; each new popup replaces the previous
     * binding.
     */
    private val popBinding get() = _popBinding!!

    override fun getLayoutId() = R.layout.fragment_raldalix_case_details_page

    companion object Factory {
        private val TAG = RaldalixCaseDetailsPageFragment::class.java.simpleName
        fun create(): RaldalixCaseDetailsPageFragment {

            return RaldalixCaseDetailsPageFragment()
        }
    }

    /**
     * Rating shown when the case carries no star rating.
     */
    private var defaultRating = 0f

    /**
     * The case ID is read from the host activity's intent extra, so this fragment relies on being
     * hosted by an activity started with that key.
     */
    private val viewModel: RaldalixCaseDetailsViewModel by viewModel { parametersOf(requireActivity().intent.getStringExtra(RaldalixCaseDetailsPageActivity.KEY_CASE_ID)) }

    private val loader: LoadingIndicator by inject()
    private val imageViewer: ImageLoader by inject()

    /**
     * Holds the document tap subscription and the current comment text subscription; cleared in
     * onDestroyView so no callback reaches a released binding.
     */
    private val disposables: io.reactivex.rxjava3.disposables.CompositeDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()

    /**
     * Remembers the comment text subscription so bindDetails can drop the old one before adding a
     * new one on each reload.
     */
    private var commentTextDisposable: io.reactivex.rxjava3.disposables.Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentRaldalixCaseDetailsPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Releases both bindings and disposes every subscription together, because those subscriptions
     * write to views through the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _popBinding = null
        disposables.clear()
    }

    /**
     * Reloading here also refreshes the page after returning from the rating or image upload
     * screens that this fragment starts.
     */
    override fun onResume() {
        super.onResume()
        loader.show(activity)
        viewModel.loadCaseDetails()
        Analytics.trackScreen("Raldalix Details")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()

        val inflater = LayoutInflater.from(activity)

        val documentAdapter = setupDocumentList(activity)
        val commentAdapter = setupCommentHistory(activity)
        val smsHistoryAdapter = setupSmsHistory(activity)
        val activityHistoryAdapter = setupActivityHistory()

        // The page's foreground is used as a dim overlay for the image popup. It starts fully
        // transparent and is raised only while the popup is open.
        binding.raldalixDetailsPage.foreground.alpha = 0

        binding.raldalixDetailsPageSwipeRefreshLayout.setOnRefreshListener {
            // The built-in refresh spinner is stopped at once and the shared loading indicator is
            // shown instead, so the user sees the same progress display as on the first load.
            binding.raldalixDetailsPageSwipeRefreshLayout.isRefreshing = false
            loader.show(activity)
            viewModel.loadCaseDetails()
        }

        // Every successful load rebinds all sections. This includes the comment list, which the
        // comments LiveData can also update on its own.
        viewModel.caseDetails.observe(viewLifecycleOwner) {
            loader.hide(activity)
            bindDetails(it, activity)
            bindDocuments(it, documentAdapter)
            bindComments(it.comments, commentAdapter)
            bindSmsHistory(it.smsList, smsHistoryAdapter)
            bindActivityHistory(it.activityHistories, activityHistoryAdapter)
        }
        // Fires after a comment is submitted. Clearing the field also makes the text-change
        // subscription reset the stored comment text to empty and clear the helper text.
        viewModel.comments.observe(viewLifecycleOwner) {
            loader.hide(activity)
            binding.raldalixDetailsPageCommentEditText.setText("")
            bindComments(it, commentAdapter)
        }
        viewModel.caseDetailsError.observe(viewLifecycleOwner) {
            loader.hide(activity)
            // The case could not be loaded, so the dialog closes the screen
            val dialog = MaterialDialog(activity).message(R.string.raldalix_details_page_error_message)
                .positiveButton(null, null) { activity.finish() }
                .cornerRadius(null, R.dimen.dialog_corner_radius)
            // Dismissing the dialog in any way, not just by the button, also closes the screen, so
            // the user is never left on a page with no data.
            dialog.onDismiss { activity.finish() }
            dialog.show()
        }
        viewModel.commentError.observe(viewLifecycleOwner) {
            loader.hide(activity)
            showErrorDialog(activity)
        }

        viewModel.pdfDocument.observe(viewLifecycleOwner) {
            loader.hide(activity)
            saveDocument(it)
        }
        viewModel.imageDocument.observe(viewLifecycleOwner) {
            loader.hide(activity)
            // decodeStream returns null when the bytes are not a decodable image; that case falls
            // through to the generic error dialog instead of an empty popup.
            val imageBitmap: Bitmap? = BitmapFactory.decodeStream(it.inputStream)
            if (imageBitmap == null) {
                showErrorDialog(activity)
            } else {
                showImagePopup(activity, inflater, imageBitmap)
            }
        }

        viewModel.documentError.observe(viewLifecycleOwner){
            loader.hide()
            showErrorDialog(activity)
        }

        // A tap on a document only starts the request. The result comes back through pdfDocument,
        // imageDocument or documentError, and each of those hides the loader.
        val disposable = documentAdapter.getDocumentSelectedSubject().subscribe(
            { document ->
                loader.show(activity)
                viewModel.getFullDocument(document)
            }
        )


        disposable.addTo(disposables)

    }

    /**
     * Reads the whole stream into memory before handing it off. With a fileName of "report", the
     * launcher receives "report" and "report.pdf" as its two name arguments.
     */
    private fun saveDocument(fullDocumentModel: DocumentUploaded) {
        val contents: ByteArray = fullDocumentModel.inputStream.readBytes()
        IntentLauncher.openPdfFromBytes(context, contents, fullDocumentModel.fileName,
            "${fullDocumentModel.fileName}.pdf", false)
    }

    private fun setupActivityHistory(): ActivityHistoryAdapter {
        // Activity history is shown as a plain vertical list.
        val recyclerView = binding.raldalixDetailsPageActivityHistoryRecyclerView
        val adapter = ActivityHistoryAdapter()

        recyclerView.layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        recyclerView.adapter = adapter

        return adapter
    }

    private fun setupCommentHistory(activity: FragmentActivity): CommentAdapter {
        val recyclerView = binding.raldalixDetailsPageCommentHistoryRecyclerView
        val adapter = CommentAdapter()

        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * A horizontal grid with a span count of 1 lays the documents out as a single row that scrolls
     * sideways.
     */
    private fun setupDocumentList(activity: FragmentActivity): DocumentAdapter {
        val recyclerView = binding.raldalixDetailsPageImageRecyclerView
        val adapter = DocumentAdapter()

        val layoutManager = GridLayoutManager(
            activity,
            1,
            GridLayoutManager.HORIZONTAL,
            false
        )

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    private fun setupSmsHistory(activity: FragmentActivity): SmsAdapter {
        val recyclerView = binding.raldalixDetailsPageSmsHistoryRecyclerView
        val adapter = SmsAdapter()

        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        return adapter
    }


    /**
     * Dims the page, then shows the image in a full-screen popup. The dismiss listener puts the
     * overlay back to transparent, whether the popup is closed by the close button or by the back
     * key.
     */
    private fun showImagePopup(activity: FragmentActivity, inflater: LayoutInflater, imageBitmap: Bitmap) {
        var detailsPage = binding.raldalixDetailsPage
        detailsPage.foreground.alpha= 120
        // A new popup binding is inflated on every call, so popBinding always refers to the most
        // recent popup.
        _popBinding = PopupExpandedImageBinding.inflate(inflater, null, false)
        val popupLayout = popBinding.root

        val popupWindow = PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.setOnDismissListener { detailsPage.foreground.alpha = 0 }
        popBinding.ivCloseContainer.setOnClickListener { popupWindow.dismiss() }
        val imageView = popBinding.ivExpandedImage
        imageViewer.loadBitmap(activity,imageBitmap,imageView)

        // A focusable popup receives the back key, and with outside touches off, the image can
        // only be closed by the close button or by back.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false

        // Show the popup window
        popupWindow.showAtLocation(detailsPage, Gravity.CENTER, 0, 0)
        Analytics.trackScreen("Raldalix Image Viewed")
    }
    /**
     * Shared error dialog for failed comment submission and document loading; its button only
     * closes the dialog and leaves the screen open.
     */
    private fun showErrorDialog(activity: FragmentActivity) {
        MaterialDialog(activity)
            .message(R.string.raldalix_details_page_error_message)
            .positiveButton(null, null) { dialog ->
                dialog.dismiss()
            }
            .cornerRadius(null, R.dimen.dialog_corner_radius)
            .show()
    }
    /**
     * Collapses the section and hides its count on every bind. The count is shown, and the header
     * made to toggle the list, only when there is at least one entry.
     */
    private fun bindActivityHistory(
        activityHistories: List<ActivityHistoryItem>?,
        activityHistoryAdapter: ActivityHistoryAdapter
    ) {
        // Resetting first means a reload always starts collapsed, with the chevron pointing down
        // to match.
        binding.raldalixDetailsPageActivityHistoryContainer.visibility = View.GONE
        binding.raldalixDetailsPageActivityHistoryCount.visibility = View.GONE
        binding.raldalixDetailsPageActivityTitleChevron.setImageResource(R.drawable.ic_chevron_down)

        if (!activityHistories.isNullOrEmpty()) {
            activityHistoryAdapter.submitList(activityHistories)

            binding.raldalixDetailsPageActivityHistoryCount.text = activityHistories.size.toString()
            binding.raldalixDetailsPageActivityHistoryCount.visibility = View.VISIBLE

            bindExpandToggle(
                binding.raldalixDetailsPageActivityHistoryTitle,
                binding.raldalixDetailsPageActivityHistoryContainer,
                binding.raldalixDetailsPageActivityTitleChevron
            )
        }
    }

    /**
     * Fills the call schedule text and shows its title and date. Only called when the case has a
     * scheduled call.
     */
    private fun bindCallSchedule(activity : FragmentActivity, raldalixCaseDetails: RaldalixCaseDetails) {

        // Picks between two format strings: one that takes the user's name and the date, and one
        // that takes the date alone when the name is blank.
        if (viewModel.userName.isNotBlank()) {
            val scheduledMessage = activity.getString(R.string.raldalix_details_page_call_schedule_date_string)
            binding.raldalixDetailsPageCallScheduleDate.text =
                String.format(scheduledMessage, viewModel.userName, raldalixCaseDetails.callScheduledDate)
        } else {
            val scheduledMessage = activity.getString(R.string.raldalix_details_page_call_schedule_date_string_no_name)
            binding.raldalixDetailsPageCallScheduleDate.text = String.format(scheduledMessage, raldalixCaseDetails.callScheduledDate)
        }

        // The description and its title are only made visible here. bindDetails hides them when no
        // call is scheduled.
        if (!raldalixCaseDetails.callDescription.isNullOrBlank()) {
            binding.raldalixDetailsPageCallDescription.text = raldalixCaseDetails.callDescription
            binding.raldalixDetailsPageCallDescription.visibility = View.VISIBLE
            binding.raldalixDetailsPageCallDescriptionTitle.visibility = View.VISIBLE
        }

        binding.raldalixDetailsPageCallScheduleTitle.visibility = View.VISIBLE
        binding.raldalixDetailsPageCallScheduleDate.visibility = View.VISIBLE
    }

    /**
     * Same reset-then-show pattern as the other history sections, with the count set to the number
     * of comments.
     */
    private fun bindComments(comments: List<CaseComment>?, commentAdapter: CommentAdapter) {
        binding.raldalixDetailsPageCommentHistoryContainer.visibility = View.GONE
        binding.raldalixDetailsPageCommentHistoryCount.visibility = View.GONE
        binding.raldalixDetailsPageCommentHistoryChevron.setImageResource(R.drawable.ic_chevron_down)

        if (!comments.isNullOrEmpty()) {
            commentAdapter.submitList(comments)

            binding.raldalixDetailsPageCommentHistoryCount.text = comments.size.toString()
            binding.raldalixDetailsPageCommentHistoryCount.visibility = View.VISIBLE

            bindExpandToggle(
                binding.raldalixDetailsPageCommentHistoryTitle,
                binding.raldalixDetailsPageCommentHistoryContainer,
                binding.raldalixDetailsPageCommentHistoryChevron
            )
        }
    }

    /**
     * The document row is hidden entirely when the case has no documents, and is not left as an
     * empty strip.
     */
    private fun bindDocuments(raldalixCaseDetails : RaldalixCaseDetails, documentAdapter: DocumentAdapter ) {
        if (!raldalixCaseDetails.documents.isNullOrEmpty()) {
            documentAdapter.submitList(raldalixCaseDetails.documents)
            binding.raldalixDetailsPageImageRecyclerView.visibility = View.VISIBLE
        } else {
            binding.raldalixDetailsPageImageRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Serial and model number each show with their title only when non-blank. Each pair is hidden
     * or shown together so a title never appears without its value.
     */
    private fun bindContactFields(raldalixCaseDetails: RaldalixCaseDetails) {
        if(raldalixCaseDetails.serialNumber.isNullOrBlank()){
            binding.raldalixDetailsPageSerialNumber.visibility=View.GONE
            binding.raldalixDetailsPageSerialNumberTitle.visibility=View.GONE
        }else{
            binding.raldalixDetailsPageSerialNumber.text=raldalixCaseDetails.serialNumber
            binding.raldalixDetailsPageSerialNumber.visibility=View.VISIBLE
            binding.raldalixDetailsPageSerialNumberTitle.visibility=View.VISIBLE
        }
        if(raldalixCaseDetails.modelNumber.isNullOrBlank()){
            binding.raldalixDetailsPageModelNumberTitle.visibility=View.GONE
            binding.raldalixDetailsPageModelNumber.visibility=View.GONE
        }else{
            binding.raldalixDetailsPageModelNumber.text=raldalixCaseDetails.modelNumber
            binding.raldalixDetailsPageModelNumberTitle.visibility = View.VISIBLE
            binding.raldalixDetailsPageModelNumber.visibility = View.VISIBLE
        }
    }

    /**
     * Same reset-then-show pattern as the comment and activity sections, applied to the SMS list.
     */
    private fun bindSmsHistory(smsList: List<SmsHistoryItem>?, smsHistoryAdapter: SmsAdapter) {
        binding.raldalixDetailsPageSmsHistoryContainer.visibility = View.GONE
        binding.raldalixDetailsPageSmsHistoryCount.visibility = View.GONE
        binding.raldalixDetailsPageSmsTitleChevron.setImageResource(R.drawable.ic_chevron_down)

        if (!smsList.isNullOrEmpty()) {
            smsHistoryAdapter.submitList(smsList)

            binding.raldalixDetailsPageSmsHistoryCount.text = smsList.size.toString()
            binding.raldalixDetailsPageSmsHistoryCount.visibility = View.VISIBLE

            bindExpandToggle(
                binding.raldalixDetailsPageSmsHistoryTitle,
                binding.raldalixDetailsPageSmsHistoryContainer,
                binding.raldalixDetailsPageSmsTitleChevron
            )

        }
    }

    /**
     * Called on every case details emission. It rebinds the text fields and replaces the click
     * listeners so they capture the latest case, including its caseId.
     */
    private fun bindDetails(raldalixCaseDetails: RaldalixCaseDetails, activity: FragmentActivity) {
        binding.raldalixDetailsPageDescription.text=raldalixCaseDetails.description
        binding.raldalixDetailsPageDescriptionToggle.setOnClickListener {
            // Toggles between a three-line preview and full text. If maxLines is 3, it becomes
            // Int.MAX_VALUE with no ellipsis; any other value collapses back to 3 lines with an
            // ellipsis at the end.
            when(binding.raldalixDetailsPageDescription.maxLines){
                3->{
                    binding.raldalixDetailsPageDescription.maxLines=Int.MAX_VALUE
                    binding.raldalixDetailsPageDescription.ellipsize=null
                }else->{
                binding.raldalixDetailsPageDescription.maxLines=3
                binding.raldalixDetailsPageDescription.ellipsize=TextUtils.TruncateAt.END
            }
            }
        }
        bindContactFields(raldalixCaseDetails)
        // A null status falls back to a not-available string resource.
        binding.raldalixDetailsPageStatus.text = raldalixCaseDetails.status ?: activity.getText(R.string.raldalix_details_page_status_not_available)
        binding.raldalixDetailsPageRatingBar.rating = raldalixCaseDetails.starRating ?: defaultRating

        binding.raldalixDetailsPageRateButton.setOnClickListener {
            startActivity(
                RateTechnicalSupportActivity.createIntent(
                    activity,
                    raldalixCaseDetails.caseId
                )
            )
        }

        // If the response contains a schedule call, show all relevant information
        if (raldalixCaseDetails.hasCallScheduledDate) {
            bindCallSchedule(activity, raldalixCaseDetails)
        } else {
            binding.raldalixDetailsPageCallScheduleTitle.visibility = View.GONE
            binding.raldalixDetailsPageCallScheduleDate.visibility = View.GONE
            binding.raldalixDetailsPageCallDescriptionTitle.visibility = View.GONE
            binding.raldalixDetailsPageCallDescription.visibility = View.GONE
        }

        // Mirrors the field's text into the view model, which is what submitComment later sends.
        // The limits passed in are 10 and 500, the first matching the minimum length the submit
        // button checks.
        val disposable = binding.raldalixDetailsPageCommentEditText.textChanges()
            .map { it.toString() }
            .subscribe { comment ->
                viewModel.additionalCommentText = comment

                if (comment.isNotBlank()) {
                    applyCharacterLimit(
                        activity,
                        binding.raldalixDetailsPageCommentTextInputLayout,
                        10,
                        500
                    )
                } else {
                    binding.raldalixDetailsPageCommentTextInputLayout.helperText = ""
                }
            }

        // Removing the old subscription from the CompositeDisposable also disposes it, so repeated
        // loads never leave more than one listener writing the comment text.
        commentTextDisposable?.let { disposables.remove(it) }
        commentTextDisposable = disposable
        disposable.addTo(disposables)

        binding.raldalixDetailsPageAddImagesButton.setOnClickListener {
            val intent = UploadImagesActivity.createIntent(activity, raldalixCaseDetails.caseId)
            startActivity(intent)
        }

        binding.raldalixDetailsPageSubmitCommentButton.setOnClickListener {
            // The check reads the stored text and not the field. For example, a 9-character
            // comment shows the too-short dialog, while a 10-character one shows the loader and
            // submits.
            if (viewModel.additionalCommentText.length < 10) {
                val errorDialog = MaterialDialog(activity)
                    .message(R.string.raldalix_details_page_comment_too_short)
                    .positiveButton(null, null) { dialog ->
                        dialog.dismiss()
                    }
                    .cornerRadius(null, R.dimen.dialog_corner_radius)
                errorDialog.show()
            } else {
                loader.show(activity)
                viewModel.submitComment()
            }
        }
    }

    /**
     * Makes a header toggle its content's visibility, with the chevron pointing up while the
     * content is open and down while it is closed. The current visibility, not a stored flag,
     * decides which way each tap goes.
     */
    private fun bindExpandToggle(
        viewToSetOnclick: View,
        viewToShowContent: View,
        collapseImage: AppCompatImageView
    ) {
        viewToSetOnclick.setOnClickListener {
            if (viewToShowContent.visibility == View.VISIBLE) {
                collapseImage.setImageResource(R.drawable.ic_chevron_down)
                viewToShowContent.visibility = View.GONE
            } else {
                collapseImage.setImageResource(R.drawable.ic_chevron_up)
                viewToShowContent.visibility = View.VISIBLE
            }
        }
    }

}
