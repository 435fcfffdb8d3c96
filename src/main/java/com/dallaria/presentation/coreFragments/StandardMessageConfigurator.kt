package com.dallaria.presentation.coreFragments

import com.afollestad.materialdialogs.message.DialogMessageSettings

/**
 * Holds no state and does the same as DefaultMessageConfigurator.
 */
object StandardMessageConfigurator : ((DialogMessageSettings) -> Unit) {
    override fun invoke(message: DialogMessageSettings) {
        // Applies the message setting with its default argument
        message.html()
    }
}
