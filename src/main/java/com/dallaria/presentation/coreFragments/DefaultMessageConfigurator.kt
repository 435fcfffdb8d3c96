package com.dallaria.presentation.coreFragments

import d.a.a.t.a_2

/**
 * Holds no state and does the same as StandardMessageConfigurator.
 */
object DefaultMessageConfigurator : ((a_2) -> Unit) {
    override fun invoke(message: a_2) {
        // Applies the message setting with its default argument
        a_2.b(message, null, 1, null)
    }
}
