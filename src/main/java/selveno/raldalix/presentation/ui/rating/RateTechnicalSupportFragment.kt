/*
 * Shows a form where the user rates a technical support chat from one to five and can add a
 * comment, then sends the rating with the case id through RateTechnicalSupportViewModel. The case
 * id comes from the arguments bundle that newInstance fills and onCreate reads. After the view is
 * created, listeners are wired: the rating bar reveals three suggestion buttons at 1 or 5 stars,
 * each button appends a hashtag to the comment, and a helper line counts the characters left.
 * Submitting shows a loading indicator, which is hidden again when the view model reports success,
 * leading to a thank-you dialog, or failure, leading to a retry dialog.
 */
package selveno.raldalix.presentation.ui.rating

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.controller.LoadingIndicator
import com.afollestad.materialdialogs.MaterialDialog
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.analytics.Analytics
import com.es.CEdev.utils.showRetryDialog
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import video.support.library.R
import video.support.library.databinding.RateTechnicalSupportBinding

/**
 * A simple [Fragment] subclass.
 * Use the [RateTechnicalSupportFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
internal class RateTechnicalSupportFragment : BaseFragment() {
    private val viewModel by viewModel<RateTechnicalSupportViewModel>()
    /**
     * Shown on each submit attempt and hidden by both onSubmitSuccess and onSubmitError, so every
     * submission must end in one of the two view model events.
     */
    private val tracker: LoadingIndicator by inject()
    /**
     * Set in onCreate from the arguments and sent with every rating, so newInstance must be used
     * to build this fragment.
     */
    private lateinit var salesforceCaseId: String
    private var fromVideoConference: Boolean = false
    private lateinit var binding: RateTechnicalSupportBinding
    private lateinit var _view: View

    override fun getLayoutId() = R.layout.rate_technical_support

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without the arguments bundle that newInstance builds.
        salesforceCaseId = requireNotNull(arguments?.getString(RATING_FRAGMENT_SALESFORCE_CASE_ID_PARAM)) { "$RATING_FRAGMENT_SALESFORCE_CASE_ID_PARAM not passed" }
        fromVideoConference = requireNotNull(arguments?.getBoolean(RATING_FRAGMENT_FROM_VIDEO_CONFERENCE_PARAM)) { "$RATING_FRAGMENT_FROM_VIDEO_CONFERENCE_PARAM not passed" }

        // The view model observes this fragment's lifecycle for as long as the fragment exists,
        // not just while its view is alive.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RateTechnicalSupportBinding.inflate(
            inflater, container, false
        )
        _view = binding.root
        return _view
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(ANALYTICS_SCREEN_NAME)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()

        // Both observers use viewLifecycleOwner, so the dialogs are only triggered while the view
        // exists and the observers are not stacked when the view is recreated.
        viewModel.onTechnicalSupportRated.observe(viewLifecycleOwner) {
            onSubmitSuccess()
        }

        viewModel.onTechnicalSupportNotRated.observe(viewLifecycleOwner) {
            onSubmitError()
        }
    }

    /**
     * Also called again from the retry dialog, which re-reads the current stars and comment rather
     * than the values from the failed attempt.
     */
    private fun submitRating() {
        if (validateRating()) {
            tracker.show(activity)
            val comment = binding.tilComment.editText?.text?.toString()
            // The float rating is cut toward zero, so 4.5 stars are sent as 4.
            val rating = binding.ratingBar.rating.toInt()
            // A blank or whitespace-only comment is sent as null instead of an empty string.
            viewModel.submitRating(
                rating, salesforceCaseId,
                comment.takeUnless { it.isNullOrBlank() }
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun appendSuggestion(suggestion: String) {
        // Adds a space and a hash before the suggestion, so "Fast" becomes "Fast #Helpful" and an
        // empty field becomes " #Helpful". Replacing the text also fires the text watcher, which
        // refreshes the counter.
        binding.tilComment.editText?.setText("${binding.tilComment.editText?.text} #$suggestion")
    }

    private fun buildBoldText(wholeText: String, boldPortionText: String): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder(wholeText)
        // Only the first occurrence is bolded. The bold part must occur in the whole text, because
        // a missing part gives a start of -1, which setSpan rejects. For example, "chat" inside
        // "How was your chat?" gives the range 13 to 17.
        val startIndexOfBoldText = wholeText.indexOf(boldPortionText)
        val endIndexOfBoldText = wholeText.indexOf(boldPortionText) + boldPortionText.length
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndexOfBoldText,
            endIndexOfBoldText,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    private fun validateRating(): Boolean {
        // Because the rating is truncated, a half star (0.5) counts as 0 and blocks submission
        // like no rating at all.
        if (binding.ratingBar.rating.toInt() == 0) {
            val error = getString(R.string.raldalix_rate_technical_support_no_rating_error)
            showErrorDialog(error)
            return false
        }
        return true
    }

    private fun onSubmitSuccess() {
        tracker.hide(activity)
        showThankYouDialog()
    }

    private fun onSubmitError() {
        tracker.hide(activity)
        showSubmitConfirmation()
    }

    private fun setChatPromptText() = with(binding) {
        chatPromptText.text = buildBoldText(
            getString(R.string.raldalix_rate_technical_support_how_was_your_chat_text_no_agent_name),
            getString(R.string.raldalix_rate_technical_support_how_was_your_chat_text_no_agent_name_bold_portion)
        )
    }

    /**
     * The call order is irrelevant to behaviour because each step only attaches listeners or sets
     * the initial text. It must run after onCreateView has set binding.
     */
    private fun setupListeners() {
        setupRatingBar()
        binding.submitButton.setOnClickListener { submitRating() }
        setChatPromptText()
        setupCommentWatcher()
        setupSuggestionButtons()
    }

    private fun showOptionButtons() = with(binding) {
        suggestionButton1.visibility = View.VISIBLE
        suggestionButton2.visibility = View.VISIBLE
        suggestionButton3.visibility = View.VISIBLE
    }

    private fun setupCommentWatcher() {
        // Called once so the helper text is shown before the user types. It is then refreshed on
        // every change and when focus leaves the field.
        updateCommentCounter(binding.tilComment, maximumAmount = COMMENT_MAX_LENGTH)
        binding.tilComment.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) updateCommentCounter(binding.tilComment, maximumAmount = COMMENT_MAX_LENGTH)
        }
        binding.tilComment.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateCommentCounter(binding.tilComment, maximumAmount = COMMENT_MAX_LENGTH)
            }
        })
    }

    /**
     * Used by showLowRatingPrompt for a one-star rating. Each button gets its own mutated drawable
     * so that a state change on one button's background does not alter the shared drawable of the
     * others.
     */
    private fun positiveOptionStyle() = with(binding) {
        // Each button gets its own mutated drawable instance
        ResourcesCompat.getDrawable(resources, R.drawable.comment_option_button_background_positive, context?.theme)?.let {
            it.mutate()
            suggestionButton1.background = it
        }
        ResourcesCompat.getDrawable(resources, R.drawable.comment_option_button_background_positive, context?.theme)?.let {
            it.mutate()
            suggestionButton2.background = it
        }
        ResourcesCompat.getDrawable(resources, R.drawable.comment_option_button_background_positive, context?.theme)?.let {
            it.mutate()
            suggestionButton3.background = it
        }
        val color = ResourcesCompat.getColor(resources, R.color.app_color_1, context?.theme)
        suggestionButton1.setTextColor(color)
        suggestionButton2.setTextColor(color)
        suggestionButton3.setTextColor(color)
    }

    /**
     * Used by showHighRatingPrompt for a five-star rating. It repeats the per-button mutation
     * above with the negative background and error colour.
     */
    private fun negativeOptionStyle() = with(binding) {
        // Each button gets its own mutated drawable instance
        ResourcesCompat.getDrawable(resources, R.drawable.comment_option_button_background_negative, context?.theme)?.let {
            it.mutate()
            suggestionButton1.background = it
        }
        ResourcesCompat.getDrawable(resources, R.drawable.comment_option_button_background_negative, context?.theme)?.let {
            it.mutate()
            suggestionButton2.background = it
        }
        ResourcesCompat.getDrawable(resources, R.drawable.comment_option_button_background_negative, context?.theme)?.let {
            it.mutate()
            suggestionButton3.background = it
        }
        val color = ResourcesCompat.getColor(resources, R.color.app_color_error, context?.theme)
        suggestionButton1.setTextColor(color)
        suggestionButton2.setTextColor(color)
        suggestionButton3.setTextColor(color)
    }

    private fun setupRatingBar() = with(binding) {
        // The rating is truncated before matching, so 1.5 stars shows the low-rating suggestions.
        // Any value from 2 to 4, or 0, hides the whole suggestion container.
        ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            when (rating.toInt()) {
                1 -> showLowRatingPrompt()
                5 -> showHighRatingPrompt()
                else -> suggestionsContainer.visibility = View.GONE
            }
        }
    }

    private fun setupSuggestionButtons() = with(binding) {
        // A clicked suggestion is hidden so it cannot be appended twice in a row.
        // showOptionButtons makes it visible again the next time the rating lands on 1 or 5.
        suggestionButton1.setOnClickListener {
            appendSuggestion(suggestionButton1.text.toString())
            suggestionButton1.visibility = View.GONE
        }
        suggestionButton2.setOnClickListener {
            appendSuggestion(suggestionButton2.text.toString())
            suggestionButton2.visibility = View.GONE
        }
        suggestionButton3.setOnClickListener {
            appendSuggestion(suggestionButton3.text.toString())
            suggestionButton3.visibility = View.GONE
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateCommentCounter(textInputLayout: TextInputLayout, minimumAmount: Int = 0, maximumAmount: Int) {
        // A layout without an edit text counts as length 0.
        val commentLength = textInputLayout.editText?.length() ?: 0
        val remainingMinimum = minimumAmount - commentLength

        // The only caller passes no minimum, so with the default of 0 this branch is never taken
        // there and the else branch always runs. For example, 120 typed characters show 300 - 120
        // = 180 remaining.
        if (commentLength < minimumAmount) {
            textInputLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.helper_text_below_minimum
                    )
                )
            )
            // The minimum-characters string receives two values, the required minimum and how many
            // characters are still missing.
            val text = String.format(
                getString(R.string.raldalix_videochat_form_error_minimum_chars_text),
                minimumAmount,
                remainingMinimum
            )
            textInputLayout.helperText = text
        } else {
            textInputLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.helper_text_default
                    )
                )
            )
            val text = String.format(
                getString(R.string.raldalix_videochat_form_error_maximum_chars_text),
                maximumAmount - commentLength
            )
            textInputLayout.helperText = text
        }
    }

    /**
     * Purely informational. Dismissing it leaves the form unchanged so the user can pick a rating
     * and submit again.
     */
    private fun showErrorDialog(errorMessage: String) {
        MaterialDialog(requireContext())
            .message(text = errorMessage)
            .positiveButton { it.dismiss() }
            .cornerRadius(res = R.dimen.dialog_corner_radius)
            .show()
    }

    private fun showSubmitConfirmation() {
        // Skipped when the fragment is detached. Retry resubmits through submitRating, while
        // cancel does nothing, leaving the form filled and the loader already hidden by
        // onSubmitError.
        activity?.let { showRetryDialog(it,
            R.string.video_conference_rating_submit_failed_title,
            R.string.video_conference_rating_submit_failed_text,
            R.string.video_conference_rating_submit_failed_yes,
            retryClickEvent = {
                submitRating()
            },
            cancelClickEvent = {
                // nothing here
            }
        ) }
    }

    private fun showLowRatingPrompt() = with(binding) {
        // Answer strings 0 to 2 are assigned to buttons 2, 1 and 3 in that order. Earlier clicks
        // may have hidden some buttons, so showOptionButtons re-shows all three before the
        // container appears.
        suggestionButton2.text = getString(R.string.video_conference_rating_answer_0)
        suggestionButton1.text = getString(R.string.video_conference_rating_answer_1)
        suggestionButton3.text = getString(R.string.video_conference_rating_answer_2)
        positiveOptionStyle()
        showOptionButtons()
        suggestionsContainer.visibility = View.VISIBLE
    }

    private fun showHighRatingPrompt() = with(binding) {
        // Answer strings 3 to 5 are assigned in the same button order as the low-rating prompt.
        suggestionButton2.text = getString(R.string.video_conference_rating_answer_3)
        suggestionButton1.text = getString(R.string.video_conference_rating_answer_4)
        suggestionButton3.text = getString(R.string.video_conference_rating_answer_5)
        negativeOptionStyle()
        showOptionButtons()
        suggestionsContainer.visibility = View.VISIBLE
    }

    /**
     * Not cancelable and not closable by touching outside, so the positive button's back
     * navigation is the only way out after a successful rating.
     */
    private fun showThankYouDialog() {
        context?.let {
            MaterialDialog(it)
                .message(text = getString(R.string.video_conference_rating_disconnect_message))
                .positiveButton { activity?.onBackPressed() }
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .cornerRadius(res = R.dimen.dialog_corner_radius)
                .apply {
                    // Sets accessibility descriptions on the message and OK views. Each lookup is
                    // null-safe, so a missing view is skipped.
                    view.contentLayout.findViewById<TextView>(R.id.dialog_message_text)?.contentDescription =
                        context.getString(R.string.video_conference_dialog_message_title)
                    view.buttonsLayout?.findViewById<TextView>(R.id.dialog_positive_button)?.contentDescription =
                        getString(R.string.video_conference_dialog_ok)
                }
                .show()
        }
    }

    companion object {
        private val TAG = RateTechnicalSupportFragment::class.java.simpleName

        private const val ANALYTICS_SCREEN_NAME = "Raldalix Rate"
        private const val RATING_FRAGMENT_SALESFORCE_CASE_ID_PARAM = "raldalix_salesforce_case_id"
        private const val RATING_FRAGMENT_FROM_VIDEO_CONFERENCE_PARAM = "raldalix_from_video_conference"
        private const val COMMENT_MAX_LENGTH = 300

        /**
         * Stores both values under the keys that onCreate reads. The case id is required there, so
         * this factory is the expected way to build the fragment.
         */
        fun newInstance(salesforceCaseId: String, fromVideoConference: Boolean) = RateTechnicalSupportFragment().apply {
            arguments = Bundle().apply {
                putString(RATING_FRAGMENT_SALESFORCE_CASE_ID_PARAM, salesforceCaseId)
                putBoolean(RATING_FRAGMENT_FROM_VIDEO_CONFERENCE_PARAM, fromVideoConference)
            }
        }
    }
}
