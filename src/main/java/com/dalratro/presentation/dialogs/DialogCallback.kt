/*
 * Three outcomes a dialog can report: declined, confirmed or cancelled.
 */
package com.dalratro.presentation.dialogs

interface DialogCallback {
    fun onDeclined()

    fun onConfirmed()

    fun onCancel()
}
