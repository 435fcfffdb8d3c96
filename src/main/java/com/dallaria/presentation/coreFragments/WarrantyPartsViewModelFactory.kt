package com.dallaria.presentation.coreFragments

import androidx.fragment.app.Fragment
import com.dallaria.presentation.viewModels.WarrantyReplacementViewModel

class WarrantyPartsViewModelFactory(
    private val fragment: Fragment,
    private val qualifier: org.koin.core.qualifier.Qualifier,
    private val params: () -> Any?
) : (() -> WarrantyReplacementViewModel) {
    /**
     * params goes over as the function itself and is never called here. Every invoke repeats the
     * call with the same arguments.
     */
    override fun invoke(): WarrantyReplacementViewModel =
        i.a.b.a.e.a.a_2.a(
            fragment,
            WarrantyReplacementViewModel::class,
            qualifier,
            params
        )
}
