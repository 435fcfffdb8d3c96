/*
 * Login for an activity hands back the Completable that SessionManager.signOut builds for that
 * same activity.
 */
package app.auth.usecase

import androidx.appcompat.app.AppCompatActivity
import app.api.response.SessionManager

class ActivityLoginUseCaseImpl (
    private val authenticationRepository: SessionManager
) : ActivityLoginUseCase {

    override fun login(activity: AppCompatActivity) =
        authenticationRepository.signOut(activity)
}
