/*
 * Implements the memberless UserContext, taking an Android Context and the session.
 */
package app.usecase

import android.content.Context
import app.api.response.SessionViewModel

class UserContextImpl(
    private val context: Context,
    private val userRepository: SessionViewModel
) : UserContext
