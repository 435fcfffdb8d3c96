/*
 * Holds a mutable id, a string list and an optional, reassignable Spinner.
 */
package app.client.core.model.manufacturer

import android.widget.Spinner
import java.util.ArrayList

data class Manufacturer(
    var manufacturerId: String,
    val manufacturerList: ArrayList<String>,
    var manufacturerSpinner: Spinner?
)
