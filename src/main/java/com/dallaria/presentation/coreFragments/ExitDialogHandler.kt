package com.dallaria.presentation.coreFragments

import d.a.a.c_2

/**
 * Acts the same as DismissDialogHandler and only dismisses the given dialog.
 */
object ExitDialogHandler : ((c_2) -> Unit) {
    override fun invoke(dialog: c_2) {
        dialog.dismiss()
    }
}
