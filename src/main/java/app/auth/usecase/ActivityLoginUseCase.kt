package app.auth.usecase

import androidx.appcompat.app.AppCompatActivity
import f.a.a0.b.e_2

/**
 * Implementations get the activity they run against.
 */
interface ActivityLoginUseCase {
    /**
     * The result is an e_2 from the implementation.
     */
    fun login(activity: AppCompatActivity) : e_2
}
