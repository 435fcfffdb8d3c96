/*
 * Value type for a customer profile in which only lastName may be null; equality and hash cover
 * all four fields.
 */
package com.selveno.domain.models.userInfo

class CustomerProfile2(
    val userId: String,
    val firstName: String,
    val lastName: String?,
    val email: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerProfile2) return false

        if (userId != other.userId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (email != other.email) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + firstName.hashCode()
        // lastName counts as 0 when null, while the other three fields are non-null and are hashed
        // directly.
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + email.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed prefix is CustomerProfile, without the 2.
        return "CustomerProfile(userId=$userId, firstName=$firstName, lastName=$lastName, email=$email)"
    }
}
