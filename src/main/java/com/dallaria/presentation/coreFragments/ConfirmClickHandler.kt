/*
 * Wraps a confirm callback as a dialog handler that runs it, ignoring the dialog argument.
 */
package com.dallaria.presentation.coreFragments

import com.afollestad.materialdialogs.MaterialDialog

class ConfirmClickHandler(private val onConfirm: () -> Unit) :
    ((MaterialDialog) -> Unit) {
    override fun invoke(dialog: MaterialDialog) {
        onConfirm()
    }
}
