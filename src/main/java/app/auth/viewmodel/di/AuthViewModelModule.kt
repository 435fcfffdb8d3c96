/*
 * Registers AuthenticationViewModel, passing it the application context and four dependencies that
 * Koin resolves by type when the view model is created.
 */
package app.auth.viewmodel.di

import com.authentication.presentation.auth0.AuthenticationViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val module = module {
    viewModel { AuthenticationViewModel(androidContext(),get(),get(),get(),get()) }
}
