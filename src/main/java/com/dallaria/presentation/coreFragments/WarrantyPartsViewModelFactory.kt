/*
 * Supplier that resolves a WarrantyReplacementViewModel from Koin, with the fragment as owner, the
 * given qualifier and optional parameters.
 */
package com.dallaria.presentation.coreFragments

import androidx.fragment.app.Fragment
import com.dallaria.presentation.viewModels.WarrantyReplacementViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WarrantyPartsViewModelFactory(
    private val fragment: Fragment,
    private val qualifier: org.koin.core.qualifier.Qualifier,
    private val params: (() -> org.koin.core.parameter.DefinitionParameters)?
) : (() -> WarrantyReplacementViewModel) {
    /**
     * Each call asks Koin again; with the fragment as owner, the same instance comes back while
     * the fragment's ViewModel store lives.
     */
    override fun invoke(): WarrantyReplacementViewModel =
        fragment.getViewModel(
            qualifier,
            clazz = WarrantyReplacementViewModel::class,
            parameters = params
        )
}
