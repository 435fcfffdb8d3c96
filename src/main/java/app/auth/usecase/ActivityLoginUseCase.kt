package app.auth.usecase

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.rxjava3.core.Completable

/**
 * Implementations get the activity they run against.
 */
interface ActivityLoginUseCase {
    /**
     * The result is an Completable from the implementation.
     */
    fun login(activity: AppCompatActivity) : Completable
}
