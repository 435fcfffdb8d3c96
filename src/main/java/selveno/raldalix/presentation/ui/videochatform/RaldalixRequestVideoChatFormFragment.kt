/*
 * Shows a form for requesting a video chat: the view model fills in the customer's name, phone and
 * company through LiveData, and the user adds a model number, a description and terms consent
 * before submitting. The model number can be typed or scanned. When the field loses focus, a
 * lookup runs, and its list of candidates opens a picker whose choice triggers a second lookup.
 * Submitting validates every field in order and then calls createCase. The case result opens a
 * success dialog, from which the user can go on to upload images. Each request shows a shared
 * loading indicator, and each result or error observer hides it again.
 */
package selveno.raldalix.presentation.ui.videochatform

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.showRetryDialog
import com.es.CEdev.utils.ImageLoader
import com.es.CEdev.utils.formatPhoneNumber
import com.es.CEdev.utils.PreferencesStore
import com.es.CEdev.utils.RequiredFieldFormatter
import com.es.CEdev.utils.WarrantyUtils
import com.es.CEdev.utils.analytics.Analytics
import com.google.android.material.textfield.TextInputLayout
import app.config2.AppConfig
import app.model.enums.SearchMode
import app.manufacturer.ManufacturerSelection
import app.ui.nav.NavigationActions
import app.push.Logger
import app.controller.BarcodeRulesManager
import app.controller.FlashlightService
import app.controller.LoadingIndicator
import com.selveno.domain.models.userInfo.CustomerProfile2
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent
import app.raldalix.cases.CaseCreated
import selveno.raldalix.presentation.R
import selveno.raldalix.presentation.databinding.RaldalixRequestVideoChatFormBinding
import selveno.raldalix.presentation.ui.addimages.UploadImagesActivity
import app.form.validation.applyCharacterLimit
import com.es.CEdev.R as CoreR

class RaldalixRequestVideoChatFormFragment : BaseFragment() {
  companion object {
    /**
     * Used as the log tag when the upload screen cannot be opened.
     */
    private val TAG: String = RaldalixRequestVideoChatFormFragment::class.java.simpleName

    /**
     * Takes no arguments; all form data comes from the view model and the injected services.
     */
    fun create() = RaldalixRequestVideoChatFormFragment()
  }

  /**
   * Assigned in onCreateView; the view getters below and every setup method depend on it, so none
   * may run before the view exists.
   */
  private lateinit var binding: RaldalixRequestVideoChatFormBinding
  /**
   * Registered as a lifecycle observer in onCreate, before any view exists.
   */
  private val viewModel: RaldalixRequestVideoChatViewModel by viewModel()
  private var rootView: View? = null
  private val flashlightService: FlashlightService by inject()
  /**
   * True only between launching the scanner and the next onResume, so that onPause leaves the
   * flashlight on while the scanner is open.
   */
  private var scanStarted = false
  /**
   * Flipped only by onFlashlightClick, and passed to the flashlight helper in onPause so it knows
   * whether there is anything to turn off.
   */
  private var flashOn = false
  private val preferencesStore by inject<PreferencesStore>()
  /**
   * Length of the last formatted barcode; the model number watcher compares it with the current
   * text to decide whether barcode mode still holds.
   */
  private var barcodeLength: Int = 0
  private var manufacturerSelection: ManufacturerSelection? = null
  private val logger by inject<Logger>()
  private val loadingIndicator by inject<LoadingIndicator>()
  /**
   * Becomes BARCODE only after a successful scan result, and falls back to STANDARD as soon as an
   * edit changes the text length.
   */
  private var searchMode = SearchMode.STANDARD

  private val scanButton get() = binding.ibEntitlementBarcodeReader
  private val cleanTextButton: ImageButton get() = binding.ibEntitlementCleanText
  /**
   * Nullable because TextInputLayout.editText is nullable, so every use goes through a safe call.
   */
  private val modelNumberInput: EditText? get() = binding.tilModelNumber.editText
  private val flashlightButton: ImageButton get() = binding.ibEntitlementFlashlight

  override fun getLayoutResId() = R.layout.raldalix_request_video_chat_form

  /**
   * Started with request code 4; any result comes back through onActivityResult. Does nothing if
   * the fragment is detached.
   */
  private fun launchBarcodeScanner() {
    context?.let {
      startActivityForResult(KoinJavaComponent.get<NavigationActions>(NavigationActions::class.java).intentToLogout(it), 4)
    }
  }

