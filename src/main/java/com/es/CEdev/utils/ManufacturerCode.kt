package com.es.CEdev.utils

/**
 * Represents a manufacturer code.
 *
 * [abbreviation]: A short name for the manufacturer.
 */
enum class ManufacturerCode(val abbreviation: String) {
    /**
     * Abbreviations do not always match the constant name, for example BK is "Baker".
     */
    CE("CE"),
    BK("Baker"),
    EC("ECM"),
    FCS("FCS"),
    GM("Gemaire"),
    HC("HC"),
    HM("Homans"),
    PP("PP")
}
