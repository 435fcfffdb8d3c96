/*
 * Dialog handler that closes whatever dialog it receives by dismissing it.
 */
package com.dallaria.presentation.coreFragments

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogHandler : ((MaterialDialog) -> Unit) {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
