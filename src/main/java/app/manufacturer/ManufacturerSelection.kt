package app.manufacturer

import android.widget.Spinner

/**
 * The manufacturer a warranty or support search is for: its id, the brand names offered and the
 * spinner that shows them.
 */
class ManufacturerSelection(
    var manufacturerId: String,
    val manufacturerList: ArrayList<String>,
    var manufacturerSpinner: Spinner?
)
