package app.usecase

import f.a.a0.b.e_2

interface LogoutCompletableUseCase {

    /**
     * Same signature as in LogoutUseCase, allowing a narrower dependency.
     */
    fun getLogoutCompletable(): e_2
}
