/*
 * Declares this layer's Koin bindings: AppNavigator as the one shared NavigationActions, and
 * ProductFiltersViewModel built from the Application plus three dependencies resolved by type from
 * the container.
 */
package com.selveno.presentation.di

import com.selveno.presentation.navigation.AppNavigator
import com.selveno.presentation.productSearch.ProductFiltersViewModel
import app.ui.nav.NavigationActions
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel

object PresentationModule {

    @JvmField val module = org.koin.dsl.module {
        single<NavigationActions> { AppNavigator() }
        viewModel {
            ProductFiltersViewModel(androidApplication(), get(), get(), get())
        }
    }
}
