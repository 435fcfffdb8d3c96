/*
 * Holds guest token values; all four fields count toward data-class equality, though two are
 * private.
 */
package app.auth.model

data class GuestTokenData (private val authToken: String, private val authExpire: String, val token: String, val expire: String)
