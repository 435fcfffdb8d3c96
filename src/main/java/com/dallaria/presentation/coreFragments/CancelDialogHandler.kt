package com.dallaria.presentation.coreFragments

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Acts the same as DismissDialogHandler and only dismisses the given dialog.
 */
object CancelDialogHandler : ((MaterialDialog) -> Unit) {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
