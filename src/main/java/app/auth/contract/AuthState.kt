package app.auth.contract

import androidx.appcompat.app.AppCompatActivity
import com.auth0.android.e.a_2
import f.a.a0.b.e_2
import f.a.a0.b.x

interface AuthState {

    fun logIn(activity: AppCompatActivity): e_2
    fun storeCredentials(credentials: a_2)

    fun logOut(): e_2
    fun isLoggedIn(): Boolean
    fun getIdToken2(): x<String>
    fun getAccessTokenValue(): x<String>
    /**
     * Returns a plain String, unlike the token getters, so it answers at once.
     */
    fun getUserId(): String
    fun refreshSession(): e_2
    fun setRememberMe(rememberMe: Boolean)
}
