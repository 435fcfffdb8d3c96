package com.es.CEdev.utils

import android.content.Context
import app.controller.LoadingIndicator

/**
 * Default WebViewClient with loading indicator support.
 *
 * @param context The Context used accessing application resources.
 * @param loader The LoadingIndicator used to show and hide the loader UI.
 */
class DefaultLoaderWebViewClient(
    context: Context,
    loader: LoadingIndicator
) : LoaderWebViewClient(
    context,
    loader
)
