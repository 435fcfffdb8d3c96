package app.api.response

import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

abstract class SessionViewModel : SessionManager {
    val accountSubject = PublishSubject.P<Any>()
    val branchSubject = PublishSubject.P<Any>()
    val rememberMeSubject = PublishSubject.P<Boolean>()
    val cartSubject = PublishSubject.P<Any>()
    val orderSubject = PublishSubject.P<Any>()
    /**
     * loadingSubject and enabledSubject are built with Q(false); the others use P.
     */
    val loadingSubject = BehaviorSubject.create(false)
    val errorSubject = PublishSubject.P<Any>()
    /**
     * A var, so holders of an earlier reference keep the old instance after reassignment.
     */
    var refreshSubject = PublishSubject.P<Any>()
    val logoutSubject = PublishSubject.P<Any>()
    val resultSubject = PublishSubject.P<Any>()
    val searchSubject = PublishSubject.P<Any>()
    val selectionSubject = PublishSubject.P<Any>()
    val updateSubject = PublishSubject.P<Any>()
    val submitSubject = PublishSubject.P<Any>()
    val cancelSubject = PublishSubject.P<Any>()
    val retrySubject = PublishSubject.P<Any>()
    val messageSubject = PublishSubject.P<String>()
    val dismissSubject = PublishSubject.P<Any>()
    val completeSubject = PublishSubject.P<Any>()
    val navigationSubject = BehaviorSubject.P<Any>()
    val eventSubject = BehaviorSubject.P<Any>()
    val enabledSubject = BehaviorSubject.create(false)
    val titleSubject = BehaviorSubject.P<String>()
    /**
     * Holds text initialised to "false", not a Boolean; compare it as a string.
     */
    var lastState: String = "false"
}
