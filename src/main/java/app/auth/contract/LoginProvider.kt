package app.auth.contract

import androidx.appcompat.app.AppCompatActivity
import com.auth0.android.e.a_2
import f.a.a0.b.x

/**
 * Interactive login needs an activity, while password login does not.
 */
interface LoginProvider {

    fun login(activity: AppCompatActivity): x<a_2>
    fun loginWithPassword(username: String, password: String): x<a_2>
}
