/*
 * Adapts a no-argument callback into a dialog handler that ignores the dialog passed in.
 */
package com.dallaria.presentation.coreFragments

import com.afollestad.materialdialogs.MaterialDialog

class ActionClickHandler(private val onAction: () -> Unit) : ((MaterialDialog) -> Unit) {
    override fun invoke(dialog: MaterialDialog) {
        onAction()
    }
}
