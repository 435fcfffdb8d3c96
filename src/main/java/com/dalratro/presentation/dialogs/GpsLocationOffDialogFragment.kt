/*
 * Subclasses BaseDialogFragment without adding behaviour; its companion holds just a class-name
 * tag.
 */
package com.dalratro.presentation.dialogs

import com.es.CEdev.customViews.BaseDialogFragment

class GpsLocationOffDialogFragment : BaseDialogFragment() {

    companion object {
        private val TAG: String = GpsLocationOffDialogFragment::class.java.simpleName
    }
}
