package dalratro.domain

/**
 * Lower bound for fetched orders: one month before the stored time.
 */
interface MinDateProvider {

    fun getMinDate(): String  // API format date

}
