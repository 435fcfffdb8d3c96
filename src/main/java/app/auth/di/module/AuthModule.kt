/*
 * Registers one shared ItemMarker, built as a ContextHolder around the application context.
 */
package app.auth.di.module

import app.auth.di2.ContextHolder
import app.ui.nav.ItemMarker
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val module = module {
    single<ItemMarker> { ContextHolder(androidContext()) }
}
