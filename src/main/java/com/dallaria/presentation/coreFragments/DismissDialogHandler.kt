package com.dallaria.presentation.coreFragments

import d.a.a.c_2

/**
 * Holds no state and only dismisses the dialog it is given.
 */
object DismissDialogHandler : ((c_2) -> Unit) {
    override fun invoke(dialog: c_2) {
        dialog.dismiss()
    }
}
