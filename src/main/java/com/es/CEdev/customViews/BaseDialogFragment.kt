/*
 * Shows an alert dialog with a title, an optional description and one or two buttons, all read
 * from the argument Bundle that buildArguments produces. onCreate reads and checks the Bundle into
 * fields, and onCreateDialog then inflates the layout and fills it from those fields, so arguments
 * must be set before the fragment is created. Clicks and cancellation call an optional
 * ActionCallback that subclasses set, then dismiss the dialog. A missing optional key hides the
 * description or the second button.
 */
package com.es.CEdev.customViews

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import core.common.app.R
import app.callback.ActionCallback

open class BaseDialogFragment : DialogFragment() {
    /**
     * These lateinit fields are filled only in onCreate. description and notHighlightedButtonText
     * stay unset when their keys are absent, so they may be read only behind the flags below.
     */
    private lateinit var title: String
    private lateinit var description: String
    private lateinit var notHighlightedButtonText: String
    private lateinit var highlightedButtonText: String

    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var notHighlightedButton: Button
    private lateinit var highlightedButton: Button

    /**
     * These flags record whether the Bundle holds the optional keys, whatever their values are.
     */
    private var hasDescription = false
    private var hasNotHighlightedAction = false

    /**
     * This stays null unless a subclass calls setDialogFragmentClickListener. Every use is a safe
     * call, so without a listener a click or a cancel only dismisses.
     */
    private var dialogFragmentClickListener: ActionCallback? = null
    /**
     * Holds the inflated layout once onCreateDialog has run, and is null before that.
     */
    var rootView: View? = null
        private set

    private fun onNotHighlightedClick(v: View) {
        dialogFragmentClickListener?.onConfirm()
        dismiss()
    }

    private fun onHighlightedClick(v: View) {
        dialogFragmentClickListener?.onCancel()
        dismiss()
    }

    protected fun setDialogFragmentClickListener(dialogFragmentClickListener: ActionCallback) {
        this.dialogFragmentClickListener = dialogFragmentClickListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dialogFragmentClickListener?.onConfirm()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null Bundle throws here, and so does a missing title or highlighted button text, so
        // the dialog fails at creation instead of showing empty labels.
        arguments?.let {
            hasDescription = it.containsKey(ARG_DIALOG_DESCRIPTION)
            hasNotHighlightedAction = it.containsKey(ARG_DIALOG_ACTION_NOT_HIGHLIGHTED)
            title = it.getString(ARG_DIALOG_TITLE) ?: throw IllegalArgumentException("dialog_title argument is null")
            highlightedButtonText = it.getString(ARG_DIALOG_ACTION_HIGHLIGHTED) ?: throw IllegalArgumentException("dialog_action_highlighted argument is null")

            if (hasDescription) {
                description = it.getString(ARG_DIALOG_DESCRIPTION)!!
            }

            if (hasNotHighlightedAction) {
                notHighlightedButtonText = it.getString(ARG_DIALOG_ACTION_NOT_HIGHLIGHTED)!!
            }
        } ?: throw IllegalArgumentException("Argument object is null")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val adb = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            val view = inflater.inflate(R.layout.dialog_base, null)

            titleView = view.findViewById(R.id.tvTitle)
            descriptionView = view.findViewById(R.id.tvDescription)
            notHighlightedButton = view.findViewById(R.id.btnNotHighlightedAction)
            highlightedButton = view.findViewById(R.id.btnHighlightedAction)

            titleView.text = title
            highlightedButton.text = highlightedButtonText

            notHighlightedButton.setOnClickListener { onNotHighlightedClick(it) }
            highlightedButton.setOnClickListener { onHighlightedClick(it) }

            // The && short-circuits, so description is never read when hasDescription is false and
            // the field is unset. A blank description is hidden just like a missing one.
            if (hasDescription && !description.isBlank()) {
                descriptionView.text = description
                descriptionView.visibility = View.VISIBLE
            } else {
                descriptionView.visibility = View.GONE
            }

            if (hasNotHighlightedAction) {
                notHighlightedButton.text = notHighlightedButtonText
                notHighlightedButton.visibility = View.VISIBLE
            } else {
                // Only one button stays visible here, so its width becomes WRAP_CONTENT and it
                // sizes to its label.
                val params = highlightedButton.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                highlightedButton.layoutParams = params
                notHighlightedButton.visibility = View.GONE
            }

            rootView = view
            adb.setView(view)
                .create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Dismisses every time the host pauses, so the dialog is not left open across a pause.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    companion object {
        private const val ARG_DIALOG_TITLE = "dialog_title"
        private const val ARG_DIALOG_DESCRIPTION = "dialog_description"
        private const val ARG_DIALOG_ACTION_NOT_HIGHLIGHTED = "dialog_action_not_highlighted"
        private const val ARG_DIALOG_ACTION_HIGHLIGHTED = "dialog_action_highlighted"

        /**
         * Null optional values leave their keys out instead of storing null. onCreate depends on
         * this: it uses containsKey as the flag, and its !! reads succeed.
         */
        fun buildArguments(
            title: String,
            description: String? = null,
            notHighlightedButtonText: String? = null,
            highlightedButtonText: String
        ): Bundle {
            return Bundle().also { bundle ->
                bundle.putString(ARG_DIALOG_TITLE, title)
                bundle.putString(ARG_DIALOG_ACTION_HIGHLIGHTED, highlightedButtonText)

                description?.let { bundle.putString(ARG_DIALOG_DESCRIPTION, description) }
                notHighlightedButtonText?.let { bundle.putString(ARG_DIALOG_ACTION_NOT_HIGHLIGHTED, it) }
            }
        }
    }
}
