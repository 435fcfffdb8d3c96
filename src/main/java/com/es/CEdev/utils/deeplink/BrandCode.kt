/*
 * Lists the brand codes that the deep link router writes into custom launch schemes.
 */
package com.es.CEdev.utils.deeplink

enum class BrandCode {
    CE, BK, EC, FCS, GM, HC, HM, PP
}
