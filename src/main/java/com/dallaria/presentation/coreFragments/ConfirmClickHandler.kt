package com.dallaria.presentation.coreFragments

import d.a.a.c_2

/**
 * Runs only onConfirm and ignores the dialog passed in.
 */
class ConfirmClickHandler(private val onConfirm: () -> Unit) :
    ((c_2) -> Unit) {
    override fun invoke(dialog: c_2) {
        onConfirm()
    }
}
