/*
 * Declares two login routes, through an activity or with username and password, each emitting
 * Credentials once.
 */
package app.auth.contract

import androidx.appcompat.app.AppCompatActivity
import com.auth0.android.result.Credentials
import io.reactivex.rxjava3.core.Single

interface LoginProvider {

    fun login(activity: AppCompatActivity): Single<Credentials>
    fun loginWithPassword(username: String, password: String): Single<Credentials>
}
