package app.api.response

import j.r.a_2
import j.r.b_2

abstract class SessionViewModel : SessionManager {
    val accountSubject = b_2.P<Any>()
    val branchSubject = b_2.P<Any>()
    val rememberMeSubject = b_2.P<Boolean>()
    val cartSubject = b_2.P<Any>()
    val orderSubject = b_2.P<Any>()
    /**
     * loadingSubject and enabledSubject are built with Q(false); the others use P.
     */
    val loadingSubject = a_2.Q(false)
    val errorSubject = b_2.P<Any>()
    /**
     * A var, so holders of an earlier reference keep the old instance after reassignment.
     */
    var refreshSubject = b_2.P<Any>()
    val logoutSubject = b_2.P<Any>()
    val resultSubject = b_2.P<Any>()
    val searchSubject = b_2.P<Any>()
    val selectionSubject = b_2.P<Any>()
    val updateSubject = b_2.P<Any>()
    val submitSubject = b_2.P<Any>()
    val cancelSubject = b_2.P<Any>()
    val retrySubject = b_2.P<Any>()
    val messageSubject = b_2.P<String>()
    val dismissSubject = b_2.P<Any>()
    val completeSubject = b_2.P<Any>()
    val navigationSubject = a_2.P<Any>()
    val eventSubject = a_2.P<Any>()
    val enabledSubject = a_2.Q(false)
    val titleSubject = a_2.P<String>()
    /**
     * Holds text initialised to "false", not a Boolean; compare it as a string.
     */
    var lastState: String = "false"
}
