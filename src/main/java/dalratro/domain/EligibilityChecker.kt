/*
 * Contract for one synchronous yes-or-no eligibility check with no arguments.
 */
package dalratro.domain

interface EligibilityChecker {

    fun isEligible(): Boolean

}
