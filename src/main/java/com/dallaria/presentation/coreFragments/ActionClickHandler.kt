package com.dallaria.presentation.coreFragments

import d.a.a.c_2

/**
 * Runs onAction without dismissing or otherwise using the dialog.
 */
class ActionClickHandler(private val onAction: () -> Unit) : ((c_2) -> Unit) {
    override fun invoke(dialog: c_2) {
        onAction()
    }
}