  private fun openTermsPage() {
    context?.let {
      AppUtils.openUrl(it, AppConfig.raldalixTermsUrl, RaldalixRequestVideoChatFormFragment::class.java.simpleName)
    }
  }

  /**
   * If the view model has no case result, the scenario is logged with the crash flag set and the
   * activity is finished rather than opening the upload screen without a case id.
   */
  private fun openUploadImages() {
    context?.let {
      val caseCreatedData = viewModel.caseResult

      if (caseCreatedData == null) {
        logger.logLevelWithCrash(Logger.ERROR_LEVEL,
            TAG, "Unexpected scenario: can't launch UploadImagesActivity because the latest successful create case model is null",
            true)

        activity?.finish()
      } else {
        val intent = UploadImagesActivity.createIntent(it, caseCreatedData.caseId)
        startActivity(intent)
      }
    }
  }

  /**
   * Runs for RESULT_OK only. A missing extra or a null formatted barcode both become an empty
   * string.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
      val barcodeScannerResult = data?.getStringExtra("text_result") ?: ""
      val formattedBarcode = KoinJavaComponent.get<BarcodeRulesManager>(BarcodeRulesManager::class.java).formatBarcode(barcodeScannerResult) ?: ""
      modelNumberInput?.requestFocus()
      // searchMode and barcodeLength are set before setText so that the watcher fired by setText
      // sees an equal length and keeps BARCODE mode. For example, after scanning "AB12345" (length
      // 7) the watcher keeps BARCODE, but typing one more character (length 8) switches it to
      // STANDARD.
      searchMode = SearchMode.BARCODE
      barcodeLength = formattedBarcode.length
      modelNumberInput?.setText(formattedBarcode)
      // Moving focus away from the model number field fires its focus-lost listener, which starts
      // the model number lookup for the scanned text.
      binding.tilCustomerPhone.editText?.requestFocus()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    lifecycle.addObserver(viewModel)

    // Web-only customers get a dialog whose only button finishes the activity, so the form cannot
    // be used.
    if (viewModel.isWebOnlyCustomer()) {
      showSessionExpiredDialog()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = RaldalixRequestVideoChatFormBinding.inflate(inflater, container, false)
    rootView = binding.root
    // The non-null assertion cannot fail here because rootView was assigned on the line above.
    return rootView!!
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Listeners and hints are set up before the observers are attached, so data that arrives right
    // away lands in fully prepared fields.
    setupViews()

    // Observers
    viewModel.customerInfoLiveData.observe(viewLifecycleOwner, Observer(::onUserInfoLoaded))
    viewModel.phoneNumberLiveData.observe(viewLifecycleOwner, Observer(::onPhoneNumberLoaded))
    viewModel.companyNameLiveData.observe(viewLifecycleOwner, Observer(::onBrandLoaded))
    viewModel.customerPhoneLiveData.observe(viewLifecycleOwner, Observer(::onCustomerPhoneLoaded))
    viewModel.modelNumberListLiveData.observe(viewLifecycleOwner, Observer(::onModelNumberListLoaded))
    viewModel.modelNumberErrorLiveData.observe(viewLifecycleOwner, Observer(::onModelNumberError))
    viewModel.createCaseLiveData.observe(viewLifecycleOwner, Observer(::onCaseCreated))
    viewModel.createCaseErrorLiveData.observe(viewLifecycleOwner, Observer(::onCreateCaseError))
  }

  /**
   * Reapplies the flash state the service holds. scanStarted is cleared because a return from the
   * scanner also passes through here.
   */
  override fun onResume() {
    super.onResume()
    flashlightService.setFlash(activity, flashlightService.isFlashOn)
    scanStarted = false
    Analytics.trackScreen("Raldalix Request")
  }

  override fun onPause() {
    super.onPause()
    // Turns the flashlight off when leaving for anything other than the scanner.
    if (!scanStarted) WarrantyUtils.turnOffFlashlight(activity as Activity, flashOn, flashlightButton)
  }

  private fun onUserInfoLoaded(customerProfile: CustomerProfile2) {
    binding.tilFirstName.editText?.setText(customerProfile.firstName)
    binding.tilLastName.editText?.setText(customerProfile.lastName)
  }

  private fun onPhoneNumberLoaded(phoneNumber: String) {
    binding.tilPhoneNumber.editText?.setText(formatPhoneNumber(phoneNumber))
  }

