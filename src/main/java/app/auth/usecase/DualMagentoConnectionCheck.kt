/*
 * Contract reporting whether a dual Magento connection is present.
 */
package app.auth.usecase

interface DualMagentoConnectionCheck {
    fun hasDualMagentoConnection() : Boolean
}
