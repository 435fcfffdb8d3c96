package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * One hosted payment page setting: its name and its JSON value.
 */
@Root(name = "setting")
@Order(elements = ["settingName", "settingValue"])
data class Setting(
    @field:Element(name = "settingName") val settingName: String,
    @field:Element(name = "settingValue") val settingValue: String
)