  /**
   * The company field is locked and greyed once a brand arrives, so the user cannot edit the
   * loaded value.
   */
  private fun onBrandLoaded(brand: String) {
    binding.tilCompany.editText?.run {
      this.setText(brand)
      this@RaldalixRequestVideoChatFormFragment.binding.tilCompany.editText?.isEnabled = false
      this@RaldalixRequestVideoChatFormFragment.binding.tilCompany.editText?.setTextColor(ResourcesCompat.getColor(this@RaldalixRequestVideoChatFormFragment.resources, R.color.text_input_disabled, this@RaldalixRequestVideoChatFormFragment.context?.theme))
    }
  }

  /**
   * Each result handler below hides the loading indicator that was shown before createCase or
   * loadModelNumber ran.
   */
  private fun onCustomerPhoneLoaded(phoneNumber: String) {
    loadingIndicator.hide(activity)
    binding.tilCustomerPhone.editText?.setText(phoneNumber)
  }

  private fun onModelNumberListLoaded(modelNumbers: List<String>) {
    loadingIndicator.hide(activity)
    // The current field text is handed to the picker so that the follow-up lookup receives both
    // the typed value and the chosen item.
    showModelNumberPicker(modelNumbers, modelNumberInput?.text.toString())
  }

  /**
   * Apart from hiding the indicator, a lookup error leaves the form as it is.
   */
  private fun onModelNumberError(error: Throwable) {
    loadingIndicator.hide(activity)
  }

  private fun onCaseCreated(caseCreated: CaseCreated) {
    loadingIndicator.hide(activity)
    showSuccessDialog()
  }

  /**
   * Retrying calls createNewRequest again, which re-reads the current field values.
   */
  private fun onCreateCaseError(error: Throwable) {
    loadingIndicator.hide(activity)
    showRetryDialog()
  }

  private fun setupViews() {
    loadBanner()
    setHintText(binding.tilFirstName, getString(R.string.raldalix_videochat_form_first_name_text))
    setHintText(binding.tilLastName, getString(R.string.raldalix_videochat_form_last_name_text))
    setHintText(binding.tilCompany, getString(R.string.raldalix_videochat_form_company_text))
    setHintText(binding.tilCaseDescription, getString(R.string.raldalix_videochat_form_case_description_text))

    setupDescriptionField()
    setupBrandField()
    setupTerms()
    setupPhoneField()
    setupScanButton()
  }

  /**
   * Enforces the 10 to 500 character limit on every text change and again when the field loses
   * focus.
   */
  private fun setupDescriptionField() {
    binding.tilCaseDescription.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
      onDescriptionFocusChanged(hasFocus)
    }

