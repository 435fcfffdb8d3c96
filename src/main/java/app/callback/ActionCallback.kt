/*
 * Callback pair for a confirm-or-cancel choice; implementers handle both outcomes.
 */
package app.callback

interface ActionCallback {
    fun onConfirm()
    fun onCancel()
}
