/*
 * Holds a postal address; only the second line may be null.
 */
package app.payment.model

data class Address (
        val addressLineOne: String,
        val addressLineTwo: String?,
        val city: String,
        val region: String,
        val postcode: String
)
