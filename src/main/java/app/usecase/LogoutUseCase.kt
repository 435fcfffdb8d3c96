package app.usecase

import f.a.a0.b.e_2

interface LogoutUseCase {

    fun getLogoutCompletable(): e_2

    /**
     * In the implementation this only records logoutArea with the session.
     */
    fun logout(logoutArea: String)
}