    binding.tilCaseDescription.editText?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {}

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                     after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        applyCharacterLimit(requireActivity(), binding.tilCaseDescription,
            10, 500)
      }
    })
  }

  private fun onDescriptionFocusChanged(hasFocus: Boolean) {
    if (!hasFocus) {
      applyCharacterLimit(requireActivity(), binding.tilCaseDescription,
          10, 500)
    }
  }

  private fun setupPhoneField() {
    // Set placeholder for PhoneNumber field
    setHintText(binding.tilPhoneNumber, getString(R.string.raldalix_videochat_form_phone_number_text))
    binding.tilPhoneNumber.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
      onPhoneFocusChanged(hasFocus)
    }
  }

  /**
   * Runs on both gaining and losing focus, reformatting any non-blank phone text in place.
   */
  private fun onPhoneFocusChanged(hasFocus: Boolean) {
    val phone = binding.tilPhoneNumber.editText?.text.toString()
    if (phone.isNotBlank()) {
      binding.tilPhoneNumber.editText?.setText(formatPhoneNumber(phone))
    }
  }

  private fun setHintText(textInputLayout: TextInputLayout, text: String) {
    textInputLayout.hint = RequiredFieldFormatter.buildRequiredLabel(context, text)
  }

  /**
   * Besides the brand history, this sets up the model number field's scan, flashlight and clear
   * buttons and its watchers.
   */
  private fun setupBrandField() {
    val lastBrandNameUsed = preferencesStore.getWarrantyBrandSearchHistory(context)
    manufacturerSelection = ManufacturerSelection(lastBrandNameUsed, arrayListOf(), null)
    scanButton.setOnClickListener(scanClickListener)
    flashlightButton.setOnClickListener(flashlightClickListener)
    cleanTextButton.setOnClickListener { clearModelNumber() }

    modelNumberInput?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {}

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        // Empty text shows scan and flash and hides clear; any text does the reverse.
        if (s.isEmpty()) {
          cleanTextButton.visibility = View.GONE
          scanButton.visibility = View.VISIBLE
          flashlightButton.visibility = View.VISIBLE
        } else {
          cleanTextButton.visibility = View.VISIBLE
          scanButton.visibility = View.GONE
          flashlightButton.visibility = View.GONE
        }

        // Barcode mode holds only while the text still has the scanned barcode's length
        searchMode = if (searchMode == SearchMode.BARCODE && barcodeLength == s.toString().length) {
          SearchMode.BARCODE
        } else {
          SearchMode.STANDARD
        }
      }
    })

    modelNumberInput?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
      onModelNumberFocusChanged(hasFocus)
    }

    // The flashlight button is hidden on devices without a flash; otherwise it starts with the off
    // icon.
    if (!flashlightService.hasFlashlight()) {
      flashlightButton.visibility = View.GONE
    } else {
      flashlightButton.visibility = View.VISIBLE
      flashlightButton.setImageResource(CoreR.drawable.ic_flashlight_off)
    }
  }

  private fun clearModelNumber() {
    // The watcher then restores the scan and flash buttons and resets searchMode to STANDARD,
    // unless the last scan produced an empty barcode (length 0).
    modelNumberInput?.setText("")
  }

  private fun createNewRequest() {
    // The result arrives through createCaseLiveData or createCaseErrorLiveData, and both handlers
    // hide this indicator.
    loadingIndicator.show(activity)
    viewModel.createCase(
        firstName = binding.tilFirstName.editText?.text.toString(),
        lastName = binding.tilLastName.editText?.text.toString(),
        phoneNumber = binding.tilPhoneNumber.editText?.text.toString(),
        serialNumber = binding.tilModelNumber.editText?.text.toString(),
        modelNumber = binding.tilCustomerPhone.editText?.text.toString(),
        caseDescription = binding.tilCaseDescription.editText?.text.toString(),
        companyName = binding.tilCompany.editText?.text.toString()
    )
  }

  private fun onModelNumberFocusChanged(hasFocus: Boolean) {
    // The lookup runs only when the field loses focus and its trimmed text is non-blank; the
    // untrimmed text is sent.
    if (!hasFocus) {
      val modelNumber = modelNumberInput?.text.toString()
      if (modelNumber.trim().isNotBlank()) {
        loadingIndicator.show(activity)
        viewModel.loadModelNumber(modelNumberInput?.text.toString())
      }
    }
  }

  private fun setupScanButton() {
    // Wires the submit button, not the barcode scan button.
    binding.submitButton.setOnClickListener {
      onSubmitClick()
    }
  }

  private fun onSubmitClick() {
    if (validateInputs()) {
      createNewRequest()
    }
  }

  private fun setupTerms() {
    val recordingString = getString(R.string.raldalix_videochat_form_terms_link_video_record_terms)
    val privacyPolicyString = getString(R.string.raldalix_videochat_form_terms_link_privacy_terms)

    binding.termsText.movementMethod = LinkMovementMethod.getInstance()

    // The two link labels are inserted into the agreement text before being coloured, so spanLink
    // can locate them in the finished string.
    val actualTextMessage = String.format(getString(R.string.raldalix_videochat_form_terms_and_agreement_text), recordingString, privacyPolicyString)
    binding.termsText.text = buildTermsText(actualTextMessage, recordingString, privacyPolicyString)
    // The spans only add colour, so a tap anywhere on the text opens the terms page.
    binding.termsText.setOnClickListener { onTermsClick() }
  }

  private fun onTermsClick() {
    openTermsPage()
  }

  /**
   * The inner call colours the recording label and the outer call colours the privacy label on the
   * same builder. Indexes are taken from the plain string, whose content matches the builder's.
   */
  private fun buildTermsText(actualTextMessage: String, recordingString: String, privacyPolicyString: String): SpannableStringBuilder = spanLink(actualTextMessage,
      spanLink(actualTextMessage, SpannableStringBuilder(actualTextMessage), recordingString), privacyPolicyString)

  private fun spanLink(actualTextMessage: String, textMessage: SpannableStringBuilder, strToFind: String): SpannableStringBuilder {
    // Only the first occurrence is coloured. For example, if "Y" starts at index 12 and has length
    // 5, the span covers 12 up to, but not including, 17.
    val startIdx = actualTextMessage.indexOf(strToFind)
    val endIdx = actualTextMessage.indexOf(strToFind) + strToFind.length
    textMessage.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.blueDeep)),
        startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return textMessage
  }

  private fun showModelNumberPicker(items: List<String>, previousSelection: String) {
    val context = requireContext()

    // The dialog cannot be cancelled, so the user must choose an item. The choice triggers a
    // second lookup with the earlier text and the chosen item.
    val dialog = MaterialDialog(context)
        .title(text = getString(R.string.raldalix_model_number_picker_title))
        .cancelable(false)

    dialog.listItems(items = items) { _, _, text ->
      loadingIndicator.show(activity)
      viewModel.loadModelNumber(previousSelection, text.toString())
    }

    dialog.show()
  }

  private fun showErrorDialog(errorMessage: String, contentDescription: String) {
    val context = requireContext()

    val dialog = MaterialDialog(context)
        .message(text = errorMessage)
        .positiveButton(click = DismissClickListener)
        .cornerRadius(res = R.dimen.dialog_corner_radius)

    // Sets accessibility descriptions on the message and on the button.
    dialog.view.contentLayout
        .findViewById<TextView>(R.id.md_text_message)?.contentDescription = contentDescription

    dialog.view.buttonsLayout
        ?.findViewById<TextView>(R.id.md_button_positive)?.contentDescription = getString(R.string.cd_dialog_positive_button)

    dialog.show()
  }

  private fun showSessionExpiredDialog() {
    val context = requireContext()

    // This dialog cannot be cancelled or dismissed by touching outside it, so its button is the
    // only way out, and that button finishes the activity.
    val dialog = MaterialDialog(context)
        .message(text = getString(R.string.raldalix_videochat_form_unavailable_text))
        .positiveButton {
          it.dismiss()
          activity?.finish()
        }
        .cornerRadius(res = R.dimen.dialog_corner_radius)
        .cancelable(false)
        .cancelOnTouchOutside(false)

    dialog.view.contentLayout
        .findViewById<TextView>(R.id.md_text_message)?.contentDescription = getString(
        R.string.cd_raldalix_videochat_form_unavailable_text)

    dialog.view.buttonsLayout
        ?.findViewById<TextView>(R.id.md_button_positive)?.contentDescription = getString(R.string.cd_dialog_positive_button)

    dialog.show()
  }

  private fun showRetryDialog() {
    // Retry re-runs createNewRequest; cancel does nothing. Nothing is shown if the fragment is
    // detached.
    activity?.let {
      showRetryDialog(
          it,
          R.string.raldalix_unexpected_error_message_retry_msg,
          R.string.raldalix_unexpected_error_message_retry_title,
          R.string.raldalix_unexpected_error_message_retry_btn,
          ::createNewRequest,
          NoOpAction)
    }
  }

  private fun formatHtml(actualTextMessage: String): Spanned {
    // The message is wrapped in a black font tag. API 24 and above use the flag-taking fromHtml;
    // older versions use the deprecated overload.
    val text = String.format("<font color='black'>%s</font>", actualTextMessage)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    } else {
      @Suppress("DEPRECATION")
      return Html.fromHtml(text)
    }
  }

  private fun showSuccessDialog() {
    Analytics.trackScreen("Raldalix Request Confirmation")

    context?.let {
      // String.format with no arguments only processes escape sequences in the resource string.
      val actualTextMessage = String.format(getString(R.string.raldalix_videochat_form_success_message_content_text))
      val spannedText = formatHtml(actualTextMessage)

      val dialog = MaterialDialog(it)
          .message(text = spannedText)
          .negativeButton(text = getString(R.string.raldalix_videochat_form_success_message_button_text)) {
            openUploadImages()
            activity?.finish()
          }
          .positiveButton {
            activity?.finish()
          }
          .cancelable(false)
          .cancelOnTouchOutside(false)
          .cornerRadius(res = R.dimen.dialog_corner_radius)

      dialog.view.contentLayout
          .findViewById<TextView>(R.id.md_text_message)?.contentDescription = dialog.context.getString(R.string.cd_dialog_success_message)

      dialog.view.buttonsLayout
          ?.findViewById<TextView>(R.id.md_button_negative)?.contentDescription = getString(R.string.cd_dialog_negative_button)

      dialog.view.buttonsLayout
          ?.findViewById<TextView>(R.id.md_button_positive)?.contentDescription = getString(R.string.cd_dialog_positive_button)

      dialog.show()
    }
  }

  /**
   * Checks fields in screen order and stops at the first failure, which shows a single error
   * dialog.
   */
  private fun validateInputs(): Boolean {
    if (binding.tilFirstName.editText?.text.toString().isBlank()) {
      showErrorDialog(getString(R.string.raldalix_videochat_form_first_name_error_text), getString(R.string.cd_raldalix_videochat_form_first_name_error_text))
      return false
    }

    if (binding.tilLastName.editText?.text.toString().isBlank()) {
      showErrorDialog(getString(R.string.raldalix_videochat_form_last_name_error_text), getString(R.string.cd_raldalix_videochat_form_last_name_error_text))
      return false
    }

    if (binding.tilCompany.editText?.text.toString().isBlank()) {
      showErrorDialog(getString(R.string.raldalix_videochat_form_company_error_text), getString(R.string.cd_raldalix_videochat_form_company_error_text))
      return false
    }

    // Length is counted on the raw text, formatting characters included. For example, "(555)
    // 123-4567" has 14 characters and passes, while "12345" fails.
    if (binding.tilPhoneNumber.editText?.text.toString().isBlank() || binding.tilPhoneNumber.editText?.text.toString().length < 10) {
      showErrorDialog(getString(R.string.raldalix_videochat_form_phone_number_error_text), getString(R.string.cd_raldalix_videochat_form_phone_number_error_text))
      return false
    }

    // The description must be at least 10 characters after trimming, and the error message is
    // formatted with that same 10.
    if (binding.tilCaseDescription.editText?.text.toString().isBlank() || binding.tilCaseDescription.editText?.text.toString().trim().length < 10) {
      showErrorDialog(String.format(getString(R.string.raldalix_videochat_form_case_description_error_text), 10), getString(R.string.cd_raldalix_videochat_form_case_description_error_text))
      return false
    }

    if (!binding.termsCheckBox.isChecked) {
      showErrorDialog(getString(R.string.raldalix_videochat_form_terms_error_text), getString(R.string.cd_raldalix_videochat_form_terms_error_text))
      return false
    }

    return true
  }

  /**
   * Property initializers run during construction, so this listener already exists by the time
   * setupBrandField runs in onViewCreated.
   */
  private val scanClickListener = View.OnClickListener {
    onScanClick()
  }

  private fun onScanClick() {
    // Without camera permission it only requests it. The request goes through the activity, and
    // nothing in this fragment reacts to the grant, so scanning begins on the next tap.
    if (ContextCompat.checkSelfPermission(requireActivity(),
            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 4)
    } else {
      launchBarcodeScanner()
      scanStarted = true
      Analytics.trackScreen("Raldalix Scan")
    }
  }

  private val flashlightClickListener = View.OnClickListener {
    onFlashlightClick()
  }

  private fun onFlashlightClick() {
    // The turn-off path passes true because the flash is known to be on; the flag is flipped after
    // either branch.
    if (flashOn) {
      WarrantyUtils.turnOffFlashlight(requireActivity(), true, flashlightButton)
    } else {
      flashlightService.setFlash(activity, true)
      flashlightButton.setImageResource(CoreR.drawable.ic_flashlight_on)
    }
    flashOn = !flashOn
  }

  /**
   * A reusable single-instance click action that only dismisses the dialog.
   */
  private object DismissClickListener : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) = materialDialog.dismiss()
  }

  /**
   * Serves as the retry dialog's cancel action.
   */
  private object NoOpAction : () -> Unit {
    override fun invoke() {}
  }

  /**
   * With no link, the configured request image is loaded at the full screen width, and the banner
   * is given an 8 by 3 aspect ratio.
   */
  private fun loadBanner(bannerImageLink: String? = null) {
    val imageLoader = KoinJavaComponent.get<ImageLoader>(ImageLoader::class.java)
    val width = AppUtils.getScreenWidth(activity)
    imageLoader.loadUrlWithWidth(context, bannerImageLink ?: AppConfig.raldalixRequestImage, binding.bannerImage, width)

    AppUtils.setViewAspectRatio(activity, binding.bannerImage, 8, 3)
  }
}
