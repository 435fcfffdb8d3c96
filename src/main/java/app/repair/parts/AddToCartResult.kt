/*
 * Holds one flag reporting whether adding to the cart succeeded.
 */
package app.repair.parts

data class AddToCartResult(
    val isAddToCartSuccessful: Boolean
) {
    override fun toString(): String = "SalesOrderCreate(isAddToCartSuccessful=$isAddToCartSuccessful)"
}
