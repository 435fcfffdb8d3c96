package com.es.CEdev.utils

import android.content.Context
import app.controller.LoadingIndicator

/**
 * Default login web view client
 */
class DefaultLoginWebViewClient(context: Context, loader: LoadingIndicator) : LoginWebViewClient(context, loader)
