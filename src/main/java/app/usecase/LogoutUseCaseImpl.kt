package app.usecase

import app.api.response.SessionViewModel
import f.a.a0.b.e_2

class LogoutUseCaseImpl(
    private val userRepository: SessionViewModel
) : LogoutUseCase {

    override fun logout(logoutArea: String) = userRepository.setLogoutArea(logoutArea)

    /**
     * Always passes the fixed label "USER LOG OUT." to the session.
     */
    override fun getLogoutCompletable(): e_2 = userRepository.getLogoutCompletable("USER LOG OUT.")

}
